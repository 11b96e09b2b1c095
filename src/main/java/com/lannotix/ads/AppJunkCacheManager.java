/*
 * A lazily created singleton that owns one AppJunkCacheScanner and one AppJunkCacheCleaner for the
 * whole process, so every caller shares the same scan. Listeners join and leave that scan through
 * startScan and stopScan, while cancelScan and isScanning act on it directly. clean hands a list
 * of caches to the cleaner.
 */
package com.lannotix.ads;

import android.os.Handler;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;

import java.util.List;

/**
 * Entry to app junk caches: one scanner and one cleaner, both working through JunkService.
 */
public class AppJunkCacheManager {

    /**
     * Exactly one of these ends a scan or clean.
     */
    public interface BaseListener {
        void onFinished(List<IRGAppJunkCache> caches, long totalSize);

        void onError(int code, String message);
    }

    /**
     * Scan listeners of this type also get the start; the cleaner reports each deleted item.
     */
    public interface CleanCallback extends BaseListener {
        void onStart();

        void onProgress(int index, int max, IRGAppJunkCache item);
    }

    /**
     * Scan listeners of this type get each item found.
     */
    public interface ProgressListener extends BaseListener {
        void onProgress(int index, IRGAppJunkCache item);
    }

    private static AppJunkCacheManager instance;

    private final AppJunkCacheScanner scanner = new AppJunkCacheScanner();
    private final AppJunkCacheCleaner cleaner = new AppJunkCacheCleaner();

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized AppJunkCacheManager getInstance() {
        if (instance == null) {
            instance = new AppJunkCacheManager();
        }
        return instance;
    }

    /**
     * Adds the listener (called on handler, or on this thread's looper when null) and starts a
     * scan unless one is running, whose results it then gets.
     */
    public void startScan(BaseListener listener, Handler handler) {
        // The listener is added before the scan is asked to start, so it is already registered by
        // the time the scan can report.
        scanner.addListener(listener, handler);
        scanner.startScan(false);
    }

    /**
     * The listener gets nothing more; when it was the last one the scan is cancelled.
     */
    public void stopScan(BaseListener listener) {
        scanner.removeListener(listener);
    }

    public void cancelScan() {
        scanner.cancel();
    }

    public boolean isScanning() {
        return scanner.isRunning();
    }

    public void clean(List<IRGAppJunkCache> caches, CleanCallback callback) {
        // The cleaner gets a null handler, so it decides which thread the callback runs on.
        cleaner.start(caches, callback, null);
    }
}
