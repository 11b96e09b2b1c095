/*
 * Keeps the app-wide queues of ads for the done page: native ads copied from the loader cache for
 * the "Done" placement, and express ads for the "DonePageExpress" placement. The hold methods fill
 * a queue and report whether an ad is likely to be available. The get methods hand out the head of
 * a queue and remove it. PromoteUtil calls holdExpressAd and then holdNativeAd when it decides
 * whether to open the promote screen.
 */
package com.lannotix.ads;

import android.support.annotation.Nullable;

import com.dravovel.cn.R;
import com.irg.app.framework.IRGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能：管理NativeAd
 */
public class PromoteAdHolder {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PromoteAdHolder instance;

    private List<AdNative> nativeAdList;
    private List<ExpressAd> expressAdList;
    private List<ExpressAd> boostExpressAdList;


    public static PromoteAdHolder getInstance() {
        if (instance == null) {
            synchronized (PromoteAdHolder.class) {
                if (instance == null) {
                    instance = new PromoteAdHolder();
                }
            }
        }
        return instance;
    }

    private PromoteAdHolder() {
        nativeAdList = new ArrayList<>();
        expressAdList = new ArrayList<>();
        boostExpressAdList = new ArrayList<>();
    }

    /**
     * 请求native广告
     *
     * @return 是否成功请求广告
     */
    public boolean holdNativeAd() {
        AppLogger.log("PROMOTE_AD_HOLDER", "holdNativeAd(), acbNativeAdList.size = " + nativeAdList.size());

        if (!NetworkUtils.isNetworkAvailable()) {
            AppLogger.log("PROMOTE_AD_HOLDER", "holdNativeAd(), no network");
            return false;
        }

        // An ad already held counts as success, so repeated calls do not pull more ads from the
        // cache.
        if (!nativeAdList.isEmpty()) {
            return true;
        }

        // Copies every cached "Done" ad into the queue and records the fetch; a null or empty
        // cache is tracked as a failed fetch and the method returns false.
        List<AdNative> manyInOneAdList = NativeAdLoader.getCachedAds("Done");
        if (manyInOneAdList != null && !manyInOneAdList.isEmpty()) {
            nativeAdList.addAll(manyInOneAdList);
            AnalyticsTracker.track("DonePage_NativeAds_Fetched", new String[]{"AdPlacement", "ManyInOne"});
            AppLogger.log("PROMOTE_AD_HOLDER", "holdNativeAd(), fetch manyInOneAdLis size is " + manyInOneAdList.size());
            AnalyticsTracker.track("App_ManyInOne_Status", new String[]{"Content", "DonePage", "Action", "Fetch", "Result", "Success"});
            return true;
        }

        AnalyticsTracker.track("App_ManyInOne_Status", new String[]{"Content", "DonePage", "Action", "Fetch", "Result", "Fail"});
        return false;
    }

    @Nullable
    public AdNative getNativeAd() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return null;
        }
        // With the queue empty, the cache is read again and its first ad is returned without being
        // added to nativeAdList, so this path does not shrink any queue held here.
        if (nativeAdList.isEmpty()) {
            // 尝试从ManyInOne再次获取
            List<AdNative> manyInOneAdList = NativeAdLoader.getCachedAds("Done");
            if (manyInOneAdList != null && !manyInOneAdList.isEmpty()) {
                AnalyticsTracker.track("DonePage_NativeAds_Fetched", new String[]{"AdPlacement", "BoostDone"});
                return manyInOneAdList.get(0);
            } else {
                return null;
            }
        }
        // Removes the head, so each held ad is handed out at most once.
        return nativeAdList.remove(0);
    }

    public boolean holdExpressAd() {
        boolean holdSuccess = false;
        // Success depends only on the pending count PlacementCommitter reports for
        // "DonePageExpress" being above zero, not on the ad object built below.
        int readyExpressAdCount = PlacementCommitter.getPendingCount("DonePageExpress");
        if (readyExpressAdCount > 0) {
            holdSuccess = true;
        }

        // When an express ad is already queued, no second one is built; the count read above still
        // decides the result.
        if (!expressAdList.isEmpty()) {
            return holdSuccess;
        }

        ExpressAd expressAd = new ExpressAd(IRGApplication.AUx(), "DonePageExpress", false);
        expressAd.setCustomLayout(new ExpressAdConfigBuilder(IRGApplication.getContext())
                .adChoiceViewId(R.id.promote_ad_choice)
                .primaryViewId(R.id.promote_ad_primary_view)
                .iconViewId(R.id.ad_icon_view_promote_ad_icon)
                .titleViewId(R.id.promote_ad_title)
                .bodyViewId(R.id.promote_ad_body)
                .callToActionViewId(R.id.promote_ad_button));

        // Created with 0 here; PromoteAdPresenter later sets 3 on the ad it shows.
        expressAd.setAutoSwitchAd(0);

        expressAd.setActionListener(new AdView.AdActionListener() {
            @Override
            public void onAdProgress(AdView adView, float progress) {

            }

            @Override
            public void onAdFailed(AdView adView, AdError adError) {
                // A failed ad leaves the queue and is destroyed, so getExpressAd cannot return it,
                // and the next holdExpressAd builds a fresh one.
                expressAdList.remove(adView);
                adView.destroy();
            }
        });

        expressAdList.add(expressAd);

        return holdSuccess;
    }

    @Nullable
    public ExpressAd getExpressAd() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return null;
        }

        if (expressAdList.isEmpty()) {
            return null;
        }

        ExpressAd expressAd = expressAdList.get(0);
        // Only a ready head is removed; an unready one stays queued and null is returned, so a
        // later call can try again.
        if (expressAd.isReady()) {
            return expressAdList.remove(0);
        } else {
            return null;
        }
    }

    public boolean isAdDisabled() {
        // Compares two equal literals, so this returns false.
        return !"0".equals("0");
    }


    public ExpressAd getBoostExpressAd() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return null;
        }

        if (boostExpressAdList.isEmpty()) {
            return null;
        }

        // Same rule as getExpressAd, but applied to boostExpressAdList.
        ExpressAd expressAd = boostExpressAdList.get(0);
        if (expressAd.isReady()) {
            return boostExpressAdList.remove(0);
        } else {
            return null;
        }
    }


}
