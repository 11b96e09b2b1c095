// Stand-in for the analytics service SDK (com.umeng.analytics.MobclickAgent), which cannot be had:
// it writes each session call and event to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Unlike Umeng's agent, nothing reaches the analytics service here; each call is only logged.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i("MobclickAgent", eventId + " " + values);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause");
    }
}
