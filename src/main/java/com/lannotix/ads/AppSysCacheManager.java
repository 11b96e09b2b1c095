package com.lannotix.ads;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.irg.app.framework.IRGApplication;
import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;
import com.irg.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Cleans apps' internal caches through JunkService; listeners are called on the main thread.
 * Failure codes: 4 when the call into the service throws, 5 when the connection is lost.
 */
public class AppSysCacheManager {

    public interface CleanListener {
        void onStart();

        void onProgress(int current, int total, IRGAppSysCache cache);

        void onSuccess(List<IRGAppSysCache> results, long releaseSize);

        void onFailed(int failCode, String failMsg);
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
            private long cleaned;

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(int current, int total, IRGAppSysCache cache) {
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
    private void run(final List<IRGAppSysCache> caches, final CleanListener listener) {
        final Handler handler = CacheUtils.getHandler(null);
        final AtomicBoolean ended = new AtomicBoolean(false);
        final ServiceConnector connector = new ServiceConnector();
        // A named class, so the failure calls below need no RemoteException handling.
        class Relay extends SysCacheCallback.Stub {
            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
            }

            @Override
            public void onProgress(final int current, final int total, final IRGAppSysCache item) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(current, total, item);
                    }
                });
            }

            @Override
            public void onSuccess(final List<IRGAppSysCache> items, final long size) {
                if (ended.compareAndSet(false, true)) {
                    connector.unbind();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(items, size);
                        }
                    });
                }
            }

            @Override
            public void onFailed(final int code, final String msg) {
                if (ended.compareAndSet(false, true)) {
                    connector.unbind();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(code, msg);
                        }
                    });
                }
            }
        }
        final Relay callback = new Relay();
        connector.connect(new Intent(IRGApplication.getContext(), JunkService.class),
                new ServiceConnector.ServiceConnectionCallback() {
                    @Override
                    public void onConnected(IBinder service) {
                        try {
                            JunkServiceInterface junkService = JunkServiceInterface.JunkServiceStub.asInterface(service);
                            if (caches == null) {
                                junkService.cleanSysCaches(false, null, callback);
                            } else {
                                junkService.deleteSysCaches(caches, callback);
                            }
                        } catch (Exception e) {
                            callback.onFailed(4, e.getMessage());
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        callback.onFailed(5, "Service Disconnected");
                    }
                });
    }
}
