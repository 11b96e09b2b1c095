/*
 * A process-wide cache from package name to app label, filled on first request from the
 * PackageManager and kept for the life of the process.
 */
package com.lannotix.ads;

import android.content.pm.PackageManager;

import com.irg.app.framework.IRGApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Labels of installed apps, read once from the PackageManager; "" for a package that is not installed.
 */
public class AppLabelCache {
    private static final AppLabelCache INSTANCE = new AppLabelCache();

    private final Map<String, String> labels = new HashMap<>();

    public static AppLabelCache getInstance() {
        return INSTANCE;
    }

    public synchronized String getLabel(String packageName) {
        String label = labels.get(packageName);
        if (label == null) {
            PackageManager pm = IRGApplication.getContext().getPackageManager();
            try {
                label = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                // Not cached, so a package installed later is found on its next lookup.
                return "";
            }
            // Kept from now on, so a later change to the app's label is not read again.
            labels.put(packageName, label);
        }
        return label;
    }
}
