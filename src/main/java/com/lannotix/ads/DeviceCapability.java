package com.lannotix.ads;

/**
 * What this device offers to the app lock. The security-question recovery needs nothing beyond
 * the app's own preferences, so every device the app runs on supports it.
 */
public class DeviceCapability {

    public static boolean isSupported() {
        return true;
    }
}
