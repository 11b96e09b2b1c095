/*
 * Wraps a remote IAcbInterstitialAd and relays its display events to an
 * InterstitialAd.DisplayListener on the main thread. To receive events, showAd(listener) must run
 * before show(), and release() ends the ad's use. showAd registers one Binder callback stub, on
 * the first call only. That stub's runnables read the listener field when they run, so a later
 * showAd only swaps the listener. After release(), the set released flag and the cleared listener
 * make any callback still queued do nothing.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.dravovel.cn.interstitialproxy.ParcelableAcbError;

public class AcbInterstitialAdProxy {

    private final Handler mainHandler;
    private final IAcbInterstitialAd ad;

    private InterstitialAd.DisplayListener listener;
    /**
     * Keeps repeated showAd calls from registering a second remote callback.
     */
    private boolean callbackRegistered;
    private boolean released;

    public AcbInterstitialAdProxy(IAcbInterstitialAd ad) {
        this.ad = ad;

        mainHandler = new Handler(Looper.getMainLooper());
    }

    @MainThread
    public void show() throws RemoteException {
        // After release the remote ad has been destroyed, so the call never reaches it and a
        // display failure is reported locally to a listener if one is still held.
        if (released){
            if (listener != null) {
                listener.onAdDisplayFailed(new AdError(0,
                        "AcbInterstitialAdProxy hasReleased"));
            }
        }else{
            ad.show();
        }
    }

    @MainThread
    public void showAd(InterstitialAd.DisplayListener listener) throws RemoteException {
        if (released) return;

        this.listener = listener;

        if (!callbackRegistered) {
            callbackRegistered = true;
            ad.setCallback(new AcbInterstitialAdListener.Stub() {
                // The remote side's loaded event is reported to the caller as onAdDisplayed.
                @Override
                public void onAdLoaded() {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AcbInterstitialAdProxy.this.listener != null && !released) {
                                AcbInterstitialAdProxy.this.listener.onAdDisplayed();
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AcbInterstitialAdProxy.this.listener != null && !released) {
                                AcbInterstitialAdProxy.this.listener.onAdClicked();
                            }
                        }
                    });
                }

                @Override
                public void onAdClosed() {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AcbInterstitialAdProxy.this.listener != null && !released) {
                                AcbInterstitialAdProxy.this.listener.onAdClosed();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailed(final ParcelableAcbError error) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AcbInterstitialAdProxy.this.listener != null && !released) {
                                // The remote error is not passed on; the caller always gets an
                                // AdError with code 0 and a fixed message.
                                AcbInterstitialAdProxy.this.listener.onAdDisplayFailed(new AdError(0,
                                        "AcbInterstitialAdProxy onAdDisplayFailed because of libAcbAds"));
                            }
                        }
                    });
                }
            });
        }
    }

    @MainThread
    public void release() throws RemoteException {
        // The flag and the listener are cleared before the remote calls, so a callback already
        // posted to the main thread finds them and does nothing.
        released = true;
        listener = null;

        // Unregistering first stops the remote side from calling back into the stub once the ad is
        // destroyed.
        ad.setCallback(null);
        ad.destroy();
    }

    private void runOnMainThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            AppLogger.d("AcbInterstitialAdProxy_LWJLog", "runOnMainThread");
        } else {
            mainHandler.post(runnable);
            AppLogger.d("AcbInterstitialAdProxy_LWJLog", "postOnMainThread");
        }
    }
}
