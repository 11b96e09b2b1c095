/*
 * Decides whether opening a locked app shows the lock screen, and holds the state that screen
 * reads while it is up. startLock checks the lock settings and passes, stores the package, label,
 * theme colour and disguise flag, then starts LockAppActivity. The screen then calls onLockShown
 * and reads the getters. unlock and unlockUntilScreenOff fill the pass sets that startLock
 * consults, and a screen-off receiver registered on first use empties both. Methods touching this
 * state synchronize on the instance.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockManager;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.lockscreen.LockAppActivity;
import com.irg.app.framework.IRGApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The session of the app being locked. startLock opens LockAppActivity for a locked package and
 * keeps its label, theme colour and lock type for the screen; unlock and unlockUntilScreenOff
 * record which packages may pass the next lock check.
 */
public class LockSessionManager {
    private static final String TAG = "LockLog.LockSession";

    public static final int LOCK_TYPE_DISGUISE = 801;
    public static final int LOCK_TYPE_NORMAL = 803;

    /** A lock of an app this soon after its unlock offers to relock after screen off instead. */
    private static final long HINT_RELOCK_INTERVAL = 60 * 1000;

    private static LockSessionManager instance;

    private final Context context;
    private final Config config;
    private Activity lockActivity;
    private String lockedPackageName = "";
    private String appLabel = "";
    private int themeColor;
    private boolean disguised;
    /** The disguise cover is reported once per show; after its slide the plain lock follows. */
    private boolean disguiseCoverPending;
    private boolean hintChangeReLockType;
    private boolean themeManagerStarted;
    /** Unlocked with relock type 0 (relock when the app is left): the next check passes once. */
    private final Set<String> passOnce = new HashSet<>();
    /** Unlocked until the screen goes off. */
    private final Set<String> passUntilScreenOff = new HashSet<>();
    /**
     * The last unlock time per package, written by unlock and unlockUntilScreenOff and read only
     * by onLockShown for the relock hint.
     */
    private final Map<String, Long> unlockTimes = new HashMap<>();
    private BroadcastReceiver screenOffReceiver;

    /** One session per application context. */
    public static synchronized LockSessionManager getInstance() {
        Context context = IRGApplication.getContext();
        // When the application context differs, a new instance replaces the old one, losing its
        // passes, unlock times and lock state.
        if (instance == null || instance.context != context) {
            instance = new LockSessionManager(context);
        }
        return instance;
    }

    private LockSessionManager(Context context) {
        this.context = context;
        this.config = new Config(context);
    }

