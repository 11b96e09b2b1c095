/*
 * Decides off the main thread whether the browsing-history card may show, and builds it for the
 * "SmartLock" source. checkValid runs isContentValid on a new thread and posts the boolean back
 * through a main-looper Handler. isContentValid requires a remote config enable flag and no click
 * today. It also needs at least the configured interval since the last promotion and a positive
 * live Chrome history count. It caches a positive count for BrowsingHistoryContent's title.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.dravovel.cn.module.security.SecurityProvider;
import com.irg.app.framework.IRGApplication;

public class BrowsingHistoryContentCreator implements ContentCreator {

    @Override
    public void checkValid(final ContentManager.ValidityCallback callback) {
        // The check runs on its own thread because getChromeBrowsingHistoryCount is a
        // @WorkerThread content-provider query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isValid = isContentValid();
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(isValid);
                    }
                });
            }
        }).start();
    }

    private boolean isContentValid() {
        // The default is false, so the content stays off when config lacks the flag.
        if (!RemoteConfig.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", getContentType(), "Enable"})) {
            AppLogger.i("RR_CONTENT", "BrowsingHistoryContentCreator isValid() result = false. " +
                    "reason: is not enabled in config");
            return false;
        }

        float timeIntervalF = RemoteConfig.getFloat(
                8.0f,
                new String[]{"Application", "ContentRecommendRule", "Content",
                getContentType(), "TimeIntervalInHour"});
        // Converts hours to milliseconds. The default 8.0 gives 28,800,000 and 1.5 gives
        // 5,400,000.
        long timeInterval = (long) (timeIntervalF * 60 * 60 * 1000);

        {
            PrefStore pref = PrefStore.getInstance(IRGApplication.getContext(),
                    "optimizer_browsing_history_content");
            long lastClickedTime = pref.getLong(
                    "PREF_KEY_BROWSING_HISTORY_LAST_CLICK_TIME", 0L);
            // The default 0 means never clicked, and that epoch time is never today.
            if (DateUtils.isToday(lastClickedTime)) {
                AppLogger.i("RR_CONTENT", "BrowsingHistoryContentCreator isValid() result = false. " +
                        "reason: browsing history content clicked today");
                return false;
            }
        }

        long lastPromotedTime;
        {
            PrefStore pref = PrefStore.getInstance(IRGApplication.getContext(),
                    "optimizer_browsing_history_content");
            // A default of 0 makes the elapsed time huge, so a never-shown card passes the
            // interval test.
            lastPromotedTime = pref.getLong(
                    "PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME", 0L);
        }

        // Returns -1 when Chrome or the query is unavailable. The > 0 tests below reject both that
        // and an empty history.
        int browsingHistoryCount = SecurityUtils.getChromeBrowsingHistoryCount();
        boolean result = (System.currentTimeMillis() - lastPromotedTime >= timeInterval
                && browsingHistoryCount > 0);
        // Only positive counts are cached, so -1 or 0 leaves the earlier cached value in place.
        if (browsingHistoryCount > 0) {
            SecurityProvider.setBrowsingHistoryCount(IRGApplication.getContext(), browsingHistoryCount);
        }
        // Integer division truncates hours, so 5,400,000 ms logs as 1.
        AppLogger.i("RR_CONTENT", "BrowsingHistoryContentCreator isValid(), " +
                "result = " + result + ", " +
                "timeInterval = " + timeInterval / (60 * 60 * 1000) + ", " +
                "lastPromoteTime = " + (System.currentTimeMillis() - lastPromotedTime) / (60 * 60 * 1000) + " hours ago");
        return result;
    }

    @Override
    public String getContentType() {
        return "BrowsingHistory";
    }

    @Override
    public Content createContent(String contentUri) {
        return new BrowsingHistoryContent("SmartLock", contentUri);
    }
}
