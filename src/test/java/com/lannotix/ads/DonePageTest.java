/*
 * Exercises, under Robolectric, how a finished task picks its done page:
 * PromoteUtil.startPromoteActivity opens either DonePageListActivity or PromoteAdActivity,
 * depending on app lock, on a ready "DonePageExpress" ad and on the stored recommendation count.
 * Analytics events are checked as log lines under the "MobclickAgent" tag. Ad holders, ready
 * queues and caches are static and outlive a test, so resetAds must run before every test.
 * Connectivity is faked through the ConnectivityManager shadow, and the main looper is idled by
 * hand so posted work and animations run.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.donepage.donepageresult.donepagead.PromoteAdActivity;
import com.dravovel.cn.module.donepage.donepageresult.donepagelist.DonePageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DonePageTest {

    /**
     * The Robolectric application, the same context the app's singletons and preference stores
     * use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetAds() throws Exception {
        // The holder and the ad stand-ins are process-wide; each test starts with none held.
        Field instance = PromoteAdHolder.class.getDeclaredField("instance");
        // The field is private, so access must be opened; passing null as the target is allowed
        // because the field is static, and the next getInstance then builds a fresh holder.
        instance.setAccessible(true);
        instance.set(null, null);
        // Each takeReadyAd call removes one ready ad, so the empty loop drains the queue until it
        // returns null and no ad left by an earlier test can satisfy a ready-check.
        while (PlacementCommitter.takeReadyAd("DonePageExpress") != null) {
        }
        // The return value is discarded; the call is kept for its effect on the "Done" cache.
        NativeAdLoader.getCachedAds("Done");
        // Clearing the log makes logged() count only events written during the current test.
        ShadowLog.clear();
    }

    /**
     * setup() runs the activity through create, start and resume, so the helper returns a live
     * activity whose intent carries the origin; a null origin stores a null extra.
     */
    private Activity doneActivity(String origin) {
        Intent intent = new Intent().putExtra("EXTRA_ORIGIN_NAME", origin);
        return Robolectric.buildActivity(Activity.class, intent).setup().get();
    }

    /**
     * The trailing space makes the match exact on the event name: "DonePage_Origin x" counts for
     * "DonePage_Origin", but "DonePage_OriginX y" does not.
     */
    private int logged(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith(event + " ")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Online installs a connected Wi-Fi NetworkInfo as the active network; offline sets the active
     * network to null, which connectivity checks read as no network.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void withoutRecommendationOrAdTheDoneListOpensWithItsTitlesAndTheOriginIsLoggedOnce() {
        AppLockProvider.setAppLockEnabled(true);
        Activity activity = doneActivity("Notification");
        PromoteUtil.startPromoteActivity(activity, "Security", "Scan", "Safe", "No threats");
        // getNextStartedActivity pops the first recorded start, so the intent checked below is the
        // one from the first call.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A second start from the same activity still leaves exactly one DonePage_Origin line.
        PromoteUtil.startPromoteActivity(activity, "Security", "Scan", "Safe", "No threats");
        assertEquals(1, logged("DonePage_Origin"));

        // The origin read from EXTRA_ORIGIN_NAME is passed on under EXTRA_KEY_ORIGIN, and with app
        // lock on no recommendation style is attached.
        assertEquals(DonePageListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Notification", started.getStringExtra("EXTRA_KEY_ORIGIN"));
        assertNull(started.getStringExtra(RecommendHandler.EXTRA_KEY_RECOMMEND_STYLE));
        // Building the list from the started intent shows that the second, third and fourth text
        // arguments become the action bar title, the label title and the subtitle.
        DonePageListActivity list = Robolectric.buildActivity(DonePageListActivity.class, started).setup().get();
        assertEquals("Scan", list.getSupportActionBar().getTitle());
        assertEquals("Safe", ((TextView) list.findViewById(R.id.done_page_label_title)).getText().toString());
        assertEquals("No threats", ((TextView) list.findViewById(R.id.done_page_label_subtitle)).getText().toString());
    }

    @Test
    public void withRecommendationAndReadyExpressAdThePromotePageShowsTheAdUntilDestroyed() {
        AppLockProvider.setAppLockEnabled(false);
        // With app lock off, a ready ad in this queue is what routes the start to
        // PromoteAdActivity and marks PromoteState active.
        PlacementCommitter.putReadyAd("DonePageExpress", new AdNative("Cleaner", "Free up space", "Install"));
        Activity activity = doneActivity(null);
        PromoteUtil.startPromoteActivity(activity, "Security", "Scan", "Safe", "No threats");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoteAdActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(PromoteState.getInstance().isActive());

        // After setup, the presenter has placed the express ad as the container's first child and
        // has logged the shown event once.
        ActivityController<PromoteAdActivity> controller = Robolectric.buildActivity(PromoteAdActivity.class, started).setup();
        PromoteAdActivity page = controller.get();
        ViewGroup container = (ViewGroup) page.findViewById(R.id.promote_ad_container);
        ExpressAd ad = (ExpressAd) container.getChildAt(0);
        assertEquals("Cleaner", ((TextView) ad.findViewById(R.id.promote_ad_title)).getText().toString());
        assertEquals(1, logged("DonePage_Ad_Shown"));

        // One second of main-looper time lets the entry animations end: the container is fully
        // opaque at zero offset, and the close button is visible and clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, container.getAlpha(), 0);
        assertEquals(0f, container.getTranslationY(), 0);
        assertEquals(1f, page.findViewById(R.id.promote_ad_close).getAlpha(), 0);
        assertTrue(page.findViewById(R.id.promote_ad_close).isClickable());

        // Going through pause, stop and destroy releases the shown ad and clears PromoteState.
        controller.pause().stop().destroy();
        assertFalse(ad.isReady());
        assertFalse(PromoteState.getInstance().isActive());

        // Destroyed before its first layout, the presenter does nothing when that layout comes.
        ExpressAd unlaid = new ExpressAd(context, "DonePageExpress", false);
        // A new ad view that has never been laid out is shown and then destroyed before any layout
        // pass.
        PromoteAdPresenter presenter = new PromoteAdPresenter(context, unlaid, new FrameLayout(context), new View(context));
        presenter.show(true);
        presenter.destroy();
        // No assertion follows; the test passes as long as this layout dispatch after destroy
        // throws nothing.
        unlaid.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void promoteAdHolderRules() {
        // resetAds has nulled the singleton, so this holder starts empty; the two cached ads are
        // queued in the order first, second.
        PromoteAdHolder holder = PromoteAdHolder.getInstance();
        AdNative first = new AdNative("1", "", "");
        AdNative second = new AdNative("2", "", "");
        NativeAdLoader.putCachedAd("Done", first);
        NativeAdLoader.putCachedAd("Done", second);

        // Offline gives nothing, although ads are cached.
        setOnline(false);
        assertFalse(holder.holdNativeAd());
        assertNull(holder.getNativeAd());

        // Held native ads are handed out oldest first, each once.
        setOnline(true);
        assertTrue(holder.holdNativeAd());
        assertSame(first, holder.getNativeAd());
        assertSame(second, holder.getNativeAd());
        // Both held ads have been taken, so a third get returns null.
        assertNull(holder.getNativeAd());

        // The queued express ad fails offline and leaves the queue for a new one.
        setOnline(false);
        assertFalse(holder.holdExpressAd());
        // Idling runs the posted failure of the offline request, so the failed ad leaves the queue
        // before the next hold.
        shadowOf(Looper.getMainLooper()).idle();
        setOnline(true);
        assertFalse(holder.holdExpressAd());
        // Only a ready head is handed out.
        assertNull(holder.getExpressAd());
        // The native object is reused as the ready ad, which lets holdExpressAd succeed and hand
        // out exactly one ready ad.
        PlacementCommitter.putReadyAd("DonePageExpress", first);
        assertTrue(holder.holdExpressAd());
        ExpressAd ad = holder.getExpressAd();
        assertNotNull(ad);
        assertTrue(ad.isReady());
        assertNull(holder.getExpressAd());
    }

    @Test
    public void preloadCommitsOneDonePageExpressAndTheRecommendCountIsKept() {
        // Preloading commits one request for the express placement, and releaseExpressAd brings
        // the requested count back to zero.
        PromoteUtil.preloadAd("Security");
        assertEquals(1, PlacementCommitter.getRequestedCount("DonePageExpress"));
        PromoteUtil.releaseExpressAd();
        assertEquals(0, PlacementCommitter.getRequestedCount("DonePageExpress"));

        // With app lock off and no ad, each done page is routed through the recommendation.
        AppLockProvider.setAppLockEnabled(false);
        PromoteUtil.startPromoteActivity(doneActivity(null), "Security", "Scan", "Safe", "No threats");
        Activity activity = doneActivity(null);
        PromoteUtil.startPromoteActivity(activity, "ScanFile", "Scan", "Safe", "No threats");
        // Each of the two starts adds one to PREF_KEY_RECOMMEND_COUNTS in the "donepage_recommend"
        // store, giving 2.
        assertEquals(2, PrefStore.getInstance(context, "donepage_recommend").getInt("PREF_KEY_RECOMMEND_COUNTS", 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The intent started by the second activity carries the list style, and the list activity
        // built from it shows the recommend view.
        assertEquals(RecommendHandler.STYLE_LIST, started.getStringExtra(RecommendHandler.EXTRA_KEY_RECOMMEND_STYLE));
        DonePageListActivity list = Robolectric.buildActivity(DonePageListActivity.class, started).setup().get();
        assertTrue(list.findViewById(R.id.done_page_recommend).isShown());
    }

    @Test
    public void smallScreenIsUnder540Pixels() {
        // At mdpi one dp is one pixel, so 539dp is 539 pixels and counts as small while 540 does
        // not; the pair pins the boundary.
        RuntimeEnvironment.setQualifiers("w539dp-h800dp-mdpi");
        assertTrue(PromoteUtil.isSmallScreen());
        RuntimeEnvironment.setQualifiers("w540dp-h800dp-mdpi");
        assertFalse(PromoteUtil.isSmallScreen());
    }
}
