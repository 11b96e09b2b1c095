package com.lannotix.ads;

import android.util.Log;

import com.irg.app.framework.IRGApplication;

/**
 * Debug-only log; isEnabled() is the framework's debug flag.
 */
public class DebugLog {

    public static boolean isEnabled() {
        return IRGApplication.aUx;
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        log("DebugLog", msg);
    }

    public static void log(String msg) {
        log("DebugLog", msg);
    }
}
