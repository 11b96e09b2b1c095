/*
 * Decides what the app opens after a task finishes: the promote ad screen, a recommendation, or
 * the done page list. launchPromote records the module in PromoteState, tracks and then removes
 * the origin extras on the caller's intent, and asks shouldShowPromoteAd. That check holds an
 * express or native ad through PromoteAdHolder. If no ad is chosen, a RecommendHandler picked by
 * strategy is shown and a stored counter is raised; with no handler, DonePageListActivity opens.
 * getPromoteStrategy returns "3", so whether RecommendManager has a recommendation for the module
 * decides the path. The preload and prefetch helpers commit or load the ad placements ahead of
 * that decision.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dravovel.cn.module.donepage.donepageresult.donepagead.PromoteAdActivity;
import com.dravovel.cn.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.dravovel.cn.module.setting.SettingProvider;
import com.irg.app.framework.IRGApplication;

/**
 * Promote工具类
 */
public class PromoteUtil {

    /**
     * Commits one "DonePageExpress" slot because isPromoteAdEnabled returns true, runs
     * AdPreloader.preloadAll, and commits "DoneCardListExpress" only when isPromoteAdBlocked is
     * true, which it is not. moduleName is only logged.
     */
    public static void preloadAd(String moduleName) {
        AppLogger.log("PromoteUtil", "preLoadAd(),  moduleName = " + moduleName);
        AppLogger.log("PromoteUtil", "preLoadAd(), load ad with null listener");

        if (isPromoteAdEnabled()) {
            //开启预加载
            PlacementCommitter.commit("DonePageExpress", 1);
        }
        AdPreloader.preloadAll();

        if (isPromoteAdBlocked()) {
            PlacementCommitter.commit("DoneCardListExpress", 1);
        }
    }

    public static void startPromoteActivity(Activity activity, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        // Passes no preceding intent and false for removing the entrance animator, so the result
        // screen starts alone and the recommendation branch can run.
        launchPromote(false, null, activity, moduleName, toolbarTitle, labelTitle, labelSubtitle);
    }

    private static void launchPromote(boolean isRemoveEntranceAnimator, @Nullable Intent precedingIntent, Activity activity,
                                      String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        AppLogger.log("PromoteUtil", "startPromoteActivity(), moduleName = " + moduleName
                + ", toolbar title = " + toolbarTitle + "label title = " + labelTitle + ", label subtitle = " + labelSubtitle);

        // Marks the flow active for this module before any screen starts, so PromoteState reflects
        // it whichever branch is taken.
        PromoteState.getInstance().setModuleName(moduleName);

        String origin = "";
        Intent intent = activity.getIntent();
        if (intent != null) {
            // origin becomes null when the extra is missing; the empty default remains only when
            // the activity has no intent, and either value is passed on in the extras.
            origin = intent.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(origin)) {
                // Each origin extra is removed after it is tracked, so a second launch from the
                // same activity does not count that origin twice.
                intent.removeExtra("EXTRA_ORIGIN_NAME");//统计后置空
                AnalyticsTracker.track("DonePage_Origin", new String[]{"Origin", origin});
                AppLogger.log("PromoteUtil", "logEvent(), DonePage_Origin, " + "Origin = " + origin);
            }

            String originExternalPushName = intent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            AppLogger.log("push_style", "DonePage_Origin, " + "Origin = " + origin + " EXTRA_ORIGIN_EXTERNAL_PUSH_NAME = " + originExternalPushName);
            if (!TextUtils.isEmpty(originExternalPushName)) {
                intent.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");//统计后置空
                AnalyticsTracker.track("DonePage_Origin_Push", new String[]{"Push", originExternalPushName});
                AppLogger.log("PromoteUtil", "logEvent(), DonePage_Origin_Push, " + "Push = " + originExternalPushName);
            }

            String originExternalBannerName = intent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_BANNER_NAME");

            if (!TextUtils.isEmpty(originExternalBannerName)) {
                intent.removeExtra("EXTRA_ORIGIN_EXTERNAL_BANNER_NAME");//统计后置空
                // Banner origins are tracked under the same event name as pushes and are told
                // apart by the "Banner" key.
                AnalyticsTracker.track("DonePage_Origin_Push", new String[]{"Banner", originExternalBannerName});
                AppLogger.log("PromoteUtil", "logEvent(), DonePage_Origin_Push, " + "Banner = " + originExternalBannerName);
            }
        }

