/*
 * Keeps per-type counters and timestamps for external notifications in one PrefStore file. Send
 * and click counts sit under day-stamped keys, so getClickRatio can sum past days. Today's send
 * count is one value tagged with the midnight it belongs to, and getSendCountOfToday discards it
 * once the day changes. setLastSendTime also moves a shared "anyone" timestamp, which works with
 * the configured interval to space out notifications of every type.
 */
package com.lannotix.ads;

import android.text.format.DateUtils;

import com.irg.app.framework.IRGApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Send and click records of the external notifications, per type and per day, kept in PrefStore.
 */
public class ExternalRecordManager {

    private static final String PREF_FILE = "optimizer_external_record";

    private static PrefStore prefs() {
        return PrefStore.getInstance(IRGApplication.getContext(), PREF_FILE);
    }

    /** Midnight of the day that is daysAgo days before today. */
    private static long dayStart(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Truncating first and then going back by DAY_OF_YEAR keeps the result at local midnight
        // and rolls across month and year ends: daysAgo 1 on the first of January gives the last
        // day of December.
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return calendar.getTimeInMillis();
    }

    /** The key of a per-day record, e.g. SEND_RECORD_1_20260310. */
    private static String dayKey(String name, int type, int daysAgo) {
        return name + "_" + type + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(dayStart(daysAgo)));
    }

    public static void addSendRecord(int type) {
        String key = dayKey("SEND_RECORD", type, 0);
        prefs().putInt(key, prefs().getInt(key, 0) + 1);
    }

    public static void addClickRecord(int type) {
        String key = dayKey("CLICK_RECORD", type, 0);
        prefs().putInt(key, prefs().getInt(key, 0) + 1);
    }

    /**
     * Clicks over sends on the days before today, back to days days ago. Fewer sends than
     * minSendCount count as minSendCount, so a day with one or two sends moves the ratio less.
     */
    public static float getClickRatio(int type, int days, int minSendCount) {
        int sends = 0;
        int clicks = 0;
        // Starts at 1, so today's partial counts are left out; days 0 sums nothing.
        for (int daysAgo = 1; daysAgo <= days; daysAgo++) {
            sends += prefs().getInt(dayKey("SEND_RECORD", type, daysAgo), 0);
            clicks += prefs().getInt(dayKey("CLICK_RECORD", type, daysAgo), 0);
        }
        // Worked example: 3 clicks, 2 sends and minSendCount 5 give 3 / max(2, 5) = 0.6; with 20
        // sends the result is 0.15. The inner max with 1 keeps the divisor positive, so no sends
        // with minSendCount 0 gives 0 / 1 = 0.
        return (float) clicks / Math.max(sends, Math.max(minSendCount, 1));
    }

    public static long getLastSendTime(int type) {
        return prefs().getLong("LAST_SEND_TIME_" + type, 0);
    }

    public static void setLastSendTime(int type, long time) {
        prefs().putLong("LAST_SEND_TIME_" + type, time);
        // Only a later time moves the shared timestamp, so setting an older time for one type
        // leaves ANYONE_LAST_SEND_TIME as it was.
        if (time > getAnyoneLastSendTime()) {
            prefs().putLong("ANYONE_LAST_SEND_TIME", time);
        }
    }

    public static long getAnyoneLastSendTime() {
        return prefs().getLong("ANYONE_LAST_SEND_TIME", 0);
    }

    /** The gap between two notifications of any type, from the app config (minutes). */
    public static long getAnyoneIntervalTime() {
        // The configured minutes are multiplied by 60000: a value of 1.5 becomes 90000 ms, and the
        // cast drops any fraction of a millisecond.
        return (long) (ConfigManager.getFloat(30f, "Application", "ExternalContent", "AnyoneIntervalInMinute")
                * DateUtils.MINUTE_IN_MILLIS);
    }

    public static int getSendCountOfToday(int type) {
        // The stored stamp must equal today's midnight exactly. Any other value, including 0 for a
        // type that was never set, reads as no sends today.
        if (prefs().getLong("SEND_COUNT_DAY_" + type, 0) != dayStart(0)) {
            return 0;
        }
        return prefs().getInt("SEND_COUNT_OF_TODAY_" + type, 0);
    }

    public static void setSendCountOfToday(int type, int count) {
        prefs().putLong("SEND_COUNT_DAY_" + type, dayStart(0));
        prefs().putInt("SEND_COUNT_OF_TODAY_" + type, count);
    }

    public static int getDaySendLimit(int type, int defaultLimit) {
        return prefs().getInt("DAY_SEND_LIMIT_" + type, defaultLimit);
    }

    public static void setDaySendLimit(int type, int limit) {
        prefs().putInt("DAY_SEND_LIMIT_" + type, limit);
    }

    public static long getLastLimitUpdateTime(int type) {
        return prefs().getLong("LAST_LIMIT_UPDATE_TIME_" + type, 0);
    }

    public static void setLastLimitUpdateTime(int type, long time) {
        prefs().putLong("LAST_LIMIT_UPDATE_TIME_" + type, time);
    }

    public static void setLastClickTime(long time) {
        prefs().putLong("LAST_CLICK_TIME", time);
    }

    public static boolean isBeforeToday(long time) {
        return time < dayStart(0);
    }
}
