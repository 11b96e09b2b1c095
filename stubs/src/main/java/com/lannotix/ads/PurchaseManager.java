// Stand-in for the billing service (PurchaseManager), which cannot be had: nothing has been bought,
// so it answers unpaid; only a test's own call records a purchase.
package com.lannotix.ads;

public class PurchaseManager {

    private static boolean purchased;

    public static boolean isPurchased() {
        return purchased;
    }

    /** For tests: records (or undoes) a purchase as the billing service would report it. */
    public static void setPurchased(boolean value) {
        purchased = value;
    }
}
