/*
 * Reads the app's on/off switches from one PrefStore file. Each switch is stored under its path
 * string as the key, with a per-switch default for a switch never written. getSettingUri builds a
 * URI from the provider's base, the same file name and the path, so both must match where the
 * switch is stored.
 */
package com.dravovel.cn.module.setting;

import android.content.Context;
import android.net.Uri;

import com.lannotix.ads.PrefStore;
import com.welvanor.common.preference.PreferenceProvider;

/**
 * The app's switches, kept in one PrefStore file. Each switch's key is its path name, and
 * getSettingUri gives the URI that PreferenceProvider notifies when that switch is put.
 */
public class SettingProvider {

    public static final String PREF_FILE = "optimizer_setting";

    private static boolean get(Context context, String path, boolean defaultValue) {
        return PrefStore.getInstance(context, PREF_FILE).getBoolean(path, defaultValue);
    }

    public static Uri getSettingUri(Context context, String path) {
        // For example, path PATH_SMART_LOCK_SWITCH gives the base followed by
        // "/optimizer_setting/PATH_SMART_LOCK_SWITCH". The path must be the same string that get
        // uses as the key.
        return Uri.parse(PreferenceProvider.buildUri(context) + "/" + PREF_FILE + "/" + path);
    }

    public static boolean isCallReminderEnabled(Context context) {
        return get(context, "PATH_CALL_REMINDER_SWITCH", true);
    }

    public static boolean isAutoBoosterEnabled(Context context) {
        return get(context, "PATH_AUTO_BOOSTER_SWITCH", true);
    }

    public static boolean isSmartChargingEnabled(Context context) {
        return get(context, "PATH_SMART_CHARGING_SWITCH", true);
    }

    public static boolean isSmartLockEnabled(Context context) {
        return get(context, "PATH_SMART_LOCK_SWITCH", true);
    }

    /**
     * The primary and secondary settings default to off, while the other four switches default to
     * on.
     */
    public static boolean isPrimarySettingEnabled(Context context) {
        return get(context, "PATH_PRIMARY_SETTING_SWITCH", false);
    }

    public static boolean isSecondarySettingEnabled(Context context) {
        return get(context, "PATH_SECONDARY_SETTING_SWITCH", false);
    }
}
