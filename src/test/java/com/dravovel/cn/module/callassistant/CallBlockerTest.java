/*
 * Robolectric tests of the call blocker screen. Blocked-call entries are written through
 * BlockedCallStore, CallBlockerActivity loads them into a BlockerAdapter grouped by day with one
 * record per number, and the selected records are saved back to the store. open waits for that
 * load by idling the main looper in a loop. store, clearStore and the day times are static so
 * CallOverlayTest can seed the same store, and the Contacts provider answers contact lookups so
 * that records can be named.
 */
package com.dravovel.cn.module.callassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.dravovel.cn.R;
import com.lannotix.ads.BlockedCallStore;
import com.lannotix.ads.BlockerAdapter;
import com.lannotix.ads.CallDateGroup;
import com.lannotix.ads.CallLogHelper;
import com.lannotix.ads.CallRecordItem;
import com.lannotix.ads.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest {

    /**
     * The two times are one day apart at the same hour, so entries at each fall into separate day
     * groups.
     */
    static final long DAY1 = new GregorianCalendar(2024, Calendar.MARCH, 14, 9, 0).getTimeInMillis();
    static final long DAY2 = new GregorianCalendar(2024, Calendar.MARCH, 15, 9, 0).getTimeInMillis();

    @Before
    public void setUp() {
        clearStore();
    }

    /** The preference provider keeps values in memory across tests: start from an empty store. */
    static void clearStore() {
        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "optimizer_call_assistant").clear();
        // Reloads so the store drops any entries it read before the clear.
        BlockedCallStore.reload();
    }

    /**
     * Saves one entry per number, all with the same timestamp. Duplicate numbers stay separate
     * entries, and each save adds to what is already stored.
     */
    static void store(long timestamp, String... numbers) {
        List<CallLogHelper.CallLogEntry> entries = new ArrayList<>();
        for (String number : numbers) {
            CallLogHelper.CallLogEntry entry = new CallLogHelper.CallLogEntry();
            entry.timestamp = timestamp;
            entry.number = number;
            entries.add(entry);
        }
        BlockedCallStore.save(entries);
    }

    /**
     * The list fills after the activity starts, so this sleeps 10 ms and runs main-looper tasks up
     * to 500 times (about five seconds), stopping as soon as any item appears. On timeout it
     * returns the still-empty adapter, and the test's counts then fail.
     */
    private static BlockerAdapter<?> open(CallBlockerActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.fragment_missed_calls_recyclerview);
        BlockerAdapter<?> adapter = (BlockerAdapter<?>) list.getAdapter();
        for (int i = 0; i < 500 && adapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter;
    }

    private static CallDateGroup group(BlockerAdapter<?> adapter, int index) {
        return (CallDateGroup) adapter.getCurrentItems().get(index);
    }

    @Test
    public void blockerScreenListsDaysAndSavesTheSelectedRecords() throws Exception {
        // Day 1 holds 5551234 twice plus a private number, and day 2 holds one number: four
        // entries in all.
        store(DAY1, "5551234", "PRIVATE_NUMBER", "5551234");
        store(DAY2, "5559876");
        // Clears earlier logs so only events from this launch are searched.
        ShadowLog.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallBlockerActivity.class)
                .putExtra("EXTRA_FROM_NOTIFICATION", true);
        CallBlockerActivity activity = Robolectric.buildActivity(CallBlockerActivity.class, intent).setup().get();
        BlockerAdapter<?> adapter = open(activity);

        // Five rows, a header per day followed by its records: 0 day-1 header, 1 5551234 (count
        // 2), 2 private number, 3 day-2 header, 4 5559876.
        assertEquals(5, adapter.getItemCount());
        CallDateGroup day1 = group(adapter, 0);
        assertEquals(2, day1.getRecordCount());
        assertEquals(2, day1.getRecords().get(0).getCount());
        assertEquals("Private number", day1.getRecords().get(1).getDisplayName());
        assertEquals(1, group(adapter, 1).getRecordCount());
        boolean notificationLogged = false;
        // Opening from a notification must log an event whose message starts with this name under
        // the tag checked here.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            notificationLogged |= item.msg.startsWith("Notification_CallAss_Block_Clicked");
        }
        assertTrue(notificationLogged);

        RecyclerView list = activity.findViewById(R.id.fragment_missed_calls_recyclerview);
        // Measuring and laying out the list creates view holders; without that,
        // findViewHolderForAdapterPosition would not find them.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The clicks select the private number and 5559876, and the button saves the selected
        // records.
        activity.findViewById(R.id.fragment_call_assistant_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Saved records leave the list. Day 2 becomes empty and disappears, leaving one group with
        // a header and 5551234.
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getCurrentItems().size());
        List<CallLogHelper.CallLogEntry> stored = BlockedCallStore.load();
        // The two saved records come after the four seeded entries, each keeping its day's
        // timestamp.
        assertEquals(6, stored.size());
        assertEquals("PRIVATE_NUMBER", stored.get(4).number);
        assertEquals(DAY1, stored.get(4).timestamp);
        assertEquals("5559876", stored.get(5).number);
        assertEquals(DAY2, stored.get(5).timestamp);
    }

    /** The contacts provider as the phone has it: one contact, Alice, with a mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow whatever projection the caller asks for, and the row supplies four
            // values in order: number, name, phone type and null. Every query returns Alice,
            // whatever its selection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"+1 555-123-4567", "Alice",
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void oneRecordPerNumberAndDayNamedByTheMatchingContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission that contact lookups need.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the provider above under the contacts authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        store(DAY1, "5551234567", "5559999");
        // Three hours after DAY1, still the same day, with the same number written with
        // punctuation. It merges with 5551234567 into one record with a count of 2.
        store(DAY1 + 3 * 3600 * 1000L, "(555) 123-4567");
        store(DAY2, "5551234567");
        BlockerAdapter<?> adapter = open(Robolectric.buildActivity(CallBlockerActivity.class).setup().get());

        assertEquals(2, adapter.getCurrentItems().size());
        CallRecordItem alice = group(adapter, 0).getRecords().get(0);
        assertEquals(2, alice.getCount());
        assertEquals("Alice", alice.getDisplayName());
        // The record keeps the first stored form of the number.
        assertEquals("5551234567", alice.getNumber());
        // 5559999 keeps its number as its name even though the provider returns Alice for every
        // query, so the screen must compare the returned number with the record's own.
        assertEquals("5559999", group(adapter, 0).getRecords().get(1).getDisplayName());
        assertEquals(1, group(adapter, 1).getRecords().get(0).getCount());
        assertEquals("Alice", group(adapter, 1).getRecords().get(0).getDisplayName());
    }
}
