/*
 * Reads and writes the security module's stored values through static getters and setters. Each
 * one opens the same PrefStore file by name on every call, so callers share state without holding
 * an instance. Counts and the last scan time default to 0, and flags default to false, when never
 * written.
 */
package com.dravovel.cn.module.security;

import android.content.Context;

import com.lannotix.ads.PrefStore;

/**
 * The security module's state (scan results, protection flags, browsing-history count), kept in
 * one PrefStore file.
 */
public class SecurityProvider {

    /**
     * The file name every accessor opens; changing it makes all of them read a new, empty file.
     */
    public static final String PREF_FILE = "optimizer_security";

    private static PrefStore prefs(Context context) {
        return PrefStore.getInstance(context, PREF_FILE);
    }

    public static int getBrowsingHistoryCount(Context context) {
        return prefs(context).getInt("PREF_KEY_BROWSING_HISTORY_COUNT", 0);
    }

    public static void setBrowsingHistoryCount(Context context, int count) {
        prefs(context).putInt("PREF_KEY_BROWSING_HISTORY_COUNT", count);
    }

    public static int getDangerousIssueCount(Context context) {
        return prefs(context).getInt("PREF_KEY_DANGEROUS_ISSUE_COUNT", 0);
    }

    public static int getRiskyIssueCount(Context context) {
        return prefs(context).getInt("PREF_KEY_RISKY_ISSUE_COUNT", 0);
    }

    public static int getMinorIssueCount(Context context) {
        return prefs(context).getInt("PREF_KEY_MINOR_ISSUE_COUNT", 0);
    }

    public static long getLastScanTime(Context context) {
        return prefs(context).getLong("PREF_KEY_LAST_SCAN_TIME", 0);
    }

    /**
     * A scan time of 0 means the value was never written, so any stored positive time counts as
     * scanned.
     */
    public static boolean hasScanned(Context context) {
        return getLastScanTime(context) > 0;
    }

    /** The user gave up app protection, so it is not suggested again. */
    public static boolean isAppProtectionDismissed(Context context) {
        // Reads the same key that setAppLockGivenUp writes, so giving up on the done page makes
        // this return true.
        return prefs(context).getBoolean("PREF_KEY_APP_LOCK_GIVEN_UP", false);
    }

    public static void setAppLockGivenUp(Context context, boolean givenUp) {
        prefs(context).putBoolean("PREF_KEY_APP_LOCK_GIVEN_UP", givenUp);
    }

    /**
     * Set to true by the done page each time it shows an app-lock recommendation.
     */
    public static void setAppLockRecommended(Context context, boolean recommended) {
        prefs(context).putBoolean("PREF_KEY_APP_LOCK_RECOMMENDED", recommended);
    }

    public static boolean isProtectionEnabled(Context context) {
        return prefs(context).getBoolean("PREF_KEY_PROTECTION_ENABLED", false);
    }

    public static void setProtectionEnabled(Context context, boolean enabled) {
        prefs(context).putBoolean("PREF_KEY_PROTECTION_ENABLED", enabled);
    }
}
