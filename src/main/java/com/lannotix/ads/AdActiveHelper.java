/*
 * Decides which ad placements are switched on in the main process and in the ':work' process, and
 * keeps that choice current as settings change. Every decision starts from isAdsEnabled, which
 * returns true when PurchaseManager reports a purchase and otherwise reads an AdsEnable flag for
 * the Store channel from ConfigManager. Each init method registers broadcast receivers, content
 * observers and, in the work process, an app-lock listener, all of which call back into update
 * methods. Each update method builds new native, express or rewarded wrappers, queues activations
 * and deactivations, and commits them. Interstitial, rewarded and standby native ads are toggled
 * directly on their managers instead. The initialized flag lets only the first init call made in a
 * process register anything.
 */
package com.lannotix.ads;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockManager;
import com.dravovel.cn.module.blockednotificationdata.BlockedNotificationProvider;
import com.dravovel.cn.module.setting.SettingProvider;
import com.irg.app.framework.IRGApplication;

import java.util.ArrayList;
import java.util.List;

public class AdActiveHelper {

    /**
     * Set once by whichever init method runs first, and never reset in the shown code. Because the
     * instance is a per-process singleton, receivers and observers are registered at most once per
     * process.
     */
    private boolean initialized;

    /**
     * The nested holder class is loaded only on the first getInstance call, so the JVM's class
     * initialization creates the single instance lazily and without explicit locking.
     */
    public static AdActiveHelper getInstance() {
        return AdActiveHelper.InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private static final AdActiveHelper INSTANCE = new AdActiveHelper();
    }

    private AdActiveHelper() {
    }

    /**
     * Returns true at once when PurchaseManager reports a purchase. Otherwise it resolves a Store
     * channel name and returns the AdsEnable boolean stored for that channel under Application,
     * ChannelInfo, Store in ConfigManager. Every update method in this class gates its placements
     * on this result, so any change to that config key flips all of them on the next update.
     */
    public boolean isAdsEnabled() {
        if (PurchaseManager.isPurchased()) {
            return true;
        }
        String channelInfo;
        // getChannel must not return null, because isEmpty is called on its result directly. An
        // empty string falls through to the default Store channel.
        if (!ChannelManager.getInstance().getChannel("Store").isEmpty()) {
            channelInfo = ChannelManager.getInstance().getChannel("Store");
        } else {
            channelInfo = ChannelManager.getInstance().getDefaultChannel("Store");
        }
        Log.i("ChannelTest_AD_Active", channelInfo);
        Log.i("acd_ad_hw",String.valueOf(ConfigManager.getBoolean(true, "Application", "ChannelInfo", "Store", channelInfo, "AdsEnable")));
        return ConfigManager.getBoolean(true, "Application", "ChannelInfo", "Store", channelInfo, "AdsEnable");
    }

    /**
     * Starts an AdLoader load and forwards its ready or not-ready outcome to listener. A null
     * listener is accepted: the load still runs and the outcome is dropped.
     */
    public void registerAdListener(Context context, AdActiveListener listener) {
        AdLoader.load(context, new AdLoader.Callback() {
            @Override
            public void onReady() {
                if (listener != null) {
                    listener.onReady();
                }
            }

            @Override
            public void onNotReady() {
                if (listener != null) {
                    listener.onNotReady();
                }
            }
        });
    }

    /**
     * Receives the outcome of the load started by registerAdListener. Exactly one of the two
     * methods is called for each AdLoader callback.
     */
    public interface AdActiveListener {
        void onReady();

        void onNotReady();
    }

    /**
     * Starts the ad SDK and registers the interstitial layout only inside the init callback, so
     * registration waits for the SDK to report it is initialized. The layout pairs an outer view,
     * with its ad area, close button and custom title and subtitle, with an inner native content
     * view naming its action button, choice, subtitle, icon, primary view and title ids.
     * setTestMode runs right after initialize returns, not inside the callback.
     */
    public void initAdPlacements(Application application) {
        AdSdkManager.getInstance().initialize(application,
                new AdSdkManager.InitListener() {
                    @Override
                    public void onInitialized() {
                        InterstitialAdManager.getInstance().registerPlacement(
                                new InterstitialLayoutConfig(R.layout.acb_native_interstitial_effect_4, R.id.ad_area)
                                        .setCloseButton(R.id.close_btn)
                                        .setCustomSubtitle(R.id.custom_subtitle)
                                        .setCustomTitle(R.id.custom_title),
                                new NativeContentLayoutConfig(R.layout.acb_native_interstitial_effect_4_content)
                                        .setActionButton(R.id.action)
                                        .setChoice(R.id.choice)
                                        .setSubtitle(R.id.subtitle)
                                        .setIcon(R.id.icon)
                                        .setPrimaryView(R.id.primary_view)
                                        .setTitle(R.id.title)
                        );
                    }
                }
        );
        AdTestSettings.getInstance().setTestMode(false);
    }

