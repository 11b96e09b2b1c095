/*
 * Turns an AdRequestParams into the AdRequest body sent for a placement's strategy. The device
 * block is filled from the params and the calling context. Separately, a process-wide map keeps
 * the last ad the server returned for each placement id: cacheAd stores it as an AdItem with its
 * price and response id, and takeCachedAd hands it out once.
 */
package com.lannotix.ads;

import android.content.Context;

import com.ad.adcaffe.Model.AdRequest;
import com.ad.adcaffe.Model.ResponseImp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the strategy request body and keeps the ads the server bid with, per placement id,
 * until a WaterfallLoader takes them.
 */
public class AdRequestBuilder {

    /**
     * Keyed by placement id and guarded by the class lock that cacheAd and takeCachedAd both hold.
     */
    private static final Map<String, AdItem> servedAds = new HashMap<>();

    public static AdRequest build(Context context, AdRequestParams params) {
        AdRequest request = new AdRequest();
        // A new random id for every request, so no two built requests share a bid.
        request.bid = UUID.randomUUID().toString();
        request.strategy_key = params.config.getStrategyKey();
        request.placement = params.config.getPlacementName();
        request.strategy_id = params.strategyId;
        request.strategy_ts = params.strategyTimestamp;
        request.waterfall_ts = params.waterfallTimestamp;
        AdRequest.Device device = new AdRequest.Device();
        device.package_name = context.getPackageName();
        device.app_version = params.appVersion;
        device.os_version = params.osVersion;
        device.model = params.deviceModel;
        device.language = params.language;
        device.country = params.country;
        device.timezone = params.timeZone;
        request.device = device;
        return request;
    }

    public static synchronized void cacheAd(String placementId, ResponseImp.Ad ad, String responseId) {
        // A later ad for the same placement id replaces the earlier one unless the earlier one was
        // taken first.
        servedAds.put(placementId, new AdItem(placementId, ad.getId(), ad.getPrice(), responseId));
    }

    /** The ad cached for the placement id, removed from the cache, or null. */
    public static synchronized AdItem takeCachedAd(String placementId) {
        return servedAds.remove(placementId);
    }

    /** The vendor key of a vendor name: trimmed and lower-cased; none means the ad server itself. */
    public static String resolveVendor(String vendorName) {
        // Example: "  Foo " gives "foo", and null or blanks give "adcaffe". Locale.US keeps
        // lower-casing the same whatever the device locale is.
        if (vendorName == null || vendorName.trim().isEmpty()) return "adcaffe";
        return vendorName.trim().toLowerCase(Locale.US);
    }
}
