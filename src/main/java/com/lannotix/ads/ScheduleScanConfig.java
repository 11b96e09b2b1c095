/*
 * Reads the ScheduleScan Enable flag; when the flag is missing the scan counts as off.
 */
package com.lannotix.ads;

/**
 * Whether the scheduled security scan is on in the app config.
 */
public class ScheduleScanConfig {

    public static boolean isEnabled() {
        return ConfigManager.getBoolean(false, "Application", "Modules", "ScheduleScan", "Enable");
    }
}
