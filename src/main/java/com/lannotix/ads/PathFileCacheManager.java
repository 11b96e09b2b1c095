package com.lannotix.ads;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.irg.app.framework.IRGApplication;
import com.irg.device.clean.junk.cache.nonapp.pathrule.IRGPathFileCache;
import com.irg.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Deletes files that path rules mark as junk through JunkService; listeners are called on the
 * main thread. Failure codes: 4 when the call into the service throws, 5 when the connection
 * is lost.
 */
public class PathFileCacheManager {

    public interface CleanListener {
        void onStart();

        void onProgress(int current, int total, IRGPathFileCache cache);

        void onSuccess(List<IRGPathFileCache> results, long releaseSize);

        void onFailed(int failCode, String failMsg);
    }

    private static PathFileCacheManager instance;

    public static synchronized PathFileCacheManager getInstance() {
        if (instance == null) {
            instance = new PathFileCacheManager();
        }
        return instance;
    }

    /**
     * Deletes the given files and folders.
     */
    public void clean(final List<IRGPathFileCache> caches, final CleanListener listener) {
        final Handler handler = CacheUtils.getHandler(null);
        final AtomicBoolean ended = new AtomicBoolean(false);
        final ServiceConnector connector = new ServiceConnector();
        // A named class, so the failure calls below need no RemoteException handling.
        class Relay extends PathFileCallback.Stub {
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
            public void onProgress(final int current, final int total, final IRGPathFileCache item) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(current, total, item);
                    }
                });
            }

            @Override
            public void onSuccess(final List<IRGPathFileCache> items, final long size) {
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
                            JunkServiceInterface.JunkServiceStub.asInterface(service).deletePathFiles(caches, callback);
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
