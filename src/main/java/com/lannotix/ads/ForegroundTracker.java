/*
 * Counts started activities: the count rises on each start and falls on each stop, but never below
 * zero.
 */
package com.lannotix.ads;

/**
 * Counts the app's started activities.
 */
public class ForegroundTracker {

    private static int startedCount;

    public static synchronized void onActivityStarted() {
        startedCount++;
    }

    public static synchronized void onActivityStopped() {
        if (startedCount > 0) {
            startedCount--;
        }
    }
}
