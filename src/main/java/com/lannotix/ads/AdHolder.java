/*
 * Wraps one NativeAd and releases it at most once: release nulls the field, so later calls do
 * nothing.
 */
package com.lannotix.ads;

/**
 * Holds the ad placed on a screen until release() hands it back to the ad SDK.
 */
public class AdHolder {

    private NativeAd ad;

    public AdHolder(NativeAd ad) {
        this.ad = ad;
    }

    public void release() {
        if (ad != null) {
            ad.release();
            ad = null;
        }
    }
}
