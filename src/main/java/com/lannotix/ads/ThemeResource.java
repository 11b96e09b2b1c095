/*
 * Keeps the current lock theme's package name and colour. While no theme package is loaded, the
 * constructor and update(int) take the colour from the config's scheme. update(String) loads a
 * package's resources and takes its colour from there, and reset() drops them again. Once
 * resources are non-null, update(int) only records the scheme number, so a theme package's colour
 * holds until reset().
 */
package com.lannotix.ads;

import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.irg.app.framework.IRGApplication;

/**
 * The resources of the lock theme in use: the default theme ("com.dravovel.cn") in one of the
 * colour schemes of the session config, or a theme package (the emoji theme from its file in
 * storage, the others installed), whose colour "theme_color" is taken when it has one.
 */
public class ThemeResource {
    /**
     * Source of the per-scheme colours, used whenever no theme package colour applies.
     */
    private final LockSessionManager.Config config;
    private String themePackageName;
    private int lockTheme;
    private int themeColor;
    /**
     * Non-null only after update(String) succeeded; null marks the default theme.
     */
    private Resources resources;

    public ThemeResource(String themePackageName, int lockTheme, LockSessionManager.Config config) {
        this.config = config;
        this.themePackageName = themePackageName;
        update(lockTheme);
    }

    public String getThemePackageName() {
        return themePackageName;
    }

    public int getThemeColor() {
        return themeColor;
    }

    /** Drops a theme package's resources and goes back to the default theme. */
    public void reset() {
        themePackageName = "com.dravovel.cn";
        // Clearing the resources lets later update(int) calls change the colour again.
        resources = null;
        themeColor = config.getThemeColor(lockTheme);
    }

    /** The default theme's colour scheme changed. */
    public void update(int lockTheme) {
        this.lockTheme = lockTheme;
        // With a theme package loaded the scheme number is still stored, so reset() can return to
        // it, but the colour stays the package's.
        if (resources == null) {
            themeColor = config.getThemeColor(lockTheme);
        }
    }

    public void update(String themePackageName) throws PackageManager.NameNotFoundException {
        // A theme file in storage is tried first. Only when that gives null is the installed
        // package asked, which throws NameNotFoundException for an unknown package.
        Resources loaded = AppLockThemeUtil.loadThemeResources(themePackageName);
        if (loaded == null) {
            loaded = IRGApplication.getContext().getPackageManager().getResourcesForApplication(themePackageName);
        }
        // Identifier 0 means the package defines no "theme_color" colour, and the scheme colour is
        // used instead.
        int colorId = loaded.getIdentifier("theme_color", "color", themePackageName);
        // Fields change only after both lookups passed, so a thrown NameNotFoundException leaves
        // the previous theme whole.
        this.themePackageName = themePackageName;
        resources = loaded;
        themeColor = colorId != 0 ? loaded.getColor(colorId) : config.getThemeColor(lockTheme);
    }
}
