/*
 * Checks the SecurityUtils helpers under Robolectric. These cover the risk score and its colour,
 * worked out from scan results kept in preferences, along with colour blending, the clipboard, the
 * browser-history calls, the usage-access request, routing to the done page and icon loading. The
 * tests write scan results straight into the security store instead of running a scan. Where the
 * code under test finishes its work later, the test advances or polls the main looper before
 * asserting.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.dravovel.cn.module.security.SecurityProvider;
import com.dravovel.cn.module.security.scanresult.ScanResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preference file the scan results live in; tests put the last scan time and issue counts
     * here to set up each score case.
     */
    private final PrefStore security = PrefStore.getInstance(app, SecurityProvider.PREF_FILE);

    /**
     * Runs both before and after each test, so values left by another test, in this class or
     * elsewhere, cannot shift the expected scores or flags.
     */
    @Before
    @After
    public void clearState() {
        security.clear();
        SecurityUtils.getSecurityPrefs().clear();
    }

    @Test
    public void riskScoreColourAndPendingIssuesFollowTheLastScan() {
        // With no scan time stored, the score is the highest, 100, which maps to the red level
        // colour.
        assertEquals(100, SecurityUtils.getRiskScore());
        assertEquals(app.getColor(R.color.point_level_red_terrible), SecurityUtils.getRiskColor(100, app));
        // 73 h is 73 × 3,600,000 = 262,800,000 ms; a scan that old with no issues is expected to
        // score 10 and show yellow.
        security.putLong("PREF_KEY_LAST_SCAN_TIME", System.currentTimeMillis() - 73 * 3600 * 1000L);
        assertEquals(10, SecurityUtils.getRiskScore());
        assertEquals(app.getColor(R.color.point_level_yellow_normal), SecurityUtils.getRiskColor(10, app));
        // One risky issue on the same 73-hour-old scan is expected to give 20.
        security.putInt("PREF_KEY_RISKY_ISSUE_COUNT", 1);
        assertEquals(20, SecurityUtils.getRiskScore());
        // Minor issues are pending but do not raise the score.
        security.putInt("PREF_KEY_RISKY_ISSUE_COUNT", 0);
        security.putInt("PREF_KEY_MINOR_ISSUE_COUNT", 2);
        // With the scan time moved to now, the age no longer counts, so two minor issues leave the
        // score at 0 while still counting as pending.
        security.putLong("PREF_KEY_LAST_SCAN_TIME", System.currentTimeMillis());
        assertEquals(2, SecurityUtils.getPendingIssueCount());
        assertEquals(0, SecurityUtils.getRiskScore());
        assertEquals(ThemeColors.getPrimaryColor(), SecurityUtils.getRiskColor(0, app));
    }

    @Test
    public void blendColorsWeighsTheForegroundByItsAlpha() {
        // Alpha 51 is 51/255 = 0.2 of the weight, so red is 200 × 0.2 + 100 × 0.8 = 120, and the
        // result is opaque.
        assertEquals(Color.rgb(120, 0, 0), SecurityUtils.blendColors(Color.argb(51, 200, 0, 0), Color.rgb(100, 0, 0)));
        // A transparent foreground leaves the background's channels, yet the result is opaque
        // although the background's alpha is 10.
        assertEquals(Color.rgb(1, 2, 3), SecurityUtils.blendColors(Color.argb(0, 200, 200, 200), Color.argb(10, 1, 2, 3)));
        // The alpha argument, 255, replaces the colour's own alpha of 0, so the colour fully
        // covers the black.
        assertEquals(Color.rgb(200, 100, 50), SecurityUtils.blendColorWithAlpha(Color.argb(0, 200, 100, 50), 255, Color.BLACK));
    }

    @Test
    public void clipboardCheckAndClear() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(SecurityUtils.isClipboardClear());
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "secret"));
        assertFalse(SecurityUtils.isClipboardClear());
        SecurityUtils.clearClipboard();
        assertTrue(SecurityUtils.isClipboardClear());
    }

    @Test
    public void chromeHistoryIsUnavailableFromApi23On() {
        ScanResultCardsTest.installApp("com.android.chrome", "Chrome", Color.BLUE);
        assertTrue(SecurityUtils.isAppInstalled("com.android.chrome"));
        // Even with the package installed, both calls are expected to return -1, which the test
        // name ties to API 23 and later.
        assertEquals(-1, SecurityUtils.getChromeBrowsingHistoryCount());
        assertEquals(-1, SecurityUtils.clearChromeBrowserHistory());
    }

    @Test
    public void requestUsageAccessOpensSettingsThenHints() {
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        SecurityUtils.requestUsageAccess(activity);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // No toast yet; advancing the main looper by 1001 ms releases the hint, so its delay is at
        // most that.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertEquals(app.getString(R.string.permission_hint_tip_usage_access_text, "Optimizer"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openDonePageGoesStraightToTheListWhenAsked() {
        Intent intent = new Intent(app, ScanResultActivity.class).putExtra("EXTRA_TO_DONE_PAGE_LIST_ACTIVITY", true);
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        // With argument 1 the list opens for "ScanFile" with the done title and no interstitial,
        // and security stays not done.
        SecurityUtils.openDonePage(1, activity);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("ScanFile", list.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(app.getString(R.string.security_scan_result_done_title), list.getStringExtra("EXTRA_KEY_LABEL_TITLE"));
        // The default here is true, so passing shows the extra was put as false, not left out.
        assertFalse(list.getBooleanExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", true));
        assertFalse(SecurityUtils.isSecurityDone());

        // Argument 0 opens the list for "Security" and marks security done.
        SecurityUtils.openDonePage(0, activity);
        assertEquals("Security", shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(SecurityUtils.isSecurityDone());
    }

    @Test
    public void iconLoaderReadsApkPathsAndFallsBackToTheDefaultIcon() throws Exception {
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        ImageView apk = new ImageView(activity);
        ImageView missing = new ImageView(activity);
        // An absolute file path makes the loader read the icon from that packaged file instead of
        // an installed package.
        AppIconLoader.buildIconRequest(activity).load(new File("target/resources.ap_").getAbsolutePath()).into(apk);
        AppIconLoader.buildIconRequest(activity).load("com.example.missing").into(missing);
        // Polls up to 250 × 20 ms = 5 s, idling the main looper each time, and stops once both
        // views hold a drawable.
        for (int i = 0; i < 250 && (apk.getDrawable() == null || missing.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(apk.getDrawable() != null && !(apk.getDrawable() instanceof BitmapDrawable));
        // The missing package falls back to the default app icon, identified by the resource id
        // the drawable was created from.
        assertEquals(R.mipmap.app_icon_default, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }
}
