/*
 * Names the app-level express placements and maps each one to the ad placement names to load. Many
 * features share the single Express-Strategy ad placement, so activating any one of them resolves
 * to the same ad placement as the others. Only SMART_LOCKER reads the type argument.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

public class ExpressRelationship {

    public static final String CALL_IDLE_ALERT = "CallIdleAlert";
    public static final String INTERNAL_BOOSTPROMOTE = "InternalBoostPromote";
    public static final String INTERNAL_CPUPROMOTE = "InternalCpuPromote";
    public static final String INTERNAL_ORGANIZERPROMOTE = "InternalOrganizerPromote";
    public static final String INTERNAL_SECURITYPROMOTE = "InternalSecurityPromote";
    public static final String APPLOCKER_EXPRESS = "AppLockerExpress";
    public static final String CHARGING_IMPROVER = "ChargingImprover";
    public static final String WIFI_SPEED_MONITOR = "WifiSpeedMonitor";
    public static final String SMART_LOCKER = "SmartLocker";
    public static final String SCHEDULE_SCAN = "ScheduleScan";
    /**
     * Same string as the literal the main-process update passes to the express wrapper, so both
     * resolve here to MoreSpace.
     */
    public static final String BROWSING_MAINPAGE = "BrowsingMainPage";
    public static final String DONE = "DonePageExpress";
    public static final String AUTO_BOOST = "AutoBooster";
    /**
     * The same string value appears as a native name in NativeRelationship, so the express and
     * native maps each hold an entry for it.
     */
    public static final String FREE_UP_SPACE = "FreeUpSpace";
    public static final String AppExpressStrategy = "AppExpressStrategy";
    public static final String COIN_ALERT = "CoinAlertStrategy";

    /**
     * Returns a new list on each call. For SMART_LOCKER, type 0 gives CableStrategy alone, and any
     * other value adds Express-Strategy after it. BROWSING_MAINPAGE maps to MoreSpace, DONE to
     * BoostDoneExpress-Strategy and AUTO_BOOST to AutoBoost. An unknown name is logged and gives
     * an empty list. A null name throws, because a switch on a String calls hashCode.
     */
    public static List<String> getExpressPlacements(String appPlacement, int type) {
        List<String> adPlacementList = new ArrayList<>();
        switch (appPlacement) {
            case CALL_IDLE_ALERT:
                adPlacementList.add("LumenExpressN");
                break;
            case INTERNAL_BOOSTPROMOTE:
            case INTERNAL_CPUPROMOTE:
            case INTERNAL_ORGANIZERPROMOTE:
            case INTERNAL_SECURITYPROMOTE:
            case APPLOCKER_EXPRESS:
            case CHARGING_IMPROVER:
            case WIFI_SPEED_MONITOR:
            case SCHEDULE_SCAN:
            case ExpressRelationship.FREE_UP_SPACE:
            case AppExpressStrategy:
                adPlacementList.add("Express-Strategy");
                break;
            case BROWSING_MAINPAGE:
                adPlacementList.add("MoreSpace");
                break;
            case SMART_LOCKER:
                if(type==0){
                    adPlacementList.add("CableStrategy");
                }else{
                    adPlacementList.add("CableStrategy");
                    adPlacementList.add("Express-Strategy");
                }
                break;
            case DONE:
                adPlacementList.add("BoostDoneExpress-Strategy");
                break;
            case ExpressRelationship.AUTO_BOOST:
                adPlacementList.add("AutoBoost");
                break;
            case COIN_ALERT:
                adPlacementList.add("CoinAlertStrategy");
                break;
            default:
                AppLogger.log("ExpressRelationship", appPlacement + " can't find adPlacementList");
                break;
        }
        return adPlacementList;
    }


}
