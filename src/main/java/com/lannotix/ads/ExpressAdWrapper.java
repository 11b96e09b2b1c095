/*
 * Collects express placement names to switch on or off and hands both sets to PlacementCommitter
 * in a single commit. The last call made for a given name wins, because activating removes the
 * name from the deactivate set and deactivating removes it from the activate set. Each name
 * therefore sits in at most one set. Both methods return the wrapper, so calls can be chained.
 */
package com.lannotix.ads;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpressAdWrapper {
    private Set<String> activePlacements;
    private Set<String> deactivePlacements;

    public ExpressAdWrapper() {
        activePlacements = new HashSet<>();
        deactivePlacements = new HashSet<>();
    }

    public ExpressAdWrapper activatePlacements(String... appPlacements) {
        List<String> appPlacementList= Arrays.asList(appPlacements);
        activePlacements.addAll(appPlacementList);
        deactivePlacements.removeAll(appPlacementList);
        AppLogger.log("ExpressAdWrapper","AcbExpressAdActivator activePlacementInProcess() appPlacements : "+Arrays.toString(appPlacements));
        return this;
    }

    public ExpressAdWrapper deactivatePlacements(String... appPlacements) {
        List<String> appPlacementList= Arrays.asList(appPlacements);
        activePlacements.removeAll(appPlacementList);
        deactivePlacements.addAll(appPlacementList);
        AppLogger.log("ExpressAdWrapper","AcbExpressAdActivator deactivePlacementInProcess() appPlacements : "+Arrays.toString(appPlacements));
        return this;
    }

    /**
     * Sends the current sets without clearing them, so calling commit again resends the same
     * state.
     */
    public void commit() {
        PlacementCommitter.commit(activePlacements,deactivePlacements);
        AppLogger.log("ExpressAdWrapper","AcbExpressAdActivator commit()");
    }
}
