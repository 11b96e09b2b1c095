/*
 * Checks which ad placements AdActiveHelper reports active in the main and work processes, and how
 * they follow the remote config, user preferences and purchase state. Each test starts a fresh
 * Robolectric application whose onCreate first names the process and clears the singleton's
 * initialized flag, so the helper sets itself up again for that process. Config and preference
 * changes reach the helper through main-looper messages, so every change is followed by idling the
 * looper before asserting. The @After step clears the purchase and the config so the next test
 * starts from the shipped config.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;

import com.dravovel.cn.OptimizerApplication;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.blockednotificationdata.BlockedNotificationProvider;
import com.dravovel.cn.module.setting.SettingProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class AdActiveHelperTest {

    /**
     * Written in the lenient syntax org.json accepts (unquoted keys, single quotes); it selects a
     * store channel whose own entry sets AdsEnable to false.
     */
    static final String ADS_OFF = "{Application:{Channel:{Store:'GooglePlay'},ChannelInfo:{Store:{GooglePlay:{AdsEnable:false}}}}}";

    /** Each test is a new process, but the AdActiveHelper singleton outlives earlier apps in this JVM. */
    public static class MainProcessApp extends OptimizerApplication {
        @Override
        public void onCreate() {
            // Runs before super.onCreate, so whatever the application's startup triggers sees this
            // process name and an uninitialized helper.
            newProcess("com.dravovel.cn");
            super.onCreate();
        }
    }

    public static class WorkProcessApp extends OptimizerApplication {
        @Override
        public void onCreate() {
            newProcess("com.dravovel.cn:work");
            super.onCreate();
        }
    }

    static void newProcess(String processName) {
        ShadowApplication.setProcessName(processName);
        // Writes the private field by reflection, so renaming it breaks this at run time rather
        // than at compile time.
        ReflectionHelpers.setField(AdActiveHelper.getInstance(), "initialized", false);
    }

    /**
     * A null json passes null to ConfigManager.update, which restore uses to drop the test config;
     * idling then delivers the change to main-thread listeners.
     */
    static void setConfig(String json) throws Exception {
        ConfigManager.update(RuntimeEnvironment.getApplication(), json == null ? null : new JSONObject(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restore() throws Exception {
        PurchaseManager.setPurchased(false);
        setConfig(null);
    }

    @Test
    @Config(application = MainProcessApp.class)
    public void mainProcessSwitchesPlacementsByTheStoreChannelsFlag() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // The shipped config enables ads for the build's store channel.
        assertTrue(PlacementCommitter.isActive("BigFileHome"));
        assertTrue(PlacementCommitter.isActive(RewardedRelationship.RewardedStrategy));
        // In the main process with ads on, the "Wire" interstitial and the organizer placement
        // both start inactive; the organizer one waits for its preference.
        assertFalse(InterstitialAdManager.getInstance().isActive("Wire"));
        assertFalse(PlacementCommitter.isActive(NativeRelationship.ORGANIZER_BLOCKED));
        // The app registered the interstitial layout, whose ids are its views.
        InterstitialLayoutConfig layout = InterstitialAdManager.getInstance().getLayoutConfig();
        // Each registered view id must exist in a fresh inflation of the registered layout; a
        // missing id makes findViewById return null and the test fails with an exception.
        for (int id : layout.getViewIds()) {
            assertEquals(id, LayoutInflater.from(app).inflate(layout.getLayoutId(), null).findViewById(id).getId());
        }

        // Setting the organizer preference activates ORGANIZER_BLOCKED once the looper delivers
        // the change.
        PrefStore.getInstance(app, BlockedNotificationProvider.PREF_FILE).putBoolean("PREF_KEY_ORGANIZER_ENABLED", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlacementCommitter.isActive(NativeRelationship.ORGANIZER_BLOCKED));

        // The flag swaps sets rather than muting everything: the home and organizer placements go
        // inactive, the rewarded strategy stays active and the "Wire" interstitial turns active.
        setConfig(ADS_OFF);
        assertFalse(PlacementCommitter.isActive("BigFileHome"));
        assertFalse(PlacementCommitter.isActive(NativeRelationship.ORGANIZER_BLOCKED));
        assertTrue(RewardedAdManager.getInstance().isActive(RewardedRelationship.RewardedStrategy));
        assertTrue(InterstitialAdManager.getInstance().isActive("Wire"));
    }

    @Test
    @Config(application = WorkProcessApp.class)
    public void workProcessFollowsAppLockSmartLockAndCallReminder() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The work process starts with fast boost, smart locker and call alert active, and the
        // app-lock native placement inactive until app lock is enabled.
        assertTrue(PlacementCommitter.isActive(NativeRelationship.FAST_BOOST));
        assertFalse(PlacementCommitter.isActive(NativeRelationship.APP_LOCKER_NATIVE));
        assertTrue(PlacementCommitter.isActive(ExpressRelationship.SMART_LOCKER));
        assertTrue(PlacementCommitter.isActive(ExpressRelationship.CALL_IDLE_ALERT));

        AppLockProvider.setAppLockEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlacementCommitter.isActive(NativeRelationship.APP_LOCKER_NATIVE));
        // Express mode switched on, an app locked: exactly one app-lock placement stays active.
        AppLockProvider.addLockedApp("com.example.bank");
        // The locked app is added before the express-mode config and removed after it;
        // APPLOCKER_EXPRESS ends up active and APP_LOCKER_NATIVE inactive even with the list empty
        // again.
        setConfig("{Application:{Modules:{AppLock:{ExpressMode:true}}}}");
        AppLockProvider.removeLockedApp("com.example.bank");
        assertTrue(PlacementCommitter.isActive(ExpressRelationship.APPLOCKER_EXPRESS));
        assertFalse(PlacementCommitter.isActive(NativeRelationship.APP_LOCKER_NATIVE));

        PrefStore settings = PrefStore.getInstance(RuntimeEnvironment.getApplication(), SettingProvider.PREF_FILE);
        // Smart lock and smart charging are both switched off before SMART_LOCKER is checked, and
        // the call reminder before CALL_IDLE_ALERT.
        settings.putBoolean("PATH_SMART_LOCK_SWITCH", false);
        settings.putBoolean("PATH_SMART_CHARGING_SWITCH", false);
        settings.putBoolean("PATH_CALL_REMINDER_SWITCH", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlacementCommitter.isActive(ExpressRelationship.SMART_LOCKER));
        assertFalse(PlacementCommitter.isActive(ExpressRelationship.CALL_IDLE_ALERT));

        // With ads off in the work process, the app-lock native placement goes inactive while the
        // "OpenScreenN" interstitial and the "AcbAdsNativeStandby" native turn active.
        setConfig(ADS_OFF);
        assertFalse(PlacementCommitter.isActive(NativeRelationship.APP_LOCKER_NATIVE));
        assertTrue(InterstitialAdManager.getInstance().isActive("OpenScreenN"));
        assertTrue(NativeAdManager.getInstance().isActive("AcbAdsNativeStandby"));
    }

    @Test
    public void adsEnableFlagChannelFallbackAndUnpaidBilling() throws Exception {
        // A missing flag counts as true.
        setConfig("{Application:{Channel:{Store:'Huawei'},ChannelInfo:{Store:{Huawei:{}}}}}");
        assertTrue(AdActiveHelper.getInstance().isAdsEnabled());
        // An empty channel reads the default channel's entry, not an empty segment.
        setConfig("{Application:{Channel:{Store:''},DefaultChannel:{Store:'GooglePlay'},"
                + "ChannelInfo:{Store:{GooglePlay:{AdsEnable:false},'':{AdsEnable:true}}}}}");
        // The empty channel resolves to the default channel, whose AdsEnable is false, even though
        // an entry keyed by the empty string says true.
        assertFalse(AdActiveHelper.getInstance().isAdsEnabled());
        // Billing answers unpaid, so the flag decides until a purchase is recorded.
        assertFalse(PurchaseManager.isPurchased());
        PurchaseManager.setPurchased(true);
        // Once a purchase is recorded, isAdsEnabled answers true although the config flag is still
        // false.
        assertTrue(AdActiveHelper.getInstance().isAdsEnabled());
    }
}
