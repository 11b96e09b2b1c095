// Stand-in for the ad SDK's native ad manager (NativeAdManager), which cannot be had: it keeps which
// native placements are active. No ad is served.
package com.lannotix.ads;

import java.util.HashSet;
import java.util.Set;

public class NativeAdManager {

    private static final NativeAdManager INSTANCE = new NativeAdManager();

    private final Set<String> active = new HashSet<>();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void activate(String placement) {
        active.add(placement);
    }

    public synchronized void deactivate(String placement) {
        active.remove(placement);
    }

    public synchronized boolean isActive(String placement) {
        return active.contains(placement);
    }
}
