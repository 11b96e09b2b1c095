/*
 * Starts an app junk scan through AppJunkCacheManager. On success it stores the found caches and
 * their total size in the shared CleanupState, then passes the result on to the caller's listener.
 * ScanResult holds that total, and its public no-argument constructor gives a size of 0.
 */
package com.lannotix.ads;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;

import java.util.List;

/**
 * Runs an app junk scan through AppJunkCacheManager and keeps what it found in a CleanupState.
 */
public class JunkScanner {

    public static class ScanResult {
        private final long size;

        public ScanResult() {
            this(0L);
        }

        ScanResult(long size) {
            this.size = size;
        }

        public long getSize() {
            return size;
        }
    }

    private final CleanupState state;

    public JunkScanner(CleanupState state) {
        this.state = state;
    }

    /**
     * On success the found items replace the state's app junk caches and the total becomes its
     * scan result; then the listener (may be null) is told, on the calling thread's looper.
     */
    public void scan(final AppJunkCacheManager.BaseListener listener) {
        AppJunkCacheManager.getInstance().startScan(new AppJunkCacheManager.BaseListener() {
            @Override
            public void onFinished(List<IRGAppJunkCache> caches, long totalSize) {
                // The list is cleared and refilled in place, so any holder of the same list sees
                // the new results. This happens before the listener is called, so the listener
                // reads the updated state.
                state.getAppJunkCaches().clear();
                state.getAppJunkCaches().addAll(caches);
                state.setScanResult(new ScanResult(totalSize));
                if (listener != null) {
                    listener.onFinished(caches, totalSize);
                }
            }

            @Override
            public void onError(int code, String message) {
                // An error leaves the earlier caches and scan result in the state untouched.
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        }, null);
    }
}
