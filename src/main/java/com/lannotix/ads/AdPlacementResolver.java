/*
 * Looks up app icons through the package manager on the application context. resolve falls back to
 * a bundled default icon when loadAppIcon finds no installed package.
 */
package com.lannotix.ads;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dravovel.cn.R;
import com.irg.app.framework.IRGApplication;

/**
 * The app icons the lock screen's panel and the icon loader show.
 */
public class AdPlacementResolver {

    /** The package's icon, or the default icon when it is not installed. */
    public static Drawable resolve(String packageName) {
        Drawable icon = loadAppIcon(packageName);
        return icon != null ? icon : ContextCompat.getDrawable(IRGApplication.getContext(), R.mipmap.app_icon_default);
    }

    /** The installed package's icon, or null. */
    public static Drawable loadAppIcon(String packageName) {
        try {
            // Only a missing package is caught and gives null. For an installed app without its
            // own icon, getApplicationIcon returns the system default icon.
            return IRGApplication.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
