/*
 * Holds one lazily created Handler on its own HandlerThread, shared by every caller of getHandler.
 * Tracked events are written to the debug log as the category followed by key=value.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Tracks the preference store's internal operations, and owns the background handler on which
 * the store commits its writes.
 */
public class EventTracker {

    private static Handler handler;

    /**
     * Synchronized so that two first callers cannot each start a thread.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("EventTracker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void trackEvent(String category, String key, String value) {
        DebugLog.log("EventTracker", category + " " + key + "=" + value);
    }
}