        // Holding an ad happens inside this check, so calling it changes the queues in
        // PromoteAdHolder.
        if (shouldShowPromoteAd(moduleName)) {
            Intent promoteIntent = new Intent(activity, PromoteAdActivity.class);
            promoteIntent.putExtra(PromoteAdActivity.EXTRA_KEY_MODULE_NAME, moduleName);
            promoteIntent.putExtra(PromoteAdActivity.EXTRA_KEY_ORIGIN, origin);
            promoteIntent.putExtra(PromoteAdActivity.EXTRA_KEY_TOOLBAR_TITLE, toolbarTitle);
            promoteIntent.putExtra(PromoteAdActivity.EXTRA_KEY_LABEL_TITLE, labelTitle);
            promoteIntent.putExtra(PromoteAdActivity.EXTRA_KEY_LABEL_SUBTITLE, labelSubtitle);
            promoteIntent.putExtra(PromoteAdActivity.EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR, isRemoveEntranceAnimator);
            promoteIntent.putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE"
                    , activity.getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", false));
            // Without a preceding intent the ad screen starts alone. With one, both intents start
            // together as a stack with the preceding one beneath, and a failure is only printed. A
            // zero transition replaces the default activity animation.
            if (precedingIntent == null) {
                activity.startActivity(promoteIntent);
                activity.overridePendingTransition(0, 0);
            } else {
                try {
                    activity.startActivities(new Intent[]{precedingIntent, promoteIntent});
                    activity.overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            RecommendHandler recommendHandler = null;
            // Recommendations are considered only when there is no preceding intent; otherwise the
            // handler stays null and the list screen opens.
            if (precedingIntent == null) { //precedingIntent为空时才处理推荐
                // Strategies "1" and "2" choose by how many recommendations have already been
                // shown. For "2", the first launch shows an interstitial when both settings are
                // off and a card otherwise, the second launch shows a list, and later launches
                // show none. Strategy "3" and any unknown value ask RecommendManager for the
                // module's handler.
                switch (getPromoteStrategy()) {
                    case "0":
                        // 0次
                        recommendHandler = null;
                        break;
                    case "1":
                        // 1次
                        if (getRecommendCount() == 0) {
                            if (!SettingProvider.isPrimarySettingEnabled(IRGApplication.AUx())
                                    && !SettingProvider.isSecondarySettingEnabled(IRGApplication.AUx())) {
                                recommendHandler = new InterstitialRecommend();
                            } else {
                                recommendHandler = new ListRecommend();
                            }
                        }
                        break;
                    case "2":
                        // 2次
                        if (getRecommendCount() == 0) {
                            if (!SettingProvider.isPrimarySettingEnabled(IRGApplication.AUx())
                                    && !SettingProvider.isSecondarySettingEnabled(IRGApplication.AUx())) {
                                recommendHandler = new InterstitialRecommend();
                            } else {
                                recommendHandler = new CardRecommend();
                            }
                        } else if (getRecommendCount() == 1) {
                            recommendHandler = new ListRecommend();
                        }
                        break;
                    case "3":
                    default:
                        recommendHandler = RecommendManager.getInstance().getHandler(moduleName);
                        Log.i("123", "123");
                        break;
                }
            }

            if (recommendHandler != null) {
                PrefStore prefStore = PrefStore.getInstance(IRGApplication.AUx(), "donepage_recommend");
                // Raised before show, counting each recommendation shown; the strategy checks read
                // the same key.
                prefStore.putInt("PREF_KEY_RECOMMEND_COUNTS", getRecommendCount() + 1);

                recommendHandler.show(activity, moduleName, origin, toolbarTitle, labelTitle, labelSubtitle);
            } else {
                // Fallback when there is no handler: the list screen gets the same module, titles,
                // labels, origin and flags that the ad screen would have received.
                Intent donePageListIntent = new Intent(activity, DonePageListActivity.class);
                donePageListIntent.putExtra(DonePageListActivity.EXTRA_KEY_MODULE_NAME, moduleName);
                donePageListIntent.putExtra(DonePageListActivity.EXTRA_KEY_TOOLBAR_TITLE, toolbarTitle);
                donePageListIntent.putExtra(DonePageListActivity.EXTRA_KEY_LABEL_TITLE, labelTitle);
                donePageListIntent.putExtra(DonePageListActivity.EXTRA_KEY_LABEL_SUBTITLE, labelSubtitle);
                donePageListIntent.putExtra(DonePageListActivity.EXTRA_KEY_ORIGIN, origin);
                donePageListIntent.putExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", isRemoveEntranceAnimator);
                donePageListIntent.putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE"
                        , activity.getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", false));

                if (precedingIntent == null) {
                    activity.startActivity(donePageListIntent);
                    activity.overridePendingTransition(0, 0);
                } else {
                    try {
                        activity.startActivities(new Intent[]{precedingIntent, donePageListIntent});
                        activity.overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * An ad is tried only once the strategy's gate is met: "0" always, "1" and "2" after that many
     * recorded recommendations, and "3" or any other value only when RecommendManager has a
     * recommendation for the module. When the gate fails, no ad is held.
     */
    private static boolean shouldShowPromoteAd(String moduleName) {
        boolean shouldShowAd = false;
        switch (getPromoteStrategy()) {
            case "0":
                // 每次Promote页面都显示
                shouldShowAd = isPromoteContentReady();
                break;
            case "1":
                if (getRecommendCount() >= 1) {
                    shouldShowAd = isPromoteContentReady();
                }
                break;
            case "2":
                if (getRecommendCount() >= 2) {
                    shouldShowAd = isPromoteContentReady();
                }
                break;
            case "3":
            default:
                if (RecommendManager.getInstance().hasRecommend(moduleName)) {
                    shouldShowAd = isPromoteContentReady();
                }
                break;
        }

        return shouldShowAd;

    }

    private static String getPromoteStrategy() {
        return "3";
    }

    private static boolean isPromoteContentReady() {
        // holdNativeAd runs only when holdExpressAd returns false, and holdExpressAd may still
        // have queued an express ad by then.
        if (PromoteAdHolder.getInstance().holdExpressAd() || PromoteAdHolder.getInstance().holdNativeAd()) {
            return true;
        } else {
            return false;
        }
    }

    private static int getRecommendCount() {
        PrefStore prefStore = PrefStore.getInstance(IRGApplication.AUx(), "donepage_recommend");
        // Stored in the "donepage_recommend" preferences and read as 0 before the first
        // recommendation.
        return prefStore.getInt("PREF_KEY_RECOMMEND_COUNTS", 0);
    }

    public static boolean isPromoteAdEnabled() {
        return true;
    }

    public static boolean isPromoteAdBlocked() {
        return false;
    }


    public static void prefetchNativeAds() {
        if (!PromoteUtil.isPromoteAdEnabled()) {
            return;
        }

        // Fills the same "Done" cache that holdNativeAd and getNativeAd read from.
        NativeAdLoader.loadAds("Done");
    }

    public static void releaseExpressAd() {
        if (!PromoteUtil.isPromoteAdEnabled()) {
            return;
        }

        // Clears the "DonePageExpress" commit that preloadAd makes.
        PlacementCommitter.clear("DonePageExpress");
    }


    public static void incrementInterstitialShowCount() {
        final PrefStore pref = PrefStore.getInstance(IRGApplication.AUx(), "optimizer_done_page_interstitial_ad_info");
        // An absent key reads as 0, so the first call stores 1.
        final int count = pref.getInt("PREF_KEY_DONE_PAGE_INTERSTITIAL_AD_SHOW_COUNT", 0) + 1;
        pref.putInt("PREF_KEY_DONE_PAGE_INTERSTITIAL_AD_SHOW_COUNT", count);
    }

    public static boolean isSmallScreen() {
        DisplayMetrics dm = IRGApplication.AUx().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Compares raw pixel width, not dp: a screen 480 px wide counts as small at any density,
        // and one 720 px wide does not.
        return screenWidth < 540;

    }



}
