// Stand-in for the ad SDK's placement ad (PlacementAd), which cannot be had: the server-bound ad a
// strategy request chose (vendor, placement, price, placement id).
package com.lannotix.ads;

public class PlacementAd {

    private final String vendor;
    private final String placementName;
    private final float price;
    private final AdConfig.VendorConfig vendorConfig;
    private final String placementId;

    private PlacementAd(String vendor, String placementName, float price,
                        AdConfig.VendorConfig vendorConfig, String placementId) {
        this.vendor = vendor;
        this.placementName = placementName;
        this.price = price;
        this.vendorConfig = vendorConfig;
        this.placementId = placementId;
    }

    public static PlacementAd create(String vendor, String placementName, float price,
                                     AdConfig.VendorConfig vendorConfig, String placementId) {
        return new PlacementAd(vendor, placementName, price, vendorConfig, placementId);
    }

    public String getVendor() {
        return vendor;
    }

    public String getPlacementName() {
        return placementName;
    }

    public float getPrice() {
        return price;
    }

    public AdConfig.VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public String getPlacementId() {
        return placementId;
    }
}
