/*
 * Reports whether a running process named after this app's package has foreground importance,
 * using ActivityManager's list of running app processes.
 */
package com.lannotix.ads;

import android.app.ActivityManager;
import android.content.Context;

import com.irg.app.framework.IRGApplication;

import java.util.List;

/**
 * Tells whether this app's process is the one in the foreground.
 */
public class ForegroundChecker {

    public static boolean isInForeground() {
        Context context = IRGApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // A missing ActivityManager or a null process list counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
