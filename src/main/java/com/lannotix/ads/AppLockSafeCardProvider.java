/*
 * Offers the app-lock safe card only when no protection is needed, no app-lock alert is active and
 * at least one app is locked. Under these conditions neither issue card from AppLockCardProvider
 * can apply.
 */
package com.lannotix.ads;

import com.dravovel.cn.module.appprotect.AppLockProvider;

public class AppLockSafeCardProvider implements SecuritySafeCardProvider {
    @Override
    public String getCardName() {
        return "AppLock";
    }

    @Override
    public boolean isCardNeeded() {
        return !SecurityUtils.needsAppProtection() && !SecurityUtils.isAppLockAlertActive() && AppLockProvider.getLockedAppCount() > 0;
    }

    @Override
    public SecuritySafeCard createCard() {
        return new AppLockSafeCard();
    }
}
