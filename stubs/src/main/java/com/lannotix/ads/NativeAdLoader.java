// Stand-in for the ad SDK's native ad loader (NativeAdLoader), which cannot be had: it keeps the
// native ads cached per placement and hands them over once. There is no ad server, so loadAds fills
// nothing; only a test's own putCachedAd puts an ad in.
package com.lannotix.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {

    private static final Map<String, List<AdNative>> cache = new HashMap<>();

    /** Takes every cached ad of the placement, oldest first; the cache is left empty. */
    public static synchronized List<AdNative> getCachedAds(String placement) {
        List<AdNative> ads = cache.remove(placement);
        return ads == null ? new ArrayList<AdNative>() : ads;
    }

    public static void loadAds(String placement) {
        Log.d("NativeAdLoader", "loadAds(" + placement + "): no ad server, nothing is loaded");
    }

    public static synchronized void putCachedAd(String placement, AdNative ad) {
        List<AdNative> ads = cache.get(placement);
        if (ads == null) {
            ads = new ArrayList<>();
            cache.put(placement, ads);
        }
        ads.add(ad);
    }
}
