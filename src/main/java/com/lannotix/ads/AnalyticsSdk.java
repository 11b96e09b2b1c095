/*
 * Forwards app sessions and events to MobclickAgent: start and stop map to its resume and pause
 * calls, and logEvent turns any map into string pairs first. stop and logEvent use the context
 * given at construction, while start uses the one passed in.
 */
package com.lannotix.ads;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics service behind AnalyticsProvider: sessions and events are handed to MobclickAgent.
 */
public class AnalyticsSdk {

    private final Context context;
    private final boolean flurryEnabled;
    private boolean flurryStarted;

    public AnalyticsSdk(Context context, boolean flurryEnabled) {
        this.context = context;
        this.flurryEnabled = flurryEnabled;
    }

    public void start(Context context) {
        MobclickAgent.onResume(context);
    }

    public void stop() {
        MobclickAgent.onPause(context);
    }

    public void logEvent(String eventId, Map values) {
        Map<String, String> map = new HashMap<>();
        if (values != null) {
            for (Object key : values.keySet()) {
                // Keys and values both go through String.valueOf, so a null value arrives as
                // "null" and a null map gives an event with no values.
                map.put(String.valueOf(key), String.valueOf(values.get(key)));
            }
        }
        MobclickAgent.onEvent(context, eventId, map);
    }

    public void startFlurry(Context context) {
        flurryStarted = flurryEnabled;
    }

    public void stopFlurry() {
        flurryStarted = false;
    }
}
