/*
 * Builds the list of apps to recommend for locking. It takes every package with a launcher
 * activity, leaves out the packages AppLockProvider reports as locked, and leaves out this app
 * itself, keeping the order the package manager returned.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.irg.app.framework.IRGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps app lock recommends: installed launchable apps, other than this one, not yet locked.
 */
public class FreezeModeChecker {

    public static List<String> getRecommendedApps() {
        Context context = IRGApplication.getContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> locked = AppLockProvider.getLockedApps();
        List<String> apps = new ArrayList<>();
        // queryIntentActivities gives one entry per launcher activity, so a package with several
        // launcher icons appears more than once; the contains check keeps only its first entry.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!apps.contains(packageName) && !locked.contains(packageName)
                    && !packageName.equals(context.getPackageName())) {
                apps.add(packageName);
            }
        }
        return apps;
    }
}
