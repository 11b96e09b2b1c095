// Stand-in for the ad SDK's waterfall loader (WaterfallLoader), which cannot be had: it serves the
// ad the strategy server bid with for the placement (AdRequestBuilder.cacheAd), or no ad.
package com.lannotix.ads;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class WaterfallLoader {

    public interface WaterfallCallback {
        void onLoaded(WaterfallLoader waterfallLoader, List<AdItem> waterfall, AdError error);
    }

    private final PlacementAd ad;
    private WaterfallCallback callback;
    private WaterfallListener preloadListener;
    private AdItem item;
    private boolean cancelled;

    private WaterfallLoader(PlacementAd ad) {
        this.ad = ad;
    }

    /** Null when there is no ad to load. */
    public static WaterfallLoader create(Context context, PlacementAd ad) {
        return ad == null ? null : new WaterfallLoader(ad);
    }

    public AdConfig.VendorConfig getConfig() {
        return ad.getVendorConfig();
    }

    public void setCallback(WaterfallCallback callback) {
        this.callback = callback;
    }

    public void setPreloadListener(WaterfallListener listener) {
        this.preloadListener = listener;
    }

    public void preload() {
        if (cancelled || preloadListener == null) return;
        if (take()) {
            preloadListener.onPreloaded(item.getPrice());
        } else {
            preloadListener.onError(noFill());
        }
    }

    public void load() {
        if (cancelled || callback == null) return;
        if (take()) {
            callback.onLoaded(this, Collections.singletonList(item), null);
        } else {
            callback.onLoaded(this, null, noFill());
        }
    }

    public void cancel() {
        cancelled = true;
    }

    private boolean take() {
        if (item == null) item = AdRequestBuilder.takeCachedAd(ad.getPlacementId());
        return item != null;
    }

    private static AdError noFill() {
        return new AdError(AdErrorInfo.ADPLACEMENT_RETURN_NULL, "adPlacement return null");
    }
}
