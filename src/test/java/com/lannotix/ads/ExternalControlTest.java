/*
 * Tests the rules that gate external notifications: a 30-minute block per type, a gap shared by
 * all types, a daily cap, and a cap that moves with yesterday's click ratio. Tests write straight
 * into the "optimizer_external_record" PrefStore that ExternalNotification and
 * ExternalRecordManager read. Day keys are built as prefix, type number and a yyyyMMdd day, so
 * day() produces the exact keys. The file also checks the bottom alert's intent and screen, its
 * overlay-permission gate, and HomeKeyReceiver's filtering of close-system-dialogs broadcasts.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.externalcontrol.bottomalert.ExternalBottomAlertActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExternalControlTest {

    /**
     * One minute in milliseconds, 60000.
     */
    private static final long MINUTE = 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearRecords() {
        // The framework's clock (DateUtils.isToday) is set to the real time the app's code reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Every test starts with no sends, clicks, limits or send times stored.
        records().clear();
    }

    private PrefStore records() {
        return PrefStore.getInstance(context, "optimizer_external_record");
    }

    /**
     * Locale.US keeps the eight digits (year, month, day) the same as those in the app's record
     * keys, whatever the default locale.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    @Test
    public void sendBlocksTheTypeForThirtyMinutesThenTheDailyCapDecides() {
        // With empty records type 1 may send; the recorded send then blocks it at once.
        assertTrue(ExternalNotification.isValid());
        ExternalNotification.handleSendAction();
        assertFalse(ExternalNotification.isValid());

        // 31 minutes later (the clock the app reads is the real one, so the send time is moved back).
        records().putLong("LAST_SEND_TIME_1", System.currentTimeMillis() - 31 * MINUTE);
        records().putLong("ANYONE_LAST_SEND_TIME", System.currentTimeMillis() - 31 * MINUTE);
        assertTrue(ExternalNotification.isValid());

        // Both gaps have passed, but recording three sends today for type 1 reaches the daily cap,
        // so validity turns false.
        ExternalRecordManager.setSendCountOfToday(1, 3);
        assertFalse(ExternalNotification.isValid());
    }

    @Test
    public void sharedGapBlocksAfterASendOfAnyType() {
        // A send of type 2 twenty minutes ago blocks the type 1 check as well.
        ExternalRecordManager.setLastSendTime(2, System.currentTimeMillis() - 20 * MINUTE);
        assertFalse(ExternalNotification.isValid());
        ExternalRecordManager.setLastSendTime(2, System.currentTimeMillis() - 40 * MINUTE);
        assertFalse(ExternalNotification.isValid());   // the latest send of any type still counts
        // Only rewriting the shared key directly moves it back past 30 minutes, and then the check
        // passes.
        records().putLong("ANYONE_LAST_SEND_TIME", System.currentTimeMillis() - 40 * MINUTE);
        assertTrue(ExternalNotification.isValid());
    }

    @Test
    public void capFollowsYesterdaysClickRatioOnTheFirstCheckOfANewDay() {
        // The ratio is yesterday's clicks over sends: 1/3 raises 3 to 5; 1/3 from 9 would give 11
        // but is held at 10; 0/3 lowers 3 to 2; 1/5 leaves 3.
        assertEquals(5, limitAfterADayWith(3, 1, 3));   // 0.33: up by 2
        assertEquals(10, limitAfterADayWith(3, 1, 9));  // at most 10
        assertEquals(2, limitAfterADayWith(3, 0, 3));   // 0: down by 1
        assertEquals(3, limitAfterADayWith(5, 1, 3));   // 0.2: unchanged
    }

    /** Yesterday's sends and clicks are seeded as the records of that day; today is checked. */
    private int limitAfterADayWith(int sends, int clicks, int limit) {
        // Called several times within one test, so the records are reset on each call.
        clearRecords();
        // Twenty-four hours back lands on the previous day's key, and the last send time then also
        // clears the 30-minute block.
        long yesterday = System.currentTimeMillis() - 24 * 60 * MINUTE;
        records().putInt("SEND_RECORD_1_" + day(yesterday), sends);
        records().putInt("CLICK_RECORD_1_" + day(yesterday), clicks);
        records().putLong("LAST_SEND_TIME_1", yesterday);
        ExternalRecordManager.setDaySendLimit(1, limit);
        assertTrue(ExternalNotification.isValid());
        // Read after the first check of the new day, which is when the limit is adjusted.
        int newLimit = ExternalRecordManager.getDaySendLimit(1, 3);
        // A second check the same day changes nothing more.
        ExternalNotification.isValid();
        assertEquals(newLimit, ExternalRecordManager.getDaySendLimit(1, 3));
        return newLimit;
    }

    @Test
    public void clicksAndSendsOfTodayAreRecordedForTomorrowsRatio() {
        // The send and the click are both counted under today's key for type 1, and the send also
        // counts toward today's cap.
        ExternalNotification.handleSendAction();
        ExternalNotification.handleClickAction();
        assertEquals(1, records().getInt("SEND_RECORD_1_" + day(System.currentTimeMillis()), 0));
        assertEquals(1, records().getInt("CLICK_RECORD_1_" + day(System.currentTimeMillis()), 0));
        assertEquals(1, ExternalRecordManager.getSendCountOfToday(1));
    }

    @Test
    public void bottomAlertStartsTheScreenWithItsTexts() {
        // isEnabled reports false here, yet showAlert still returns true and starts the screen.
        assertFalse(ExternalBottomAlertHelper.isEnabled());
        assertTrue(ExternalBottomAlertHelper.showAlert("Placement", "Content", "Boost",
                android.R.drawable.ic_dialog_info, "Free %s now", "2 GB", "Sub", "Clean", "Later"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExternalBottomAlertActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Placement", intent.getStringExtra("EXTRA_PLACEMENT_NAME"));
        assertEquals("Boost", intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // The default of true means the assertion proves the extra was written as false.
        assertFalse(intent.getBooleanExtra("EXTRA_IS_HIGH_ICON", true));

        ExternalBottomAlertActivity activity = Robolectric.buildActivity(ExternalBottomAlertActivity.class, intent).setup().get();
        // The activity fills the value string into the description format, turning "Free %s now"
        // and "2 GB" into "Free 2 GB now".
        assertEquals("Free 2 GB now", ((TextView) activity.findViewById(R.id.bottom_alert_description)).getText().toString());
        assertEquals("Sub", ((TextView) activity.findViewById(R.id.bottom_alert_sub_description)).getText().toString());
        // Clicking accept finishes the alert screen.
        activity.findViewById(R.id.bottom_alert_accept).performClick();
        assertTrue(activity.isFinishing());

        // The short overload passes an empty value string.
        ExternalBottomAlertHelper.showAlert("P", "C", "K", android.R.drawable.ic_dialog_info, "Desc", "Sub", "Ok", "No");
        assertEquals("", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("EXTRA_DES_VALUE_STRING"));
    }

    @Test
    public void bottomAlertNeedsTheOverlayPermissionOnVivoAndOppo() {
        // With Build.BRAND overwritten and overlays denied, showAlert returns false and starts
        // nothing; granting the overlay permission makes the same call succeed.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(ExternalBottomAlertHelper.showAlert("P", "C", "K", 0, "D", "S", "A", "B"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(ExternalBottomAlertHelper.showAlert("P", "C", "K", 0, "D", "S", "A", "B"));
    }

    @Test
    public void homeKeyListenerHearsOnlyTheHomeKeyReason() {
        // A one-element array lets the anonymous listener change the count from inside its method.
        final int[] presses = {0};
        HomeKeyReceiver.register(context, new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                presses[0]++;
            }
        });
        // Broadcasts are delivered on the main looper, so each one is followed by an idle; the
        // "recentapps" reason is ignored.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, presses[0]);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, presses[0]);

        // After unregistering, a home-key broadcast no longer reaches the listener.
        HomeKeyReceiver.unregister(context);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, presses[0]);
    }
}
