// Stand-in for the ad SDK's test-mode switch (AdTestSettings), which cannot be had: it keeps the flag.
package com.lannotix.ads;

public class AdTestSettings {

    private static final AdTestSettings INSTANCE = new AdTestSettings();

    private volatile boolean testMode;

    public static AdTestSettings getInstance() {
        return INSTANCE;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
