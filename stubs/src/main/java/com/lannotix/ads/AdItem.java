// Stand-in for the ad SDK's loaded ad (AdItem), which cannot be had: an ad the strategy server
// bid with, as a WaterfallLoader hands it on.
package com.lannotix.ads;

public class AdItem {

    private final String placementId;
    private final String adId;
    private final double price;
    private final String responseId;

    public AdItem(String placementId, String adId, double price, String responseId) {
        this.placementId = placementId;
        this.adId = adId;
        this.price = price;
        this.responseId = responseId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdId() {
        return adId;
    }

    public double getPrice() {
        return price;
    }

    public String getResponseId() {
        return responseId;
    }
}
