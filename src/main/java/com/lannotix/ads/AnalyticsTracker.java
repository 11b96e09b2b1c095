/*
 * Every overload ends in logEvent(eventId, values). That method pairs the values into a map and
 * sends it, with the event id, through a ContentResolver call to this package's ".analytics"
 * provider under the method name METHOD_LOG_EVENT.
 */
package com.lannotix.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.irg.app.framework.IRGApplication;

import java.util.HashMap;

/**
 * Sends analytics events to AnalyticsProvider, which hands them to AnalyticsSdk. Values come in
 * key, value pairs.
 */
public class AnalyticsTracker {

    public static void track(String eventId, boolean oncePerProcess, String... values) {
        logEvent(eventId, values);
    }

    public static void track(String eventId, String... values) {
        logEvent(eventId, values);
    }

    public static void trackEvent(String eventId, String... values) {
        logEvent(eventId, values);
    }

    public static void logEvent(String eventId, boolean oncePerProcess, String... values) {
        logEvent(eventId, values);
    }

    public static void logEvent(String eventId, String... values) {
        HashMap<String, String> map = new HashMap<>();
        // Even indexes are keys and odd indexes are values: ("a","1","b") gives {a=1}, because an
        // unpaired last value is dropped. A repeated key keeps its last value.
        for (int i = 0; values != null && i + 1 < values.length; i += 2) {
            map.put(values[i], values[i + 1]);
        }
        Context context = IRGApplication.getContext();
        Bundle extras = new Bundle();
        extras.putString("EXTRA_EVENT_ID", eventId);
        extras.putSerializable("EXTRA_EVENT_VALUE", map);
        try {
            // A failure of the provider call is only logged and is not thrown to the caller.
            context.getContentResolver().call(Uri.parse("content://" + context.getPackageName() + ".analytics"),
                    "METHOD_LOG_EVENT", null, extras);
        } catch (Exception e) {
            AppLogger.logError("AnalyticsTracker logEvent failed: " + e);
        }
    }
}
