/*
 * Keeps one shared ThemeResource for the lock screen in step with the chosen theme package and the
 * provider's theme data. start registers one content observer on the theme-package preference and
 * another on the AppLockProvider URI, then applies the saved package if it is installed. stop
 * resets the resource and unregisters both observers. Changes routed through updateAppLockTheme,
 * and every provider change, post NOTIFICATION_NAME_THEME_RESOURCE_CHANGED.
 */
package com.lannotix.ads;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravovel.cn.module.appprotect.AppLockManager;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.irg.app.framework.IRGApplication;

public class AppLockThemeManager {
    private ContentObserver prefObserver;
    private ContentObserver providerObserver;
    /**
     * Double-checked locking; volatile makes the fully built instance visible to threads that skip
     * the lock.
     */
    private static volatile AppLockThemeManager instance;

    public static AppLockThemeManager getInstance() {
        if (instance == null) {
            synchronized (AppLockThemeManager.class) {
                if (instance == null) {
                    instance = new AppLockThemeManager();
                }
            }
        }
        return instance;
    }

    private ThemeResource themeResource;

    /**
     * Built from the saved package name and the provider's theme, so getThemeResource returns a
     * resource even before start has run.
     */
    private AppLockThemeManager() {
        AppLogger.d("LockLog.ThemeMgr", "AppLockThemeManager()");
        themeResource = new ThemeResource(AppLockThemeUtil.getAppLockThemePackageName(),
                AppLockProvider.getLockTheme(), LockSessionManager.getInstance().getConfig());
    }

    public ThemeResource getThemeResource() {
        return themeResource;
    }

    /**
     * Pair each call with stop: the observer fields hold only the latest registrations.
     */
    public void start() {
        AppLogger.d("LockLog.ThemeMgr", "AppLockThemeManager startAndUpdateThemeResource() appLockThemePackageName IS " + themeResource.getThemePackageName());

        // 主题包名偏好变化时更新主题
        prefObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            // Runs on the main looper. When app lock is off, the resource is reset and no change
            // notification is posted.
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (AppLockManager.getInstance().isEnabled()) {
                    updateAppLockTheme(AppLockThemeUtil.getAppLockThemePackageName());
                } else {
                    themeResource.reset();
                }
            }
        };

        PrefStore.registerObserver(prefObserver, "optimizer_app_lock_theme",
                "PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME");

        // AppLockProvider 数据变化时刷新主题资源
        providerObserver = new ContentObserver(new Handler()) {
            // new Handler() binds to the looper of the thread that calls start, so that thread
            // must have a looper.
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                // Only the default package takes its theme from the provider; for a theme package
                // nothing is updated here, but the notification still posts.
                if (TextUtils.equals("com.dravovel.cn", themeResource.getThemePackageName())) {
                    themeResource.update(AppLockProvider.getLockTheme());
                }
                NotificationCenter.post("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
            }
        };

        IRGApplication.getContext().getContentResolver().registerContentObserver(AppLockProvider.getContentUri(),
                true, providerObserver);

        // Applies the saved package only when isThemePackageInstalled accepts it. The default
        // package lacks the theme prefix and fails that test, so the state set in the constructor
        // stays.
        if (AppLockThemeUtil.isThemePackageInstalled(themeResource.getThemePackageName())) {
            updateAppLockTheme(themeResource.getThemePackageName());
        }
    }

    public void stop() {
        themeResource.reset();

        // These null checks cover stop being called before start.
        if (providerObserver != null) {
            IRGApplication.getContext().getContentResolver().unregisterContentObserver(providerObserver);
        }

        if (prefObserver != null) {
            IRGApplication.getContext().getContentResolver().unregisterContentObserver(prefObserver);
        }

    }

    /**
     * 根据传入的包名去更新AppLockTheme
     * 如果包名是"com.dravovel.cn"，就会重置AppLockTheme
     * 最后总会发送主题资源变化的通知
     */
    private void updateAppLockTheme(final String themePackageName) {
        // Exceptions from update are printed and swallowed, so a failed load still ends in the
        // notification posted by the finally block.
        AppLogger.d("LockLog.ThemeMgr", "AppLockThemeManager updateAppLockTheme() ");
        try {
            if (TextUtils.equals("com.dravovel.cn", themePackageName)) {
                themeResource.reset();
                return;
            }

            try {
                themeResource.update(themePackageName);
                AppLogger.d("LockLog.ThemeMgr", "AppLockThemeManager updateAppLockTheme() update theme finish!");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            NotificationCenter.post("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED");
        }
    }
}
