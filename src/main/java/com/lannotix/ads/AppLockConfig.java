/*
 * Reads app lock's express-mode switch from the app config, off by default.
 */
package com.lannotix.ads;

/**
 * App lock's config: in express mode the lock screen shows the express ad, else the native one.
 */
public class AppLockConfig {

    public static boolean isExpressMode() {
        return ConfigManager.getBoolean(false, "Application", "Modules", "AppLock", "ExpressMode");
    }
}
