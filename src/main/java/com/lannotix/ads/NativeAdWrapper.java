/*
 * Buffers placement names into two sets and hands both to PlacementCommitter in a single call.
 * Each activate or deactivate call moves its names into one set and out of the other, so a name is
 * never in both. Calls can be chained in any order before commit.
 */
package com.lannotix.ads;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects native placement activate and deactivate requests and passes them on together at commit,
 * as ExpressAdWrapper does for express placements.
 */
public class NativeAdWrapper {
    private final Set<String> activePlacements = new HashSet<>();
    private final Set<String> deactivePlacements = new HashSet<>();

    /** The later call for a placement wins. */
    public NativeAdWrapper activatePlacements(String... appPlacements) {
        List<String> appPlacementList = Arrays.asList(appPlacements);
        activePlacements.addAll(appPlacementList);
        deactivePlacements.removeAll(appPlacementList);
        return this;
    }

    public NativeAdWrapper deactivatePlacements(String... appPlacements) {
        List<String> appPlacementList = Arrays.asList(appPlacements);
        activePlacements.removeAll(appPlacementList);
        deactivePlacements.addAll(appPlacementList);
        return this;
    }

    public void commit() {
        PlacementCommitter.commit(activePlacements, deactivePlacements);
        // The sets are not emptied here, so a second commit passes the same placements again.
        AppLogger.log("NativeAdWrapper", "commit() active: " + activePlacements + ", deactive: " + deactivePlacements);
    }
}
