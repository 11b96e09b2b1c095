// Stand-in for the ad SDK's interstitial manager (InterstitialAdManager), which cannot be had: it
// keeps which interstitial placements are active and the layouts registered for them, and hands out
// an ad of an active placement only after a test's own call has put one in (no ad is fetched).
package com.lannotix.ads;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class InterstitialAdManager {

    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    private final Set<String> active = new HashSet<>();
    private final Map<String, Queue<InterstitialAd>> ads = new HashMap<>();
    private InterstitialLayoutConfig layoutConfig;

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void activatePlacements(String... placements) {
        active.addAll(Arrays.asList(placements));
    }

    public synchronized void deactivatePlacements(String... placements) {
        active.removeAll(Arrays.asList(placements));
    }

    public synchronized boolean isActive(String placement) {
        return active.contains(placement);
    }

    /** The layout the interstitials are drawn in. */
    public synchronized void registerPlacement(InterstitialLayoutConfig layout, NativeContentLayoutConfig content) {
        layoutConfig = layout;
    }

    public synchronized InterstitialLayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    /** Puts in an ad for the placement, as a fill from the ad network would. */
    public synchronized void putAd(String placement, InterstitialAd ad) {
        if (!ads.containsKey(placement)) {
            ads.put(placement, new ArrayDeque<InterstitialAd>());
        }
        ads.get(placement).add(ad);
    }

    /** The next ad of an active placement, or null when it is inactive or has none. */
    public synchronized InterstitialAd takeAd(String placement) {
        Queue<InterstitialAd> queue = ads.get(placement);
        return active.contains(placement) && queue != null ? queue.poll() : null;
    }
}
