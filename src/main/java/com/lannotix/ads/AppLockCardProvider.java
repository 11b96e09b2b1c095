/*
 * Decides whether an app-lock issue card is due and which kind to build. updateCardType recomputes
 * cardType from the protection state and tip settings, and createCard, called afterwards, builds
 * the card matching that stored value.
 */
package com.lannotix.ads;

public class AppLockCardProvider implements SecurityIssueCardProvider {
    private static final int NONE = 0;
    private static final int RECOMMEND = 1;
    private static final int UNAUTHORIZED = 2;
    private int cardType = NONE;

    public AppLockCardProvider() {
    }

    @Override
    public String getCardName() {
        return "AppLock";
    }

    @Override
    public boolean updateCardType() {
        // Reset first so a type from an earlier call can't carry over; when neither branch
        // matches, the method returns false.
        this.cardType = NONE;
        if (SecurityUtils.needsAppProtection()) {
            if (!FreezeModeChecker.getRecommendedApps().isEmpty() && SecurityUtils.shouldShowTip("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND")) {
                this.cardType = RECOMMEND;
            }
        } else if (SecurityUtils.isAppLockAlertActive() && SecurityUtils.shouldShowTip("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED")) {
            this.cardType = UNAUTHORIZED;
        }


        return this.cardType != NONE;
    }

    @Override
    public SecurityIssueCard createCard() {
        if (this.cardType == RECOMMEND) {
            return new AppLockRecommendCard();
        } else {
            return new AppLockUnauthorizedCard();
        }
    }
}
