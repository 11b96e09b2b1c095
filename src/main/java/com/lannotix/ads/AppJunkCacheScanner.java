/*
 * Runs an app-cache scan in the service process and fans its events out to any number of
 * registered listeners, each on its own Handler. startScanWithTag binds to JunkService, hands
 * notifyPackage a scan stub together with the force flag and the tag, and unbinds when the scan
 * finishes or fails. Events are filtered by listener type: start goes only to CleanCallback
 * listeners, items only to ProgressListener listeners, and finish or error to every listener. The
 * running flag gates delivery and lets only one terminal event through; that event then calls
 * release, which cancels and drops all listeners.
 */
package com.lannotix.ads;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.irg.app.framework.IRGApplication;
import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;
import com.irg.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用缓存扫描器
 */
public class AppJunkCacheScanner {
    /**
     * Maps each listener to its delivery handler; a ConcurrentHashMap lets listeners be added or
     * removed while a notify loop iterates.
     */
    private final Map<AppJunkCacheManager.BaseListener, Handler> listeners = new ConcurrentHashMap<>();
    private final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Set on connect to the stub passed to notifyPackage; each new scan replaces it.
     */
    private AppJunkCacheScanListener scanListener;

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Same as startScanWithTag with a null tag.
     */
    public void startScan(boolean isForce) {
        startScanWithTag(isForce, null);
    }

    public void startScanWithTag(final boolean isForce, @Nullable final String runTag) {
        // A call while a scan runs is ignored; listeners added before that call still receive the
        // running scan's events.
        if (running.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            Intent intent = new Intent(IRGApplication.getContext(), JunkService.class);
            connector.connect(intent, new ServiceConnector.ServiceConnectionCallback() {
                @Override
                public void onConnected(IBinder service) {
                    // If cancel or an error ended the run before the service connected, the
                    // binding is dropped and no scan starts.
                    if (!running.get()) {
                        connector.unbind();
                        return;
                    }
                    try {
                        scanListener = new AppJunkCacheScanListener.Stub() {
                            @Override
                            public void onScanStart() {
                                notifyScanStart();
                            }

                            @Override
                            public void onScanItem(int index, IRGAppJunkCache item) {
                                notifyScanItem(index, item);
                            }

                            @Override
                            public void onScanFinished(List<IRGAppJunkCache> resultCaches, long totalSize) {
                                notifyFinished(resultCaches, totalSize);
                                connector.unbind();
                            }

                            @Override
                            public void onScanError(int errCode, String errInfo) {
                                notifyError(errCode, errInfo);
                                connector.unbind();
                            }
                        };
                        JunkServiceInterface.JunkServiceStub.asInterface(service).notifyPackage(
                                isForce, scanListener, runTag);
                    } catch (Exception e) {
                        // Code 4 is any exception raised while reaching the service or starting
                        // the scan; code 5 below is a lost connection.
                        notifyError(4, e.getMessage());
                        connector.unbind();
                    }
                }

                @Override
                public void onDisconnected() {
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }

    /**
     * Reports error 1 with "Canceled" only if a scan is running. It then binds to the service just
     * to call pauseScan and unbinds, and sends that pause request even when no scan is running.
     */
    public void cancel() {
        notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        Intent intent = new Intent(IRGApplication.getContext(), JunkService.class);
        connector.connect(intent, new ServiceConnector.ServiceConnectionCallback() {
            @Override
            public void onConnected(IBinder service) {
                // A failure here is only printed; listeners are not told of it.
                try {
                    JunkServiceInterface.JunkServiceStub.asInterface(service).pauseScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connector.unbind();
            }

            @Override
            public void onDisconnected() {
                connector.unbind();
            }
        });
    }

    /**
     * Registering the same listener again replaces its handler; a null listener is ignored.
     */
    public void addListener(AppJunkCacheManager.BaseListener listener, Handler handler) {
        if (listener != null) {
            this.listeners.put(listener, CacheUtils.ensureHandler(handler));
        }
    }

    public void removeListener(AppJunkCacheManager.BaseListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
            // Removing the last listener cancels the scan, so no scan keeps running with no one to
            // report to.
            if (this.listeners.isEmpty()) {
                cancel();
            }
        }
    }

    /**
     * Cancels first so that listeners still registered receive the cancel error, then drops them
     * all.
     */
    public void release() {
        cancel();
        this.listeners.clear();
    }

    /*---------------- 内部方法 ----------------*/

    private void notifyScanStart() {
        if (running.get()) {
            for (AppJunkCacheManager.BaseListener baseListener : listeners.keySet()) {
                if (baseListener != null && baseListener instanceof AppJunkCacheManager.CleanCallback) {
                    // The handler is read apart from the key set, so a listener removed during the
                    // loop yields null and is skipped.
                    final Handler handler = listeners.get(baseListener);
                    if (handler != null) {
                        final AppJunkCacheManager.CleanCallback callback = (AppJunkCacheManager.CleanCallback) baseListener;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStart();
                            }
                        });
                    }
                }
            }
        }
    }

    private void notifyScanItem(final int index, final IRGAppJunkCache cache) {
        if (running.get()) {
            for (AppJunkCacheManager.BaseListener baseListener : listeners.keySet()) {
                if (baseListener != null && baseListener instanceof AppJunkCacheManager.ProgressListener) {
                    final Handler handler = listeners.get(baseListener);
                    if (handler != null) {
                        final AppJunkCacheManager.ProgressListener progressListener = (AppJunkCacheManager.ProgressListener) baseListener;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(index, cache);
                            }
                        });
                    }
                }
            }
        }
    }

    private void notifyFinished(final List<IRGAppJunkCache> caches, final long totalSize) {
        if (running.compareAndSet(true, false)) {
            // Each task captures its listener and handler when posted, so the release call below,
            // which clears the map, does not stop deliveries already posted.
            for (final AppJunkCacheManager.BaseListener listener : listeners.keySet()) {
                final Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinished(caches, totalSize);
                            }
                        }
                    });
                }
            }
            // Runs after running became false, so the cancel inside release sends no second error
            // and only asks the service to pause.
            release();
        }
    }

    private void notifyError(final int code, final String message) {
        if (running.compareAndSet(true, false)) {
            for (final AppJunkCacheManager.BaseListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(code, message);
                            }
                        }
                    });
                }
            }
            // Same ordering as in notifyFinished: listeners are notified first, then cleared.
            release();
        }
    }
}
