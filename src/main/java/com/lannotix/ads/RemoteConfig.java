/*
 * Passes boolean and float lookups straight to ConfigManager, taking the path as an array instead
 * of separate arguments.
 */
package com.lannotix.ads;

/**
 * Reads the app config by path; the same config as ConfigManager.
 */
public class RemoteConfig {

    public static boolean getBoolean(boolean defaultValue, String[] path) {
        return ConfigManager.getBoolean(defaultValue, path);
    }

    public static float getFloat(float defaultValue, String[] path) {
        return ConfigManager.getFloat(defaultValue, path);
    }
}
