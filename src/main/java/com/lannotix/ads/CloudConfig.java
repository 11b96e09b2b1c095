package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide settings of the ad cloud client; getHandler() is the main-thread handler on which
 * network answers are delivered.
 */
public class CloudConfig {

    private static final CloudConfig INSTANCE = new CloudConfig();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CloudConfig getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
