/*
 * Reads a per-module Blocked flag from the app config, treating a missing flag as not blocked.
 */
package com.lannotix.ads;

/**
 * A module (e.g. "CallAssistant") can be blocked by the app config: Application/Modules/name/Blocked.
 */
public class ModuleBlocker {

    public static boolean isModuleBlocked(String module) {
        return ConfigManager.getBoolean(false, "Application", "Modules", module, "Blocked");
    }
}
