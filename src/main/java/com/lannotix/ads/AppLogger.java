/*
 * Wraps android.util.Log. d and both log overloads write only when isDebug is true, while i, e and
 * logError always write.
 */
package com.lannotix.ads;

import android.util.Log;

import com.irg.app.framework.IRGApplication;

/**
 * The app's log: debug lines are written only while the framework's debug flag is on.
 */
public class AppLogger {

    public static boolean isDebug() {
        return IRGApplication.aUx;
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e("AppLogger", String.valueOf(msg));
    }

    public static void log(String msg) {
        d("AppLogger", msg);
    }
}
