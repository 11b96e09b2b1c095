/*
 * Both clean overloads go through run, which makes a Relay: a CleanRelay that is also the
 * SysCacheCallback binder the service calls back on. Relay.call picks the service method by
 * whether a list was given, and start sets the run going. The callback overload wraps its
 * CleanCallback in a CleanListener that turns per-cache progress into a running total.
 */
package com.lannotix.ads;

import android.os.RemoteException;

import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;

import java.util.List;

/**
 * Cleans apps' internal caches through JunkService; listeners are called on the main thread.
 * Failure codes: 4 when the call into the service throws, 5 when the connection is lost.
 */
public class AppSysCacheManager {

    public interface CleanListener extends CleanRelay.Listener<IRGAppSysCache> {
    }

    public interface CleanCallback {
        void onStart();

        void onProgress(long totalCleanedSize);

        void onFailed(int failCode, String failMsg);
    }

    private static AppSysCacheManager instance;

    public static synchronized AppSysCacheManager getInstance() {
        if (instance == null) {
            instance = new AppSysCacheManager();
        }
        return instance;
    }

    /**
     * Deletes the given caches.
     */
    public void clean(List<IRGAppSysCache> caches, CleanListener listener) {
        run(caches, listener);
    }

    /**
     * Cleans the caches of every installed app but the system's; progress is the size cleaned so
     * far.
     */
    public void clean(final CleanCallback callback) {
        run(null, new CleanListener() {
            // Each clean(callback) call gets a new listener, so totals never mix between runs.
            private long cleaned;

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(int current, int total, IRGAppSysCache cache) {
                // Example: caches of 10 and 30 bytes give onProgress(10), then onProgress(40).
                cleaned += cache.getSize();
                callback.onProgress(cleaned);
            }

            @Override
            public void onSuccess(List<IRGAppSysCache> results, long releaseSize) {
            }

            @Override
            public void onFailed(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }
        });
    }

    /**
     * A null list cleans all apps (cleanSysCaches), otherwise the list (deleteSysCaches).
     */
    private void run(final List<IRGAppSysCache> caches, CleanListener listener) {
        // A local class so that call can read this run's caches argument. The superclass
        // constructor gets the callback descriptor and the IRGAppSysCache creator.
        class Relay extends CleanRelay<IRGAppSysCache> implements SysCacheCallback {
            Relay(CleanListener listener) {
                super(SysCacheCallback.Stub.DESCRIPTOR, IRGAppSysCache.CREATOR, listener);
            }

            @Override
            void call(JunkServiceInterface junkService) throws RemoteException {
                if (caches == null) {
                    junkService.cleanSysCaches(false, null, this);
                } else {
                    junkService.deleteSysCaches(caches, this);
                }
            }
        }
        // Each run builds its own Relay, and with it its own callback binder.
        new Relay(listener).start();
    }
}
