/*
 * Serves ad loads for one placement to a binder client. loadAd posts to the main thread, takes an
 * ad from InterstitialAdManager, wraps it in AcbInterstitialAdImpl and hands it to the listener
 * stored by setLoadListener.
 */
package com.dravovel.cn.interstitialproxy;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.lannotix.ads.AcbInterstitialAdLoadListener;
import com.lannotix.ads.AcbInterstitialAdLoader;
import com.lannotix.ads.AppLogger;
import com.lannotix.ads.InterstitialAd;
import com.lannotix.ads.InterstitialAdManager;

/**
 * The ad side of AcbInterstitialAdLoader for one interstitial placement. A load answers later on
 * the main thread, as the ad SDK does: the placement's next ad, or an error when the placement is
 * inactive or has no ad.
 */
public class AcbInterstitialAdLoaderImpl extends AcbInterstitialAdLoader.Stub {

    private final String placement;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because binder threads write this field while the posted load reads it on the main
     * thread.
     */
    private volatile AcbInterstitialAdLoadListener listener;

    public AcbInterstitialAdLoaderImpl(String placement) {
        this.placement = placement;
    }

    @Override
    public void setLoadListener(AcbInterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so the target cannot change mid-run. With no listener the
                // load is dropped before any ad is taken.
                AcbInterstitialAdLoadListener target = listener;
                if (target == null) {
                    return;
                }
                InterstitialAd ad = InterstitialAdManager.getInstance().takeAd(placement);
                try {
                    if (ad != null) {
                        target.onAdLoaded(new AcbInterstitialAdImpl(ad));
                    } else {
                        // The error code is 2 when the placement is active but had no ad to take,
                        // and 1 when the placement is inactive.
                        target.onAdLoadFailed(new ParcelableAcbError(
                                InterstitialAdManager.getInstance().isActive(placement) ? 2 : 1,
                                "no ad for placement " + placement));
                    }
                } catch (RemoteException e) {
                    AppLogger.e("AcbInterstitialAdLoaderImpl", "loadAd: " + e);
                    // If delivery fails, the ad already taken from the manager would have no
                    // owner, so it is released here.
                    if (ad != null) {
                        ad.release();
                    }
                }
            }
        });
    }
}
