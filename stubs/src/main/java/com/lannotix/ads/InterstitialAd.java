// Stand-in for the ad SDK's interstitial ad (InterstitialAd), which cannot be had: an ad put in by a
// test. show() reports it displayed (or failed once released); click() and close() are the user's
// taps on the shown ad.
package com.lannotix.ads;

public class InterstitialAd {

    public interface DisplayListener {
        void onAdDisplayed();

        void onAdClicked();

        void onAdClosed();

        void onAdDisplayFailed(AdError error);
    }

    private final String id;
    private DisplayListener listener;
    private boolean shown;
    private boolean released;

    public InterstitialAd(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public synchronized void setDisplayListener(DisplayListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isReleased() {
        return released;
    }

    public synchronized void show() {
        if (listener == null) {
            return;
        }
        if (released || shown) {
            listener.onAdDisplayFailed(new AdError(released ? 1 : 2, released ? "ad released" : "ad already shown"));
        } else {
            shown = true;
            listener.onAdDisplayed();
        }
    }

    public synchronized void click() {
        if (shown && !released && listener != null) {
            listener.onAdClicked();
        }
    }

    public synchronized void close() {
        if (shown && !released && listener != null) {
            listener.onAdClosed();
        }
    }

    public synchronized void release() {
        released = true;
    }
}
