/*
 * Checks and requests the permissions app lock needs, through static calls on the application
 * context. It reads the accessibility secure setting, checks usage access through AppOpsManager,
 * opens the usage-access screen, and checks the overlay permission through
 * Settings.canDrawOverlays.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.irg.app.framework.IRGApplication;

/**
 * The system permissions app lock needs: usage access (to see which app is in front), the
 * accessibility switch and drawing over other apps.
 */
public class AccessibilityUtils {

    public static boolean isAccessibilityEnabled() {
        Context context = IRGApplication.getContext();
        // Reads the device-wide accessibility switch, using 0 when the setting is absent. It does
        // not tell whether this app's own service is enabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
    }

    /** Usage access granted to this app. */
    public static boolean isPermissionGranted() {
        Context context = IRGApplication.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Any mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the system screen where usage access is granted. */
    public static void requestPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK opens the Settings screen in its own task. If starting it throws, the error is
        // logged and the call returns normally.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logError("AccessibilityUtils requestPermission failed: " + e);
        }
    }

    public static boolean isFloatWindowPermissionGranted() {
        // Before Android M the overlay permission is granted at install, so true is returned
        // without a check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(IRGApplication.getContext());
    }
}
