/*
 * Maps the single rewarded app placement, Rewarded-Strategy, to the ad placement of the same name.
 * Any other name is logged and gives an empty list, and the type argument is never read.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

public class RewardedRelationship {
    public static final String RewardedStrategy="Rewarded-Strategy";
    public static List<String> getRewardedPlacements(String appPlacement, int type) {
        List<String> adPlacementList = new ArrayList<>();
        switch (appPlacement) {
            case RewardedStrategy:
                adPlacementList.add(RewardedStrategy);
                break;
            default:
                AppLogger.log("ExpressRelationship", appPlacement + " can't find adPlacementList");
                break;
        }
        return adPlacementList;
    }


}
