// Stand-in for the ad SDK's entry point (AdSdkManager), which cannot be had: initializing it marks
// the SDK ready and tells the listener at once (no network is set up).
package com.lannotix.ads;

import android.app.Application;

public class AdSdkManager {

    public interface InitListener {
        void onInitialized();
    }

    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private volatile boolean initialized;

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Application application, InitListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitialized();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
