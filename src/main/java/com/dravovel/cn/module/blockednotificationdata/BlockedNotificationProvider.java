/*
 * Static accessors that read two boolean switches from the PrefStore file named by PREF_FILE,
 * through the application context; both are false until set. getContentUri appends that file name
 * to PreferenceProvider's base URI for the given context.
 */
package com.dravovel.cn.module.blockednotificationdata;

import android.content.Context;
import android.net.Uri;

import com.irg.app.framework.IRGApplication;
import com.lannotix.ads.PrefStore;
import com.welvanor.common.preference.PreferenceProvider;

/**
 * The notification organizer's switches, kept in one PrefStore file. getContentUri is that file's
 * PreferenceProvider URI, under which each put is notified.
 */
public class BlockedNotificationProvider {

    public static final String PREF_FILE = "optimizer_blocked_notification";

    private static PrefStore prefs() {
        return PrefStore.getInstance(IRGApplication.getContext(), PREF_FILE);
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse(PreferenceProvider.buildUri(context) + "/" + PREF_FILE);
    }

    public static boolean isOrganizerEnabled() {
        return prefs().getBoolean("PREF_KEY_ORGANIZER_ENABLED", false);
    }

    public static boolean isPrivateMessageEnabled() {
        return prefs().getBoolean("PREF_KEY_PRIVATE_MESSAGE_ENABLED", false);
    }
}
