package com.lannotix.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Decides what the lock screen's presentation panel shows: a normal ad from the ad SDK, or content
 * from ContentManager. Sensitive apps (a list in the app config) get neither.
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

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private boolean lockPageShowing;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
        ContentManager.getInstance().checkValidity(null);
    }

    /** The work process hands over an Activity, which the ad SDK loads and shows ads with. */
    public void attach(Activity activity) {
        AppLogger.d(TAG, "attach " + activity);
        this.activity = new WeakReference<>(activity);
    }

    @Nullable
    Activity getActivity() {
        return activity.get();
    }

    public boolean isSensitiveApp(String packageName) {
        return ConfigManager.getStringList("Application", "AppLock", "SensitiveApps").contains(packageName);
    }

    /** The next ad the SDK holds ready, or null; each ad is handed out once. */
    @Nullable
    public NativeAd getNormalAd() {
        return NativeAd.poll();
    }

    public void setLockPageShowing(boolean showing) {
        lockPageShowing = showing;
    }

    public boolean shouldShowAd() {
        return ConfigManager.getBoolean(false, "Application", "AppLock", "Ads", "Enable")
                && NetworkUtils.isNetworkAvailable();
    }

    public boolean shouldShowBiddingAd() {
        return ConfigManager.getBoolean(false, "Application", "AppLock", "Ads", "Bidding");
    }

    /** Content for the lock screen (type 2), or null when none is valid now. */
    @Nullable
    public RecommendContent getRecommendContent() {
        Content content = ContentManager.getInstance().getContent(PLACEMENT_SMART_LOCK);
        if (content == null) {
            ContentManager.getInstance().checkValidity(null);
            return null;
        }
        return new RecommendContent(RecommendContent.TYPE_CONTENT, content);
    }
}
