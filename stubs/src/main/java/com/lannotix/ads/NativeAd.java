// Stand-in for the ad SDK's native ad (NativeAd), which cannot be had: an ad with its texts and
// image addresses. No ad is served until a test's own call puts one in with offer(); poll() hands
// out the oldest one, and the ready listener hears of each ad put in.
package com.lannotix.ads;

import java.util.LinkedList;

public class NativeAd {

    private static final LinkedList<NativeAd> queue = new LinkedList<>();
    private static Runnable readyListener;

    private final String title;
    private final String body;
    private final String iconUrl;
    private final String imageUrl;
    private final String callToAction;

    public NativeAd(String title, String body, String iconUrl, String imageUrl, String callToAction) {
        this.title = title;
        this.body = body;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.callToAction = callToAction;
    }

    public static void offer(NativeAd ad) {
        Runnable listener;
        synchronized (NativeAd.class) {
            queue.add(ad);
            listener = readyListener;
        }
        if (listener != null) {
            listener.run();
        }
    }

    public static synchronized NativeAd poll() {
        return queue.poll();
    }

    public static synchronized void setReadyListener(Runnable listener) {
        readyListener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** Frees the ad; the stand-in holds nothing to free. */
    public void release() {
    }
}