    /**
     * Opens the lock screen for packageName when app lock is on, the package is in the locked
     * list, installed, a password of the current style is set, and it has no pass (ignore once,
     * unlock, unlock until screen off). Returns whether the lock screen was opened.
     */
    public synchronized boolean startLock(String packageName) {
        if (!AppLockManager.getInstance().isEnabled() || !AppLockProvider.isAppLocked(packageName)) {
            return false;
        }
        if (!AppLockProvider.isPasswordSet()) {
            AppLogger.d(TAG, "startLock() no password set, " + packageName + " passes");
            return false;
        }
        // Short-circuit order matters. A consumed ignore-once flag returns before passOnce is
        // touched. passOnce.remove both tests and consumes the pass, so a relock-type-0 unlock
        // lets exactly one check through. passUntilScreenOff is only read here.
        if (AppLockProvider.consumeIgnoreLockOnce(packageName) || passOnce.remove(packageName)
                || passUntilScreenOff.contains(packageName)) {
            return false;
        }
        String label;
        try {
            PackageManager pm = context.getPackageManager();
            // An uninstalled package throws NameNotFoundException, and no lock is shown.
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.d(TAG, "startLock() not installed: " + packageName);
            return false;
        }
        // The theme manager is started lazily, once per instance, on the first check that reaches
        // this point.
        if (!themeManagerStarted) {
            themeManagerStarted = true;
            AppLockThemeManager.getInstance().start();
        }
        lockedPackageName = packageName;
        appLabel = label;
        ThemeResource theme = AppLockThemeManager.getInstance().getThemeResource();
        // The theme is refreshed with the current lock theme before its colour is read, so each
        // show uses the latest setting.
        theme.update(AppLockProvider.getLockTheme());
        themeColor = theme.getThemeColor();
        disguised = AppLockProvider.isAppDisguised(packageName);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        context.startActivity(new Intent(context, LockAppActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        return true;
    }

    public synchronized void attach(Activity activity) {
        lockActivity = activity;
    }

    public synchronized void detach(Activity activity) {
        // Clears only when the same Activity detaches, so a late detach of an older lock screen
        // leaves a newer one attached.
        if (lockActivity == activity) {
            lockActivity = null;
        }
    }

    /**
     * The lock screen is showing the session's app: the disguise cover is due again, and the
     * relock hint is asked for once when the app comes back within a minute of its unlock while
     * it relocks on leaving.
     */
    public synchronized void onLockShown() {
        // Re-arms the cover for each show, so getLockType yields 801 once per show of a disguised
        // app.
        disguiseCoverPending = disguised;
        Long unlockTime = unlockTimes.get(lockedPackageName);
        PrefStore prefs = PrefStore.getInstance(context, "optimizer_app_lock_work");
        // Example: with relock type 0, an unlock at t and a show at t+30s gives 30000 < 60000, so
        // the hint is on when the pref is unset. At t+90s it is off. Once shown, the pref is
        // stored, so the hint fires at most once for this pref store.
        hintChangeReLockType = AppLockProvider.getRelockType() == 0 && unlockTime != null
                && System.currentTimeMillis() - unlockTime < HINT_RELOCK_INTERVAL
                && !prefs.getBoolean("PREF_KEY_RELOCK_TYPE_HINTED", false);
        if (hintChangeReLockType) {
            prefs.putBoolean("PREF_KEY_RELOCK_TYPE_HINTED", true);
        }
    }

    public synchronized String getAppLabel() {
        return appLabel;
    }

    public synchronized String getLockedPackageName() {
        return lockedPackageName;
    }

    public synchronized int getThemeColor() {
        return themeColor;
    }

    /** 801 for a disguised app until its cover has been asked for in this show, else 803. */
    public synchronized int getLockType() {
        // Example: for a disguised app, the first call after onLockShown returns 801 and clears
        // the flag, and later calls return 803 until the next show.
        if (disguiseCoverPending) {
            disguiseCoverPending = false;
            return LOCK_TYPE_DISGUISE;
        }
        return LOCK_TYPE_NORMAL;
    }

    public synchronized boolean shouldHintChangeReLockType() {
        return hintChangeReLockType;
    }

    /** The package passes: until the screen goes off with relock type 1, else its next check. */
    public synchronized void unlock(String packageName) {
        // Relock type 1 delegates to unlockUntilScreenOff. Any other type records the time and
        // grants a single pass.
        if (AppLockProvider.getRelockType() == 1) {
            unlockUntilScreenOff(packageName);
        } else {
            unlockTimes.put(packageName, System.currentTimeMillis());
            passOnce.add(packageName);
        }
    }

    public synchronized void unlockUntilScreenOff(String packageName) {
        unlockTimes.put(packageName, System.currentTimeMillis());
        passUntilScreenOff.add(packageName);
        // The receiver is created and registered once per instance and kept afterwards.
        if (screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Locks the same monitor as the other methods, so clearing the sets cannot
                    // interleave with startLock reading them. Screen off also ends single passes
                    // that have not yet been used.
                    synchronized (LockSessionManager.this) {
                        passUntilScreenOff.clear();
                        passOnce.clear();
                    }
                }
            };
            context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    public Config getConfig() {
        return config;
    }

    /** The lock screen's settings from resources: the default theme's colour schemes. */
    public static class Config {
        private final int[] themeColors;

        Config(Context context) {
            TypedArray array = context.getResources().obtainTypedArray(R.array.app_lock_theme_colors);
            themeColors = new int[array.length()];
            for (int i = 0; i < themeColors.length; i++) {
                // An undefined entry reads as 0.
                themeColors[i] = array.getColor(i, 0);
            }
            // The TypedArray is recycled only after every colour has been copied into themeColors.
            array.recycle();
        }

        /** The colour of a default-theme scheme; an unknown index takes the first. */
        public int getThemeColor(int lockTheme) {
            // Example: with three colours, lockTheme 5 or -1 both resolve to index 0, while 2
            // returns the third colour.
            return themeColors[lockTheme >= 0 && lockTheme < themeColors.length ? lockTheme : 0];
        }
    }
}
