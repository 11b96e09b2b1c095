// Stand-in for the ad SDK's rewarded-video manager (RewardedAdManager), which cannot be had: it keeps
// which rewarded-video placements are active. No ad is served.
package com.lannotix.ads;

import java.util.HashSet;
import java.util.Set;

public class RewardedAdManager {

    private static final RewardedAdManager INSTANCE = new RewardedAdManager();

    private final Set<String> active = new HashSet<>();

    public static RewardedAdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void activate(String placement) {
        active.add(placement);
    }

    public synchronized boolean isActive(String placement) {
        return active.contains(placement);
    }
}
