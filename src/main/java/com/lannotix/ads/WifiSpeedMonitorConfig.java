/*
 * Reads the Enable flag at Application, Modules, WifiSpeedMonitor of the app config through
 * ConfigManager.
 */
package com.lannotix.ads;

/**
 * Whether the Wi-Fi speed monitor feature is on in the app config.
 */
public class WifiSpeedMonitorConfig {

    public static boolean isEnabled() {
        return ConfigManager.getBoolean(false, "Application", "Modules", "WifiSpeedMonitor", "Enable");
    }
}
