// Stand-in for the bidding SDK's ad item (NativeAdItem), which cannot be had: one delivered ad with
// its eCPM level, texts and image addresses. Registering a view reports the show, and a click
// reports the click, to the listener of the controller that delivered it.
package com.lannotix.ads;

import android.view.View;

public class NativeAdItem {

    private final String ecpmLevel;
    private final boolean downloadApp;
    private final String title;
    private final String desc;
    private final String logoUrl;
    private final String imageUrl;
    BiddingAdController.Listener listener;

    public NativeAdItem(String ecpmLevel, boolean downloadApp, String title, String desc,
                        String logoUrl, String imageUrl) {
        this.ecpmLevel = ecpmLevel;
        this.downloadApp = downloadApp;
        this.title = title;
        this.desc = desc;
        this.logoUrl = logoUrl;
        this.imageUrl = imageUrl;
    }

    public String getEcpmLevel() {
        return ecpmLevel;
    }

    public boolean isDownloadApp() {
        return downloadApp;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void registerView(View view) {
        if (listener != null) {
            listener.onAdShow(this);
        }
    }

    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick(this);
        }
    }
}
