/*
 * Drives the app lock screen under Robolectric to check which ad, if any, it shows. openLock
 * applies a config, installs a fake app, turns on PIN lock for it, starts a lock session and
 * builds the activity from the intent that session started. Ads are queued through NativeAd.offer
 * or BiddingAdController.offer before or after the screen shows, and tests assert on panel
 * content, visibility, titles and logs. tearDown resets lock state, config and the ad queue, since
 * all of them are held in static memory.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.lockscreen.LockAppActivity;
import com.dravovel.cn.module.appprotect.lockscreen.PresentationPanelArea;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockContentTest {

    private static final String PKG = "com.example.gallery";

    static ActivityController<LockAppActivity> openLock(String config) throws Exception {
        // The config is applied first so the lock activity reads it when it is created.
        ConfigManager.update(RuntimeEnvironment.getApplication(), new JSONObject(config));
        PackageInfo app = new PackageInfo();
        app.packageName = PKG;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = PKG;
        app.applicationInfo.nonLocalizedLabel = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        AppLockProvider.setAppLockEnabled(true);
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
        AppLockProvider.setPinPassword("1234");
        AppLockProvider.addLockedApp(PKG);
        // The session starts the lock activity; its queued intent is taken and used to build the
        // activity below.
        LockSessionManager.getInstance().startLock(PKG);
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LockAppActivity> controller = Robolectric.buildActivity(LockAppActivity.class, lock).setup();
        // Lets work posted during setup, such as placing a ready ad, run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static String ads(String more) {
        // more is pasted right after the Enable value, so it must begin with a comma, e.g.
        // ",\"Bidding\":true".
        return "{\"Application\":{\"AppLock\":{\"Ads\":{\"Enable\":true" + more + "}}}}";
    }

    static String panelAdTitle(LockAppActivity activity) {
        TextView title = activity.findViewById(R.id.panel_ad_title);
        // Null when the layout has no panel ad title, which the tests read as no ad placed.
        return title == null ? null : title.getText().toString();
    }

    @After
    public void tearDown() {
        // Preferences outlive the test in the provider's memory: app lock goes back off.
        AppLockProvider.setAppLockEnabled(false);
        ConfigManager.update(RuntimeEnvironment.getApplication(), null);
        while (NativeAd.poll() != null) {
            // Queued ads do not carry over to the next test.
        }
    }

    @Test
    public void sensitiveAppShowsNoAdAndLogsTheReason() throws Exception {
        ShadowLog.clear();
        // An ad is ready, yet the sensitive app must not use it: the poll further down still finds
        // it queued.
        NativeAd.offer(new NativeAd("Ad", "Body", null, null, "Open"));
        LockAppActivity activity = openLock("{\"Application\":{\"AppLock\":{\"SensitiveApps\":[\"" + PKG
                + "\"],\"Ads\":{\"Enable\":true}}}}").get();
        assertFalse(((PresentationPanelArea) activity.findViewById(R.id.lock_panel_area)).hasContent());
        assertNotNull(NativeAd.poll());
        boolean logged = false;
        // Looks through every log under that tag for the no-ad event that gives the sensitive-app
        // reason.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            logged |= item.msg.startsWith("AppLockViewDontDisplayAd ") && item.msg.contains("Reason=SensitiveApp");
        }
        assertTrue(logged);
    }

    @Test
    public void normalAdShowsInThePanelOncePerShow() throws Exception {
        NativeAd.offer(new NativeAd("First ad", "Body", null, null, "Open"));
        ActivityController<LockAppActivity> controller = openLock(ads(""));
        assertEquals("First ad", panelAdTitle(controller.get()));

        // An ad ready during the same show waits for the next one.
        NativeAd.offer(new NativeAd("Second ad", "Body", null, null, "Open"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First ad", panelAdTitle(controller.get()));

        // A full pause-to-resume cycle counts as a new show, which picks up the waiting ad.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Second ad", panelAdTitle(controller.get()));
    }

    @Test
    public void adReadyAfterTheShowIsHandedToTheLockPage() throws Exception {
        // Bidding on with eCPM 0 keeps the panel and places no ad at show time.
        ActivityController<LockAppActivity> controller = openLock(ads(",\"Bidding\":true"));
        assertNull(panelAdTitle(controller.get()));
        NativeAd.offer(new NativeAd("Late ad", "Body", null, null, "Open"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Late ad", panelAdTitle(controller.get()));
        // One ad a show: the next one waits.
        NativeAd.offer(new NativeAd("Later ad", "Body", null, null, "Open"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Late ad", panelAdTitle(controller.get()));
    }

    @Test
    public void biddingAdShowsOnlyWhenItsEcpmBeatsTheConfig() throws Exception {
        // Drops the opening brace of the ads config and puts a 1.5 eCPM key in front of it, giving
        // one object with both.
        String bidding = "{\"TestBaiduEcpm\":1.5," + ads(",\"Bidding\":true").substring(1);
        // An eCPM of 200 beats 1.5 x 100 = 150, so the bid ad is expected to replace the panel,
        // which goes GONE.
        BiddingAdController.offer(new NativeAdItem("200", true, "Bid title", "Bid body", null, null));
        LockAppActivity activity = openLock(bidding).get();
        View panel = activity.findViewById(R.id.lock_panel_area);
        TextView title = activity.findViewById(R.id.ad_title);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(title.isShown());
        assertEquals("Bid title", title.getText().toString());
        assertEquals("Bid body", ((TextView) activity.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("\u4e0b\u8f7d", ((TextView) activity.findViewById(R.id.ad_action)).getText().toString());
        // Clicking the bid title is expected to show a toast reading onClick.
        title.performClick();
        assertEquals("onClick", ShadowToast.getTextOfLatestToast());

        // 150 does not beat 1.5 x 100: the regular panel comes back.
        BiddingAdController.offer(new NativeAdItem("150", false, "Low", "Low body", null, null));
        // A fresh session and activity, so the lower bid is judged on its own.
        ActivityController<LockAppActivity> second = openLock(bidding);
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.lock_panel_area).getVisibility());
        assertFalse(second.get().findViewById(R.id.ad_title).isShown());
    }
}
