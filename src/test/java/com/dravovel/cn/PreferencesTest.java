/*
 * Exercises PrefStore and PreferenceProvider, which serve values from memory at once and write
 * them to the SharedPreferences file later, on the EventTracker handler's looper. The tests drive
 * that looper by hand to see values before and after they reach storage. They also call provider
 * methods directly through ContentResolver.call with file and key extras, and check that an
 * observer hears only of its own file and key.
 */
package com.dravovel.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lannotix.ads.EventTracker;
import com.lannotix.ads.PrefStore;
import com.welvanor.common.preference.PreferenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Robolectric's application serves as the context for both PrefStore and the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putAndGetEachTypeThroughTheProvider() {
        PrefStore store = PrefStore.getInstance(context, "test_types");
        store.putInt("i", 7);
        store.putLong("l", 8L);
        store.putFloat("f", 1.5f);
        store.putBoolean("b", true);
        store.putString("s", "text");

        // A second instance for the same file sees the values, so they are not held by one
        // instance alone.
        PrefStore again = PrefStore.getInstance(context, "test_types");
        assertEquals(7, again.getInt("i", 0));
        assertEquals(8L, again.getLong("l", 0));
        assertEquals(1.5f, again.getFloat("f", 0), 0);
        assertTrue(again.getBoolean("b", false));
        assertEquals("text", again.getString("s", null));
        assertTrue(again.contains("s"));
        // A key never stored gives back the default passed in.
        assertEquals("default", again.getString("missing", "default"));
    }

    @Test
    public void removeAndClearHideValuesBeforeAndAfterTheyReachStorage() {
        PrefStore store = PrefStore.getInstance(context, "test_remove");
        store.putInt("kept", 1);
        store.putInt("gone", 2);
        // Removal is seen at once, both by contains and by a read that falls back to its default.
        store.remove("gone");
        assertFalse(store.contains("gone"));
        assertEquals(-1, store.getInt("gone", -1));
        assertEquals(1, store.getInt("kept", 0));

        // A string with no default reads as cleared while the file's own clear is still queued.
        store.putString("text", "x");
        // Draining the writer's looper first puts "text" into the file, so the read below can only
        // be null because of the clear.
        shadowOf(EventTracker.getHandler().getLooper()).idle();
        // Pausing the looper keeps the clear's file write queued while the read runs.
        shadowOf(EventTracker.getHandler().getLooper()).pause();
        store.clear();
        assertNull(store.getString("text", null));
        // Once the queued clear runs, the file's values are gone as well, and reads give their
        // defaults.
        shadowOf(EventTracker.getHandler().getLooper()).unPause();
        shadowOf(EventTracker.getHandler().getLooper()).idle();
        assertFalse(store.contains("kept"));
        assertEquals(0, store.getInt("kept", 0));

        // The stable remove drops the value from memory too.
        store.putInt("stable", 3);
        Bundle extras = new Bundle();
        extras.putString("EXTRA_FILE_NAME", "test_remove");
        extras.putString("EXTRA_KEY", "stable");
        // The provider is called directly, with the file and key in the extras.
        context.getContentResolver().call(PreferenceProvider.buildUri(context), "METHOD_REMOVE_STABLE", null, extras);
        assertEquals(-1, store.getInt("stable", -1));
    }

    @Test
    public void memoryValueIsSeenAtOnceAndStoredValueAfterTheWrite() {
        PrefStore.getInstance(context, "test_stable").putInt("k", 5);
        Bundle extras = new Bundle();
        extras.putString("EXTRA_FILE_NAME", "test_stable");
        extras.putString("EXTRA_KEY", "k");
        extras.putInt("EXTRA_DEFAULT_VALUE", 0);
        // Idling the writer's looper stores the put in the file before the stable read.
        shadowOf(EventTracker.getHandler().getLooper()).idle();
        Bundle stable = context.getContentResolver().call(PreferenceProvider.buildUri(context),
                "METHOD_GET_INT_STABLE", null, extras);
        assertEquals(5, stable.getInt("EXTRA_VALUE"));
        // Reading the SharedPreferences file directly shows the value reached storage, not only
        // memory.
        assertEquals(5, context.getSharedPreferences("test_stable", Context.MODE_PRIVATE).getInt("k", 0));
    }

    @Test
    public void observerOfFileAndKeyIsToldOfAPut() {
        final boolean[] changed = {false};
        // The observer runs on the main looper, so a notice reaches it only when that looper is
        // idled.
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        };
        // Registration is for one file and one key; a put to another key of the same file must not
        // notify.
        PrefStore.registerObserver(observer, "test_observe", "watched");
        PrefStore.getInstance(context, "test_observe").putString("other", "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(changed[0]);

        PrefStore.getInstance(context, "test_observe").putString("watched", "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed[0]);
        // Unregistering keeps this observer from being told of changes made by later tests.
        PrefStore.unregisterObserver(observer);
    }
}
