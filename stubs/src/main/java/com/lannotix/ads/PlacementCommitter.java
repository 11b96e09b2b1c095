// Stand-in for the ad SDK's placement activation (PlacementCommitter), which cannot be had: it keeps
// which placements are active and how many ads each has been asked to hold ready. No ad is served.
package com.lannotix.ads;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlacementCommitter {

    private static final Set<String> active = new HashSet<>();
    private static final Map<String, Integer> pending = new HashMap<>();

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
        return 0;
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
}
