/*
 * Wraps an AcbInterstitialAdLoader so a caller gets load results on the main thread as
 * AcbInterstitialAdProxy objects. loadAd registers a Binder listener stub with the loader and then
 * starts the load. The stub's callbacks may arrive on a Binder thread, so each one is routed
 * through runOnMainThread. The released flag, set by destroy, is read by those callbacks: once it
 * is set, a late loaded ad is destroyed instead of delivered, and a late failure is dropped.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.dravovel.cn.interstitialproxy.ParcelableAcbError;

public class AcbInterstitialAdLoaderProxy {

    public interface LoadListener {
        void onAdLoaded(AcbInterstitialAdProxy ad);

        void onAdFailed(ParcelableAcbError error);
    }

    private final Handler mainHandler;

    private final AcbInterstitialAdLoader adLoader;
    private boolean released;

    public AcbInterstitialAdLoaderProxy(AcbInterstitialAdLoader adLoader) {
        this.adLoader = adLoader;

        mainHandler = new Handler(Looper.getMainLooper());
    }

    @MainThread
    public void loadAd(final LoadListener listener) throws RemoteException {
        if (released) return;
        // The listener is registered before adLoader.loadAd() so that no result can arrive before
        // a listener is in place.
        adLoader.setLoadListener(new AcbInterstitialAdLoadListener.Stub() {
            @Override
            public void onAdLoaded(final IAcbInterstitialAd ad) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Destroying the remote ad here keeps an ad that finished loading after
                        // destroy() from being left alive with no owner.
                        if (released) {
                            try {
                                ad.destroy();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            listener.onAdLoaded(new AcbInterstitialAdProxy(ad));
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFailed(final ParcelableAcbError error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            listener.onAdFailed(error);
                        }
                    }
                });
            }
        });
        adLoader.loadAd();
    }

    @MainThread
    public void destroy() throws RemoteException {
        if (released) return;
        released = true;
    }

    /**
     * Runs the task inline when already on the main looper and otherwise posts it, so the caller's
     * thread never waits for it.
     */
    private void runOnMainThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            AppLogger.d("AcbInterstitialAdLoaderProxy_LWJLog", "runOnMainThread");
        } else {
            mainHandler.post(runnable);
            AppLogger.d("AcbInterstitialAdLoaderProxy_LWJLog", "postOnMainThread");
        }
    }
}
