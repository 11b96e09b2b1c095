/*
 * Checks two things ExternalAppCompatActivity does at start. It applies the language stored in the
 * optimizer_setting_language preferences, and it recreates once on resume after that language
 * changes. It also copies an EXTRA_ORIGIN_NAME it was started with into the first intent it
 * starts, but not into later ones.
 */
package com.dravovel.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lannotix.ads.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsInStoredLocaleAndRecreatesAfterLanguageChange() {
        // The manifest's application class is the one Robolectric creates, so its locale handling
        // is in effect.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OptimizerApplication);
        PrefStore language = PrefStore.getInstance(RuntimeEnvironment.getApplication(), "optimizer_setting_language");
        // The language is stored before the activity is built, so its first configuration is
        // already French.
        language.putString("PREF_KEY_LANGUAGE_COUNTRY", "fr_FR");

        ActivityController<RecreateCounter> controller = Robolectric.buildActivity(RecreateCounter.class).setup();
        RecreateCounter activity = controller.get();
        assertEquals(Locale.FRANCE, activity.getResources().getConfiguration().getLocales().get(0));

        // A pause and resume with no language change must not recreate.
        controller.pause().resume();
        assertEquals(0, activity.recreates);
        language.putString("PREF_KEY_LANGUAGE_COUNTRY", "de_DE");
        // Idling the main looper lets the preference change reach the app before the next resume.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        assertEquals(1, activity.recreates);
        assertEquals(Locale.GERMANY, OptimizerApplication.getInstance().getLocale());

        // The flag was cleared: the next resume does not recreate again.
        controller.pause().resume();
        assertEquals(1, activity.recreates);
    }

    /**
     * recreate() only counts, so the instance and its controller stay the same and the count can
     * be read after each resume.
     */
    public static class RecreateCounter extends ExternalAppCompatActivity {
        int recreates;

        @Override
        public void recreate() {
            recreates++;
        }
    }

    @Test
    public void originExtraMovesToTheNextIntentOnce() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExternalAppCompatActivity.class)
                .putExtra("EXTRA_ORIGIN_NAME", "Push");
        ExternalAppCompatActivity activity =
                Robolectric.buildActivity(ExternalAppCompatActivity.class, start).setup().get();

        Intent next = new Intent(Intent.ACTION_VIEW);
        activity.startActivity(next);
        // The first started intent receives the origin; the second gets none, since the activity
        // gives it out once.
        assertEquals("Push", next.getStringExtra("EXTRA_ORIGIN_NAME"));

        Intent second = new Intent(Intent.ACTION_VIEW);
        activity.startActivity(second);
        assertNull(second.getStringExtra("EXTRA_ORIGIN_NAME"));
    }
}
