/*
 * Wraps one ad SDK InterstitialAd as a binder stub so that another process can show the ad, follow
 * its display events and release it. The remote listener set by setCallback is driven from the
 * SDK's display callbacks. Every remote call is wrapped so that a RemoteException is only logged.
 */
package com.dravovel.cn.interstitialproxy;

import android.os.RemoteException;

import com.lannotix.ads.AcbInterstitialAdListener;
import com.lannotix.ads.AdError;
import com.lannotix.ads.AppLogger;
import com.lannotix.ads.IAcbInterstitialAd;
import com.lannotix.ads.InterstitialAd;

/**
 * The ad side of IAcbInterstitialAd: one loaded ad of the ad SDK, whose display events go to the
 * callback. Code 1 (onAdLoaded) carries the display, which AcbInterstitialAdProxy reports as such.
 */
public class AcbInterstitialAdImpl extends IAcbInterstitialAd.Stub {

    private final InterstitialAd ad;

    public AcbInterstitialAdImpl(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void show() {
        ad.show();
    }

    @Override
    public void setCallback(final AcbInterstitialAdListener listener) {
        // A null listener clears the display listener. Otherwise each SDK event is forwarded to
        // the remote side, and a failed display becomes a ParcelableAcbError so it can cross the
        // binder.
        ad.setDisplayListener(listener == null ? null : new InterstitialAd.DisplayListener() {
            @Override
            public void onAdDisplayed() {
                // The RemoteException is logged and swallowed so that a remote caller that has
                // gone away cannot break the SDK's callback.
                try {
                    listener.onAdLoaded();
                } catch (RemoteException e) {
                    AppLogger.e("AcbInterstitialAdImpl", "onAdDisplayed: " + e);
                }
            }

            @Override
            public void onAdClicked() {
                try {
                    listener.onAdClicked();
                } catch (RemoteException e) {
                    AppLogger.e("AcbInterstitialAdImpl", "onAdClicked: " + e);
                }
            }

            @Override
            public void onAdClosed() {
                try {
                    listener.onAdClosed();
                } catch (RemoteException e) {
                    AppLogger.e("AcbInterstitialAdImpl", "onAdClosed: " + e);
                }
            }

            @Override
            public void onAdDisplayFailed(AdError error) {
                try {
                    listener.onAdFailed(new ParcelableAcbError(error));
                } catch (RemoteException e) {
                    AppLogger.e("AcbInterstitialAdImpl", "onAdDisplayFailed: " + e);
                }
            }
        });
    }

    @Override
    public void destroy() {
        ad.release();
    }

    @Override
    public String getAdId() {
        return ad.getId();
    }

    /**
     * "Loaded" here means not yet released: after destroy this reports false, and no other loaded
     * state is tracked.
     */
    @Override
    public boolean isLoaded() {
        return !ad.isReleased();
    }
}
