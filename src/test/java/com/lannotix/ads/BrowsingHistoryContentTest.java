/*
 * Tests the browsing-history content card: when BrowsingHistoryContentCreator reports it valid,
 * how it appears on the app-lock screen, and what clicking it does. setUp installs the browser
 * package, registers ChromeProvider under its history authority with three rows, forces the SDK
 * level below 23 and switches the content on with an eight-hour interval. tearDown restores the
 * SDK level, app lock and config. Validity arrives through a callback, so the tests poll with
 * short sleeps and main-looper idles until it answers.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.lockscreen.LockAppActivity;
import com.dravovel.cn.module.appprotect.lockscreen.PresentationPanelArea;
import com.dravovel.cn.module.fastboost.FastBoostActivity;
import com.dravovel.cn.module.security.SecurityProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryContentTest {

    /**
     * Its only "true" is the Enable flag, which the validity test relies on when it swaps the text
     * to "false".
     */
    private static final String ON = "{\"Application\":{\"ContentRecommendRule\":{\"Content\":{\"BrowsingHistory\":"
            + "{\"Enable\":true,\"TimeIntervalInHour\":8}}}}}";

    /** Chrome's history provider, which answers below API 23 only. */
    public static class ChromeProvider extends ContentProvider {
        /**
         * Static, so the tests and the provider instance Robolectric creates share one count:
         * query returns that many id rows, and delete clears it and reports how many went.
         */
        static int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (int i = 0; i < rows; i++) {
                cursor.addRow(new Object[]{i});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int deleted = rows;
            rows = 0;
            return deleted;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A clock at a real date: a new user has never seen nor clicked the content.
        SystemClock.setCurrentTimeMillis(1750000000000L);
        // Zero times stand for never clicked and never promoted, so the interval check passes on
        // the first validity query.
        contentPrefs().putLong("PREF_KEY_BROWSING_HISTORY_LAST_CLICK_TIME", 0);
        contentPrefs().putLong("PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME", 0);
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        Robolectric.setupContentProvider(ChromeProvider.class, "com.android.chrome.browser");
        ChromeProvider.rows = 3;
        // SDK_INT is a static final field rewritten by reflection, so tearDown must put it back or
        // later tests in the same run see API 22.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        ConfigManager.update(RuntimeEnvironment.getApplication(), new JSONObject(ON));
    }

    @After
    public void tearDown() {
        AppLockProvider.setAppLockEnabled(false);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        ConfigManager.update(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds. Sleeping lets work off the
     * main thread progress and idling runs what reached the main looper. It returns early once
     * done[0] flips.
     */
    private static void idleUntil(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * One-element arrays are writable holders the anonymous callback can set; asserting answered
     * turns a timeout into a failure instead of a silent false.
     */
    private static boolean valid() throws InterruptedException {
        final boolean[] answered = {false};
        final boolean[] valid = {false};
        new BrowsingHistoryContentCreator().checkValid(new ContentManager.ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                valid[0] = isValid;
                answered[0] = true;
            }
        });
        idleUntil(answered);
        assertTrue(answered[0]);
        return valid[0];
    }

    private static PrefStore contentPrefs() {
        return PrefStore.getInstance(RuntimeEnvironment.getApplication(), "optimizer_browsing_history_content");
    }

    @Test
    public void contentShowsOnTheLockScreenAndItsClickCleansAndOpensFastBoost() throws Exception {
        // ON.substring(16) cuts the leading {"Application":{, so the app-lock ads setting and the
        // content rule end up under one Application object.
        LockAppActivity activity = LockContentTest.openLock(
                "{\"Application\":{\"AppLock\":{\"Ads\":{\"Enable\":true}}," + ON.substring(16)).get();
        final PresentationPanelArea panel = activity.findViewById(R.id.lock_panel_area);
        // The first check answers after the show asked: the content is placed then.
        final boolean[] shown = {false};
        for (int i = 0; i < 500 && !shown[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown[0] = panel.hasContent();
        }
        TextView title = activity.findViewById(R.id.content_title);
        assertEquals("3 browsing history records may leak your privacy", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        // Exactly one color span covers characters 0 to 1, the count "3", leaving the rest of the
        // sentence plain.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(1, text.getSpanEnd(spans[0]));

        // The click starts FastBoostActivity with the cleaned message and the content URI, and
        // removes the card from the panel at once.
        activity.findViewById(R.id.content_button).performClick();
        Intent boost = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FastBoostActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("Browsing history cleaned", boost.getStringExtra("EXTRA_BOOST_MESSAGE"));
        assertEquals("content://com.dravovel.cn.content/SmartLock/BrowsingHistory",
                boost.getStringExtra("EXTRA_KEY_CONTENT_URI"));
        assertFalse(panel.hasContent());
        // Deletion in the provider and the recount happen later, so the loop waits, without idling
        // the looper, until both the provider rows and SecurityProvider's count reach zero.
        final boolean[] cleaned = {false};
        for (int i = 0; i < 500 && !cleaned[0]; i++) {
            Thread.sleep(10);
            cleaned[0] = ChromeProvider.rows == 0
                    && SecurityProvider.getBrowsingHistoryCount(RuntimeEnvironment.getApplication()) == 0;
        }
        assertTrue(cleaned[0]);
        // Clicked today: not offered again today.
        ChromeProvider.rows = 5;
        // Five fresh records are not enough, because the click recorded today blocks the content.
        assertFalse(valid());
    }

    @Test
    public void contentIsValidOnlyWhenEnabledPastItsIntervalWithHistory() throws Exception {
        // Fresh state: enabled, never promoted and three history rows, so the first check is valid
        // and SecurityProvider counts the provider's three rows.
        assertTrue(valid());
        assertEquals(3, SecurityProvider.getBrowsingHistoryCount(RuntimeEnvironment.getApplication()));

        // With the eight-hour interval, a promotion seven hours ago blocks the content and one
        // nine hours ago allows it again.
        contentPrefs().putLong("PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME", System.currentTimeMillis() - 7 * 3600000L);
        assertFalse(valid());
        contentPrefs().putLong("PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME", System.currentTimeMillis() - 9 * 3600000L);
        assertTrue(valid());

        // Zero history rows make it invalid; restoring three rows leaves the Enable flag as the
        // only cause of the last result.
        ChromeProvider.rows = 0;
        assertFalse(valid());
        ChromeProvider.rows = 3;

        ConfigManager.update(RuntimeEnvironment.getApplication(), new JSONObject(ON.replace("true", "false")));
        assertFalse(valid());
    }
}
