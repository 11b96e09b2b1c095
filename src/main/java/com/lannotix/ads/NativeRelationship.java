/*
 * Names the app-level native placements and maps each one to the ad placement names to load. Most
 * feature screens resolve to the shared Native-Strategy placement, so activating any of them
 * requests the same ad placement. A few map to their own names: FreezeN for the app lock,
 * HomeAppMT for the home page, FastBoostWidgetStrategy and BoostDone. CableFeedStrategy,
 * InAppContentFeedStrategy and Native-Strategy map to themselves.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

public class NativeRelationship {

    public static final String INTRUDER = "Intruder";
    public static final String APP_LOCKER_NATIVE = "AppLockerNative";
    /**
     * Its value, Done, differs from the express DONE value, DonePageExpress, so the native and
     * express done-page names never collide.
     */
    public static final String DONE = "Done";
    public static final String UN_INSTALL = "UninstallFragment";
    public static final String CALL_ASSISTANT_BLACK_LIST = "CallAssistantBlackList";
    public static final String BIG_FILE_HOME = "BigFileHome";
    public static final String BIG_FILE_DETAIL = "BigFileDetail";
    public static final String BLURRY_PHOTO = "BlurryPhoto";
    public static final String CACHE_PHOTO = "CachePhoto";
    public static final String HOME_PAGE = "HomePage";
    public static final String BROWSER_BOOKMARKS = "BrowserBookmarks";
    public static final String BROWSER_HISTORY = "BrowserHistory";
    public static final String BROWSER_MAINPAGE = "BrowserMainPage";
    /**
     * Serves both as an app-level name and as the ad placement name. The switch maps it to itself,
     * just as the many feature screens map to it.
     */
    public static final String NativeStrategy="Native-Strategy";
    public static final String DONE_CARDLIST="DoneCardList";
    public static final String CABLE_FEED_STRATEGY="CableFeedStrategy";
    public static final String FREE_UP_SPACE="FreeUpSpace";
    public static final String FAST_BOOST="FastBoost";
    public static final String IN_APP_CONTENT_FEED_STRATEGY="InAppContentFeedStrategy";

    public static final String ME_FRAGMENT="MeFragment";
    public static final String DOWNLOADS_CLEAN="DownloadsClean";
    public static final String TOOLS_FRAGMENT="ToolsFragment";

    public static final String ORGANIZER_BLOCKED = "OrganizerBlocked";
    public static final String PRIVATE_MESSAGE = "PrivateMessage";
    /**
     * These values equal the literal names the main-process update passes to the native wrapper,
     * such as GameBoost and GameBoostPop, so those literals resolve through this switch.
     */
    public static final String GAME_BOOST = "GameBoost";
    public static final String GAME_BOOST_POP = "GameBoostPop";

    public static final String PHOTO_MANAGER_MAIN = "PhotoManagerMain";
    public static final String SCREENSHOT = "ScreenShot";
    public static final String SECURITY_REPORT = "SecurityReport";
    public static final String SIMILAR_PHOTOS = "SimilarPhotos";

    /**
     * type changes the result only for PRIVATE_MESSAGE and the done pages. PRIVATE_MESSAGE gives
     * Native-Strategy only for type 1 and an empty list otherwise. DONE and DONE_CARDLIST give
     * BoostDone for 0, BoostDone then Native-Strategy for 1, and nothing for any other value.
     * Unknown names are logged and give an empty list. A null name throws, because a switch on a
     * String calls hashCode.
     */
    public static List<String> getNativePlacements(String appPlacement, int type) {
        List<String> adPlacementList = new ArrayList<>();
        switch (appPlacement) {
            case INTRUDER:
            case DOWNLOADS_CLEAN:
            case ME_FRAGMENT:
            case TOOLS_FRAGMENT:
            case ORGANIZER_BLOCKED:
            case NativeRelationship.BROWSER_BOOKMARKS:
            case NativeRelationship.BROWSER_HISTORY:
            case NativeRelationship.BROWSER_MAINPAGE:
            case UN_INSTALL:
            case SECURITY_REPORT:
            case SIMILAR_PHOTOS:
            case SCREENSHOT:
            case PHOTO_MANAGER_MAIN:
            case GAME_BOOST_POP:
            case GAME_BOOST:
            case CACHE_PHOTO:
            case CALL_ASSISTANT_BLACK_LIST:
            case BIG_FILE_HOME:
            case BIG_FILE_DETAIL:
            case NativeRelationship.BLURRY_PHOTO:
            case FREE_UP_SPACE:
                adPlacementList.add(NativeStrategy);
                break;
            case PRIVATE_MESSAGE:
                if(type==1){
                    adPlacementList.add(NativeStrategy);
                }
                break;
            case APP_LOCKER_NATIVE:
                adPlacementList.add("FreezeN");
                break;
            case DONE:
            case DONE_CARDLIST:
                if(type==0){
                    adPlacementList.add("BoostDone");
                }else if(type==1){
                    adPlacementList.add("BoostDone");
                    adPlacementList.add(NativeStrategy);
                }
                break;
            case HOME_PAGE:
                adPlacementList.add("HomeAppMT");
                break;
            case CABLE_FEED_STRATEGY:
                adPlacementList.add(CABLE_FEED_STRATEGY);
                break;
            case NativeStrategy:
                adPlacementList.add(NativeStrategy);
                break;
            case FAST_BOOST:
                adPlacementList.add( "FastBoostWidgetStrategy");
                break;
            case IN_APP_CONTENT_FEED_STRATEGY:
                adPlacementList.add(IN_APP_CONTENT_FEED_STRATEGY);
                break;
            default:
                AppLogger.log("NativeRelationship", appPlacement + " can't find adPlacementList");
                break;
        }
        return adPlacementList;
    }


}
