// Stand-in for the ad SDK's placement activation (PlacementCommitter), which cannot be had: it keeps
// which placements are active and how many ads each has been asked to hold ready. No ad is served
// until a test's own putReadyAd call puts one in.
package com.lannotix.ads;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlacementCommitter {

    private static final Set<String> active = new HashSet<>();
    private static final Map<String, Integer> pending = new HashMap<>();
    private static final Map<String, List<AdNative>> ready = new HashMap<>();

    public static synchronized void commit(Collection<String> activePlacements, Collection<String> deactivePlacements) {
        active.addAll(activePlacements);
        active.removeAll(deactivePlacements);
    }

    /** Asks the placement to hold count ads ready. */
    public static synchronized void commit(String placement, int count) {
        pending.put(placement, count);
    }

    /** Ads held ready for the placement: none until an ad is put in. */
    public static synchronized int getPendingCount(String placement) {
        List<AdNative> ads = ready.get(placement);
        return ads == null ? 0 : ads.size();
    }

    public static synchronized int getRequestedCount(String placement) {
        Integer count = pending.get(placement);
        return count == null ? 0 : count;
    }

    public static synchronized void clear(String placement) {
        pending.remove(placement);
    }

    public static synchronized boolean isActive(String placement) {
        return active.contains(placement);
    }

    /** A test's own call: puts one filled ad into the placement, ready to be shown. */
    public static synchronized void putReadyAd(String placement, AdNative ad) {
        List<AdNative> ads = ready.get(placement);
        if (ads == null) {
            ads = new LinkedList<>();
            ready.put(placement, ads);
        }
        ads.add(ad);
    }

    /** Takes the placement's oldest ready ad, or null when it holds none. */
    public static synchronized AdNative takeReadyAd(String placement) {
        List<AdNative> ads = ready.get(placement);
        return ads == null || ads.isEmpty() ? null : ads.remove(0);
    }
}
