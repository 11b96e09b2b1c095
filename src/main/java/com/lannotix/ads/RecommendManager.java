/*
 * Checks three conditions on every call, with nothing cached: the finished module is not app lock,
 * app lock is off, and app protection has not been dismissed. getHandler turns a yes into a new
 * ListRecommend and a no into null.
 */
package com.lannotix.ads;

import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.security.SecurityProvider;
import com.irg.app.framework.IRGApplication;

/**
 * Decides what the done page recommends once a module is done. Its one recommendation is app
 * protection: offered after any module but the app lock itself, while app lock is off and the user
 * has not given it up.
 */
public class RecommendManager {

    public static final String MODULE_APP_LOCK = "AppLock";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RecommendManager instance;

    public static RecommendManager getInstance() {
        if (instance == null) {
            synchronized (RecommendManager.class) {
                if (instance == null) {
                    instance = new RecommendManager();
                }
            }
        }
        return instance;
    }

    private RecommendManager() {
    }

    public boolean hasRecommend(String moduleName) {
        // The checks run in this order, so for moduleName AppLock neither provider is asked.
        return !MODULE_APP_LOCK.equals(moduleName)
                && !AppLockProvider.isAppLockEnabled()
                && !SecurityProvider.isAppProtectionDismissed(IRGApplication.getContext());
    }

    /**
     * The done list with the recommendation as one of its rows, or null when there is none.
     */
    public RecommendHandler getHandler(String moduleName) {
        return hasRecommend(moduleName) ? new ListRecommend() : null;
    }
}