    /**
     * 初始化广告
     */
    public void initAdOnMainProcess(Context context) {
        // The observers below deliver on the main looper, so any thread may call this.
        // initAdOnWorkProcess shares this flag, so in one process only whichever init runs first
        // takes effect.
        if (!initialized) {
            // The start time is used only for the elapsed-time log at the end. uptimeMillis is
            // monotonic, so the difference is not affected by wall-clock changes.
            long now = SystemClock.uptimeMillis();

            // Placements are set once right away, before any receiver exists, so the initial state
            // does not wait for a broadcast.
            updateMainProcessAdSwitch();

            IntentFilter configIntentFilter = new IntentFilter();
            configIntentFilter.addAction("irg.commons.config.CONFIG_CHANGED");
            // Any config change re-runs the whole main-process update, because both AdsEnable and
            // the Promote interstitial flags are read from ConfigManager.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateMainProcessAdSwitch();
                }
            }, configIntentFilter);

            IntentFilter appsflyerFilter = new IntentFilter();
            appsflyerFilter.addAction("irg.app.appsflyer.result");
            appsflyerFilter.addAction("irg.app.session.SESSION_START");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter also matches session start, but only the appsflyer result action
                    // triggers an update. Session-start broadcasts are received and ignored.
                    if ("irg.app.appsflyer.result".equals(intent.getAction())) {
                        updateMainProcessAdSwitch();
                    }
                }
            }, appsflyerFilter);

            // 通知过滤变化
            context.getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(IRGApplication.getContext()), true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Blocked-notification data affects only the organizer and private-message
                    // placements, so only those two are recomputed instead of running the full
                    // update.
                    updateOrganizerAdSwitch();
                    updatePrivateMessageAdSwitch();
                }
            });

            // Here the flag is set after every registration. If a registration throws, the flag
            // stays false and a later call repeats all registrations from the start.
            initialized = true;
            AppLogger.log("AdActiveHelper", "initAdOnMainProcess spent: " + (SystemClock.uptimeMillis() - now));
        }
    }

    /**
     * Recomputes every main-process placement from isAdsEnabled and then refreshes the organizer
     * and private-message placements. When the result is false, the native, express and rewarded
     * wrapper placements are deactivated, and the Wire, WireBack, Interstitial_Strategy1,
     * CashCenterInterstitialStrategy and ExitWireStrategy interstitials plus the rewarded strategy
     * are activated. When it is true, the wrapper placements are activated and those interstitials
     * are deactivated. Wire, Interstitial_Strategy1 and WireBack are deactivated only when their
     * Promote flags read true.
     */
    private void updateMainProcessAdSwitch() {
        long now = SystemClock.uptimeMillis();
        boolean iapPurchased = isAdsEnabled();
        AppLogger.log("AdActiveHelper", "updateMainProcessAdSwitch, iapPurchased = " + iapPurchased);

        // New wrappers on each call mean no names queued by an earlier run carry over.
        // ExpressAdWrapper only records names until commit.
        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper();
        ExpressAdWrapper expressAdWrapper = new ExpressAdWrapper();
        RewardedAdWrapper rewardedAdWrapper = new RewardedAdWrapper();
        // In both branches the manager calls are issued at once, while the wrapper changes are
        // sent only by the commits after the branch.
        if (!iapPurchased) {
            // 原生位
            nativeAdWrapper.deactivatePlacements("BigFileHome",
                    "BigFileDetail",
                    "CallAssistantBlackList",
                    "BlurryPhoto",
                    "CachePhoto",
                    "GameBoost",
                    "GameBoostPop",
                    "Intruder",
                    "PhotoManagerMain",
                    NativeRelationship.SECURITY_REPORT,
                    "ScreenShot",
                    "SimilarPhotos",
                    NativeRelationship.UN_INSTALL,
                    NativeRelationship.ME_FRAGMENT,
                    NativeRelationship.DOWNLOADS_CLEAN,
                    NativeRelationship.TOOLS_FRAGMENT,
                    NativeRelationship.DONE,
                    NativeRelationship.DONE_CARDLIST,
                    NativeRelationship.HOME_PAGE,
                    NativeRelationship.BROWSER_BOOKMARKS,
                    NativeRelationship.BROWSER_HISTORY,
                    NativeRelationship.BROWSER_MAINPAGE,
                    NativeRelationship.FREE_UP_SPACE,
                    NativeRelationship.NativeStrategy,
                    NativeRelationship.FAST_BOOST,
                    NativeRelationship.IN_APP_CONTENT_FEED_STRATEGY
            );
            //激励位
            rewardedAdWrapper.deactivatePlacements(RewardedRelationship.RewardedStrategy);
            // 一般高频位（高频穿插）
            expressAdWrapper.deactivatePlacements("BrowsingMainPage",
                    ExpressRelationship.FREE_UP_SPACE,
                    ExpressRelationship.DONE,
                    ExpressRelationship.COIN_ALERT,
                    ExpressRelationship.AppExpressStrategy
            );

            //插屏位
            InterstitialAdManager.getInstance().activatePlacements("Wire", "WireBack","Interstitial_Strategy1");
            //激励视频位
            RewardedAdManager.getInstance().activate(RewardedRelationship.RewardedStrategy);

            // 高频插屏位
            InterstitialAdManager.getInstance().activatePlacements("CashCenterInterstitialStrategy");

            // 高频插屏位(返回场景)
            InterstitialAdManager.getInstance().activatePlacements("ExitWireStrategy");
        } else {

            // 原生位
            nativeAdWrapper.activatePlacements("BigFileHome",
                    "BigFileDetail",
                    "CallAssistantBlackList",
                    "BlurryPhoto",
                    "CachePhoto",
                    "GameBoost",
                    "GameBoostPop",
                    "Intruder",
                    "PhotoManagerMain",
                    "ScreenShot",
                    NativeRelationship.SECURITY_REPORT,
                    "SimilarPhotos",
                    NativeRelationship.UN_INSTALL,
                    NativeRelationship.TOOLS_FRAGMENT,
                    NativeRelationship.ME_FRAGMENT,
                    NativeRelationship.DOWNLOADS_CLEAN,
                    NativeRelationship.HOME_PAGE,
                    NativeRelationship.BROWSER_BOOKMARKS,
                    NativeRelationship.BROWSER_HISTORY,
                    NativeRelationship.BROWSER_MAINPAGE,
                    NativeRelationship.DONE,
                    NativeRelationship.DONE_CARDLIST,
                    NativeRelationship.FREE_UP_SPACE,
                    NativeRelationship.FREE_UP_SPACE,
                    NativeRelationship.NativeStrategy,
                    NativeRelationship.FAST_BOOST,
                    NativeRelationship.IN_APP_CONTENT_FEED_STRATEGY
            );

            //激励位
            rewardedAdWrapper.activatePlacements(RewardedRelationship.RewardedStrategy);
            // 一般高频位（高频穿插）
            expressAdWrapper.activatePlacements(ExpressRelationship.FREE_UP_SPACE,
                    ExpressRelationship.DONE,
                    ExpressRelationship.COIN_ALERT,
                    ExpressRelationship.AppExpressStrategy
            );
            // BrowsingMainPage is added in a separate call. Because activatePlacements adds to a
            // set, the result is the same as listing it with the others above.
            expressAdWrapper.activatePlacements("BrowsingMainPage");

            //插屏位
            if (ConfigManager.getBoolean(true, "Application", "Modules", "Promote", "OpenInterstitial")) {
                // Wire and Interstitial_Strategy1 are switched off only when OpenInterstitial
                // reads true. Otherwise this branch leaves them in their previous state.
                InterstitialAdManager.getInstance().deactivatePlacements("Wire");
                InterstitialAdManager.getInstance().deactivatePlacements("Interstitial_Strategy1");
            }

            //返回插屏位
            if (ConfigManager.getBoolean(false, "Application", "Modules", "Promote", "ExitInterstitial")) {
                // WireBack follows ExitInterstitial the same way. The first argument here is
                // false, whereas the OpenInterstitial lookup passes true.
                InterstitialAdManager.getInstance().deactivatePlacements("WireBack");
            }

            // 高频插屏位
            InterstitialAdManager.getInstance().deactivatePlacements("CashCenterInterstitialStrategy");

            //高频插屏位（返回场景）
            InterstitialAdManager.getInstance().deactivatePlacements("ExitWireStrategy");
        }

        // The commits sit after both branches, so every path sends its queued changes, in the
        // order native, express, rewarded.
        nativeAdWrapper.commit();
        expressAdWrapper.commit();
        rewardedAdWrapper.commit();

        // The organizer and private-message placements also depend on isAdsEnabled. They are
        // therefore refreshed on every full update, not only on blocked-notification changes.
        updateOrganizerAdSwitch();
        updatePrivateMessageAdSwitch();

        AppLogger.log("AdActiveHelper", "updateMainProcessAdSwitch spent: " + (SystemClock.uptimeMillis() - now));
    }

    /**
     * 初始化广告
     */
    public void initAdOnWorkProcess(Context context) {
        // Same as initAdOnMainProcess: the observers deliver on the main looper.
        if (!initialized) {
            // Here the flag is set before any registration. An exception part-way through still
            // blocks every later init call in this process.
            initialized = true;

            // An appsflyer result and a config change each trigger the full work-process update.
            context.registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            updateWorkProcessAdSwitch();
                        }
                    },
                    new IntentFilter("irg.app.appsflyer.result")
            );

            IntentFilter configIntentFilter = new IntentFilter();
            configIntentFilter.addAction("irg.commons.config.CONFIG_CHANGED");
            context.registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            updateWorkProcessAdSwitch();
                        }
                    },
                    configIntentFilter
            );

            // Turning the lock on returns early, with no change, when isAdsEnabled is false.
            // Otherwise it keeps exactly one app-lock placement live: the express one in express
            // mode, the native one otherwise. Turning the lock off deactivates both without
            // checking isAdsEnabled.
            AppLockManager.getInstance().addListener(new AppLockManager.StateListener() {
                @Override
                public void onTurnOn() {
                    AppLogger.log("AdActiveHelper", "AppLock onTurnOn");
                    if (!isAdsEnabled()) {
                        AppLogger.log("AdActiveHelper", "havePurchasedRemoveAdsProduct");
                        return;
                    }
                    NativeAdWrapper nativeAdWrapper = new NativeAdWrapper();
                    ExpressAdWrapper expressAdWrapper = new ExpressAdWrapper();
                    if (AppLockConfig.isExpressMode()) {
                        expressAdWrapper.activatePlacements(ExpressRelationship.APPLOCKER_EXPRESS);
                        nativeAdWrapper.deactivatePlacements(NativeRelationship.APP_LOCKER_NATIVE);
                        AppLogger.log("AdActiveHelper", "active FreezeExpress");
                    } else {
                        expressAdWrapper.deactivatePlacements(ExpressRelationship.APPLOCKER_EXPRESS);
                        nativeAdWrapper.activatePlacements(NativeRelationship.APP_LOCKER_NATIVE);
                        AppLogger.log("AdActiveHelper", "active Freeze");
                    }
                    expressAdWrapper.commit();
                    nativeAdWrapper.commit();
                }

                @Override
                public void onTurnOff() {
                    NativeAdWrapper nativeAdWrapper = new NativeAdWrapper();
                    ExpressAdWrapper expressAdWrapper = new ExpressAdWrapper();
                    nativeAdWrapper.deactivatePlacements(NativeRelationship.APP_LOCKER_NATIVE);
                    expressAdWrapper.deactivatePlacements(ExpressRelationship.APPLOCKER_EXPRESS);
                    nativeAdWrapper.commit();
                    expressAdWrapper.commit();
                }
            });

            // 来电提醒
            context.getContentResolver().registerContentObserver(
                    SettingProvider.getSettingUri(context, "PATH_CALL_REMINDER_SWITCH"),
                    false,
                    new ContentObserver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            // Call-reminder and message-reminder switch changes both re-evaluate
                            // only the call idle alert placement.
                            processLumenExpressPlacement();
                        }
                    }
            );

            // 消息提醒
            context.getContentResolver().registerContentObserver(
                    SettingProvider.getSettingUri(context, "PATH_MESSAGE_REMINDER_SWITCH"),
                    false,
                    new ContentObserver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            processLumenExpressPlacement();
                        }
                    }
            );

            context.getContentResolver().registerContentObserver(
                    SettingProvider.getSettingUri(context, "PATH_AUTO_BOOSTER_SWITCH"),
                    false,
                    new ContentObserver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            if (!isAdsEnabled()) {
                                return;
                            }
                        }
                    }
            );

            // Smart charging and smart lock share updateSmartLockAdSwitch, because the SmartLocker
            // placement is on when either one is enabled. These two observers also watch
            // descendant URIs, whereas the reminder observers above do not.
            context.getContentResolver().registerContentObserver(
                    SettingProvider.getSettingUri(IRGApplication.getContext(), "PATH_SMART_CHARGING_SWITCH"),
                    true,
                    new ContentObserver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            updateSmartLockAdSwitch();
                        }
                    }
            );
            // SmartLock广告变化
            context.getContentResolver().registerContentObserver(
                    SettingProvider.getSettingUri(IRGApplication.getContext(), "PATH_SMART_LOCK_SWITCH"),
                    true,
                    new ContentObserver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            updateSmartLockAdSwitch();
                        }
                    }
            );
            // The initial work-process state is computed only after all observers are registered,
            // which is the reverse of the main-process order.
            updateWorkProcessAdSwitch();
        }
    }

    /**
     * When isAdsEnabled is false, the wrapper placements are deactivated and the OpenScreenN
     * interstitial, the standby native ad and, if OpenInterstitial is true, WireFast are activated
     * directly. When it is true, each feature placement follows its own condition: lock state and
     * mode, the Wi-Fi monitor config and blocker, the ChargingImprover flag and the schedule-scan
     * config. The internal promote placements are activated, and the direct interstitials and
     * standby ad are turned off.
     */
    private void updateWorkProcessAdSwitch() {
        long now = SystemClock.uptimeMillis();
        boolean iapPurchased = isAdsEnabled();
        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper();
        ExpressAdWrapper expressAdWrapper = new ExpressAdWrapper();
        if (!iapPurchased) {
            nativeAdWrapper.deactivatePlacements(
                    NativeRelationship.FAST_BOOST,
                    NativeRelationship.APP_LOCKER_NATIVE
            );
            // 高频穿插位
            expressAdWrapper.deactivatePlacements(
                    ExpressRelationship.APPLOCKER_EXPRESS,
                    ExpressRelationship.CHARGING_IMPROVER,
                    ExpressRelationship.WIFI_SPEED_MONITOR,
                    ExpressRelationship.INTERNAL_BOOSTPROMOTE,
                    ExpressRelationship.INTERNAL_CPUPROMOTE,
                    ExpressRelationship.INTERNAL_ORGANIZERPROMOTE,
                    ExpressRelationship.INTERNAL_SECURITYPROMOTE,
                    ExpressRelationship.SCHEDULE_SCAN,
                    ExpressRelationship.AUTO_BOOST,
                    ExpressRelationship.AppExpressStrategy
            );
            // 插屏位
            InterstitialAdManager.getInstance().activatePlacements("OpenScreenN");
            if (ConfigManager.getBoolean(true, "Application", "Modules", "Promote", "OpenInterstitial")) {
                InterstitialAdManager.getInstance().activatePlacements("WireFast");
            }
            NativeAdManager.getInstance().activate("AcbAdsNativeStandby");
        } else {

            // Mirrors the lock listener's onTurnOn, so a full refresh keeps at most one of the two
            // app-lock placements live, and none while the lock is disabled.
            if (AppLockManager.getInstance().isLockEnabled()) {
                if (AppLockConfig.isExpressMode()) {
                    expressAdWrapper.activatePlacements(ExpressRelationship.APPLOCKER_EXPRESS);
                    nativeAdWrapper.deactivatePlacements(NativeRelationship.APP_LOCKER_NATIVE);
                } else {
                    nativeAdWrapper.activatePlacements(NativeRelationship.APP_LOCKER_NATIVE);
                    expressAdWrapper.deactivatePlacements(ExpressRelationship.APPLOCKER_EXPRESS);
                }
            } else {
                nativeAdWrapper.deactivatePlacements(NativeRelationship.APP_LOCKER_NATIVE);
                expressAdWrapper.deactivatePlacements(ExpressRelationship.APPLOCKER_EXPRESS);
            }

            // Both conditions must hold. For example, the monitor enabled but its module blocked
            // gives deactivation.
            if (WifiSpeedMonitorConfig.isEnabled() && !ModuleBlocker.isModuleBlocked("WifiSpeedMonitor")) {
                expressAdWrapper.activatePlacements(ExpressRelationship.WIFI_SPEED_MONITOR);
            } else {
                expressAdWrapper.deactivatePlacements(ExpressRelationship.WIFI_SPEED_MONITOR);
            }

            //充电急速火箭开关,如果打开则展示广告
            boolean enableCharging = ConfigManager.getBoolean(false, "Application", "Modules", "ChargingImprover", "WhetherCleanType");
            // The ChargingImprover flag is read with false as its first argument, unlike the
            // Promote lookups.
            if (enableCharging) {
                expressAdWrapper.activatePlacements(ExpressRelationship.CHARGING_IMPROVER);
            } else {
                expressAdWrapper.deactivatePlacements(ExpressRelationship.CHARGING_IMPROVER);
            }

            if (ScheduleScanConfig.isEnabled()) {
                expressAdWrapper.activatePlacements(ExpressRelationship.SCHEDULE_SCAN);
            } else {
                expressAdWrapper.deactivatePlacements(ExpressRelationship.SCHEDULE_SCAN);
            }

            if (SettingProvider.isAutoBoosterEnabled(IRGApplication.getContext())) {
            }
            // AutoBooster is deactivated on every path through this branch, whatever the
            // auto-booster setting.
            expressAdWrapper.deactivatePlacements(ExpressRelationship.AUTO_BOOST);

            // 高频穿插
            expressAdWrapper.activatePlacements(ExpressRelationship.INTERNAL_BOOSTPROMOTE,
                    ExpressRelationship.INTERNAL_CPUPROMOTE,
                    ExpressRelationship.INTERNAL_ORGANIZERPROMOTE,
                    ExpressRelationship.INTERNAL_SECURITYPROMOTE,
                    ExpressRelationship.AppExpressStrategy
            );

            if (ConfigManager.getBoolean(true, "Application", "Modules", "Promote", "OpenInterstitial")) {
                InterstitialAdManager.getInstance().deactivatePlacements("WireFast");
            }
            InterstitialAdManager.getInstance().deactivatePlacements("OpenScreenN");
            NativeAdManager.getInstance().deactivate("AcbAdsNativeStandby");
            nativeAdWrapper.activatePlacements(NativeRelationship.FAST_BOOST);
        }
        nativeAdWrapper.commit();
        expressAdWrapper.commit();

        // The call idle alert and smart lock placements are refreshed by their own helpers, which
        // commit separately after this method's commits.
        processLumenExpressPlacement();
        updateSmartLockAdSwitch();

        AppLogger.log("AdActiveHelper", "updateWorkProcessAdSwitch spent: " + (SystemClock.uptimeMillis() - now));
    }

    /**
     * 更新Smartlock广告开关
     */
    private void updateSmartLockAdSwitch() {
        // SmartLocker and CableFeedStrategy go on together only when ads are enabled and at least
        // one of smart charging or smart lock is on. For example, ads enabled, charging off and
        // lock on activates both; ads disabled deactivates both regardless of the switches.
        ExpressAdWrapper expressAdWrapper = new ExpressAdWrapper();
        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper();
        if (isAdsEnabled() && (SettingProvider.isSmartChargingEnabled(IRGApplication.getContext()) || SettingProvider.isSmartLockEnabled(IRGApplication.getContext()))) {
            expressAdWrapper.activatePlacements(ExpressRelationship.SMART_LOCKER);
            nativeAdWrapper.activatePlacements(NativeRelationship.CABLE_FEED_STRATEGY);
        } else {
            expressAdWrapper.deactivatePlacements(ExpressRelationship.SMART_LOCKER);
            nativeAdWrapper.deactivatePlacements(NativeRelationship.CABLE_FEED_STRATEGY);
        }
        expressAdWrapper.commit();
        nativeAdWrapper.commit();
    }

    /**
     * The organizer-blocked placement is on only when ads are enabled and the organizer setting is
     * on. Each call commits this single change on its own.
     */
    private void updateOrganizerAdSwitch() {
        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper();
        if (isAdsEnabled() && BlockedNotificationProvider.isOrganizerEnabled()) {
            nativeAdWrapper.activatePlacements(NativeRelationship.ORGANIZER_BLOCKED);
        } else {
            nativeAdWrapper.deactivatePlacements(NativeRelationship.ORGANIZER_BLOCKED);
        }
        nativeAdWrapper.commit();
    }

    /**
     * Same rule for the private-message placement, combining isAdsEnabled with the private-message
     * setting.
     */
    private void updatePrivateMessageAdSwitch() {
        NativeAdWrapper adWrapper = new NativeAdWrapper();
        if (isAdsEnabled() && BlockedNotificationProvider.isPrivateMessageEnabled()) {
            adWrapper.activatePlacements(NativeRelationship.PRIVATE_MESSAGE);
        } else {
            adWrapper.deactivatePlacements(NativeRelationship.PRIVATE_MESSAGE);
        }
        adWrapper.commit();
    }

    /**
     * Controls only the call idle alert express placement. With ads disabled it deactivates the
     * placement, commits and returns at once. Otherwise the placement is activated only if the
     * call assistant is open, the call reminder is on, the CallAssistant module is not blocked,
     * and the idle alert is active. Any one of these being false deactivates it.
     */
    private void processLumenExpressPlacement() {
        ExpressAdWrapper expressAdWrapper = new ExpressAdWrapper();
        if (!isAdsEnabled()) {
            expressAdWrapper.deactivatePlacements(ExpressRelationship.CALL_IDLE_ALERT);
            expressAdWrapper.commit();
            AppLogger.log("AdActiveHelper", "processLumenExpressPlacement havePurchasedRemoveAdsProduct");
            return;
        }

        boolean callAssistantOpened = CallAssistantManager.isCallAssistantOpened();
        // With short-circuit evaluation, the reminder setting and the module blocker are not read
        // when the call assistant is closed.
        boolean callIdleAlertAdSwitch = callAssistantOpened &&
                // 检查来电提醒开关
                SettingProvider.isCallReminderEnabled(IRGApplication.getContext()) &&
                !ModuleBlocker.isModuleBlocked("CallAssistant");

        AppLogger.log("AdActiveHelper", "processLumenExpressPlacement callAssistantOpened = "
                + callAssistantOpened
                + ", callIdleAlertAdSwitch = "
                + callIdleAlertAdSwitch
        );

        if (callIdleAlertAdSwitch && CallAssistantManager.isCallIdleAlertActive()) {
            expressAdWrapper.activatePlacements(ExpressRelationship.CALL_IDLE_ALERT);
            AppLogger.log("AdActiveHelper", "active LumenExpress");
        } else {
            expressAdWrapper.deactivatePlacements(ExpressRelationship.CALL_IDLE_ALERT);
            AppLogger.log("AdActiveHelper", "deactive LumenExpress");
        }
        expressAdWrapper.commit();
    }

    /**
     * Maps app-level interstitial scene names to the interstitial placements they load. It also
     * holds the default placement list that AdUtils uses to decide which process a placement
     * belongs to.
     */
    public static final class PlacementConfig {
        /**
         * Built as an anonymous ArrayList subclass that holds only OpenScreenN.
         * getDefaultPlacements returns this same list, so callers share it and must not modify it.
         */
        private static final List<String> defaultPlacements = new ArrayList<String>() {
            {
                add("OpenScreenN");
            }
        };

        public static List<String> getDefaultPlacements() {
            return defaultPlacements;
        }

        /**
         * Returns a new list on each call. DonePage gives Interstitial_Strategy1 then OpenScreenN,
         * DonePageBack gives WireBack then OpenScreenN, and intruder and Splash both give
         * OpenScreenN alone. An unknown name logs an error and returns an empty list. A null name
         * throws, because a switch on a String calls hashCode.
         */
        public static List<String> getPlacements(String placement) {
            List<String> placements = new ArrayList<>();

            switch (placement) {
                case "DonePage":
                    placements.add("Interstitial_Strategy1");
                    placements.add("OpenScreenN");
                    break;

                case "DonePageBack":
                    placements.add("WireBack");
                    placements.add("OpenScreenN");
                    break;

                case "intruder":
                case "Splash":
                    placements.add("OpenScreenN");
                    break;

                case "CashCenterInterstitialStrategy":
                    placements.add("CashCenterInterstitialStrategy");
                    break;

                case "ExitWireStrategy":
                    placements.add("ExitWireStrategy");
                    break;

                default:
                    AppLogger.logError("error");
                    break;
            }

            return placements;
        }
    }
}
