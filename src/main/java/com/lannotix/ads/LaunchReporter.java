/*
 * Logs the simple class name of each started Activity under the LaunchReporter tag.
 */
package com.lannotix.ads;

import android.app.Activity;

/**
 * Reports each start of an app screen.
 */
public class LaunchReporter {

    public static void report(Activity activity) {
        AppLogger.d("LaunchReporter", activity.getClass().getSimpleName() + " started");
    }
}
