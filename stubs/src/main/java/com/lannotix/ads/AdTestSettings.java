// Stand-in for the ad SDK's test-mode switch (AdTestSettings), which cannot be had: it logs the switch.
package com.lannotix.ads;

public class AdTestSettings {

    private static final AdTestSettings INSTANCE = new AdTestSettings();

    public static AdTestSettings getInstance() {
        return INSTANCE;
    }

    public void setTestMode(boolean testMode) {
        AppLogger.d("AdTestSettings", "test mode " + testMode);
    }
}
