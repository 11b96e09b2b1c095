/*
 * Chooses what the lock screen's panel shows and delivers late results to it. A singleton per
 * application context registers a lifecycle tracker that remembers the resumed LockAppActivity and
 * ends its show when it pauses. It also forwards the ad SDK's ready signal on the main thread.
 * getRecommendContent either returns current content or starts a validity check that, once content
 * turns valid, fills the panel if the page still shows with an empty panel.
 * setLockPageShowing(false) clears the pending wish and releases content placed late.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.lockscreen.LockAppActivity;
import com.dravovel.cn.module.appprotect.lockscreen.PresentationPanelArea;
import com.irg.app.framework.IRGApplication;

import java.lang.ref.WeakReference;

/**
 * Decides what the lock screen's presentation panel shows: a normal ad from the ad SDK, or content
 * from ContentManager. Sensitive apps (a list in the app config) get neither. While the lock page
 * shows, an ad that becomes ready is handed to it (LockAppActivity.onNormalAdReady), and
 * content that turns valid after the page found none is placed in its panel.
 */
public class AdManager {

    private static final String TAG = "AdManager";
    private static final String PLACEMENT_SMART_LOCK = "SmartLock";

    /**
     * What the panel shows when no ad does. Type 2 carries a Content; release() detaches it once.
     */
    public static class RecommendContent {

        public static final int TYPE_CONTENT = 2;

        public final Content content;
        private final int type;
        private boolean released;

        RecommendContent(int type, Content content) {
            this.type = type;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void release() {
            if (!released) {
                released = true;
                content.onDetached();
                // The next show may find the content valid again.
                ContentManager.getInstance().checkValidity(null);
            }
        }
    }

    private static AdManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private WeakReference<LockAppActivity> lockActivity = new WeakReference<>(null);
    private boolean lockPageShowing;
    /** The lock page asked for content and none was valid. */
    private boolean contentWanted;
    private RecommendContent lateContent;

    /** One manager per application context. */
    public static synchronized AdManager getInstance() {
        Context context = IRGApplication.getContext();
        // A changed application context builds a fresh manager, which registers its own tracker
        // and ready listener again.
        if (instance == null || instance.context != context) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private AdManager(Context context) {
        this.context = context;
        ((Application) context).registerActivityLifecycleCallbacks(new LockPageTracker());
        NativeAd.setReadyListener(new Runnable() {
            @Override
            public void run() {
                // Posting runs onNormalAdReady on the main looper, whichever thread the SDK's
                // listener fires on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onNormalAdReady();
                    }
                });
            }
        });
        // Checked once at creation, with no callback, ahead of the first getRecommendContent.
        ContentManager.getInstance().checkValidity(null);
    }

    /** The work process hands over an Activity, which the ad SDK loads and shows ads with. */
    public void attach(Activity activity) {
        AppLogger.d(TAG, "attach " + activity);
        // Held weakly, so the manager does not keep a finished Activity alive.
        this.activity = new WeakReference<>(activity);
    }

    @Nullable
    Activity getActivity() {
        return activity.get();
    }

    public boolean isSensitiveApp(String packageName) {
        // Matched by exact package name against the configured list.
        return ConfigManager.getStringList("Application", "AppLock", "SensitiveApps").contains(packageName);
    }

    /** The next ad the SDK holds ready, or null; each ad is handed out once. */
    @Nullable
    public NativeAd getNormalAd() {
        return NativeAd.poll();
    }

    public void setLockPageShowing(boolean showing) {
        lockPageShowing = showing;
        // Leaving the page drops any pending wish for content and releases content placed late, so
        // its onDetached runs once the page no longer shows it.
        if (!showing) {
            contentWanted = false;
            if (lateContent != null) {
                lateContent.release();
                lateContent = null;
            }
        }
    }

    public boolean shouldShowAd() {
        // Both are required: the config switch, which defaults to false, and an available network.
        return ConfigManager.getBoolean(false, "Application", "AppLock", "Ads", "Enable")
                && NetworkUtils.isNetworkAvailable(context);
    }

    public boolean shouldShowBiddingAd() {
        return ConfigManager.getBoolean(false, "Application", "AppLock", "Ads", "Bidding");
    }

    /** Content for the lock screen (type 2), or null when none is valid now. */
    @Nullable
    public RecommendContent getRecommendContent() {
        Content content = ContentManager.getInstance().getContent(PLACEMENT_SMART_LOCK);
        if (content != null) {
            return new RecommendContent(RecommendContent.TYPE_CONTENT, content);
        }
        // The wish is remembered only while the lock page shows, so a request made elsewhere does
        // not arm onContentReady.
        contentWanted = lockPageShowing;
        // The callback may arrive after the page has gone; onContentReady checks the page state
        // again at that time.
        ContentManager.getInstance().checkValidity(new ContentManager.ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                if (isValid) {
                    onContentReady();
                }
            }
        });
        return null;
    }

    private void onNormalAdReady() {
        LockAppActivity lockPage = lockActivity.get();
        // All three must hold when the ready signal arrives; otherwise the signal is dropped.
        if (lockPageShowing && lockPage != null && shouldShowAd()) {
            lockPage.onNormalAdReady();
        }
    }

    private void onContentReady() {
        LockAppActivity lockPage = lockActivity.get();
        PresentationPanelArea panel = lockPage == null ? null
                : lockPage.findViewById(R.id.lock_panel_area);
        // Returns early unless the wish is still set, the page still shows, and its panel exists
        // without content. This stops late content from replacing an ad or earlier content.
        if (!contentWanted || !lockPageShowing || panel == null || panel.hasContent()) {
            return;
        }
        // Cleared first, so if the content is gone again, getRecommendContent sets the wish again
        // and starts another check.
        contentWanted = false;
        // Kept so that setLockPageShowing(false) can release it when the page leaves.
        lateContent = getRecommendContent();
        if (lateContent != null) {
            panel.showRecommendView(lateContent.content);
        }
    }

    /** Keeps the lock page while it is in front; leaving it ends the lock page's show. */
    private class LockPageTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof LockAppActivity) {
                // Weak, so a destroyed lock page is not kept alive.
                lockActivity = new WeakReference<>((LockAppActivity) activity);
            }
        }

        /** Also after the resume in which this manager was made. */
        @Override
        public void onActivityPostResumed(Activity activity) {
            // Handling one resume twice is harmless, since it only replaces the weak reference
            // with another to the same activity.
            onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the tracked lock page ends the show; pausing any other activity leaves it
            // showing.
            if (activity == lockActivity.get()) {
                lockActivity.clear();
                // The reference is cleared before setLockPageShowing(false), so a late
                // onContentReady finds no page.
                setLockPageShowing(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
