/*
 * Runs one app-cache deletion at a time in the service process and relays its callbacks to a
 * single caller-supplied CleanCallback on a Handler. start binds to JunkService through
 * ServiceConnector and passes the cache list and an AppJunkCacheCleanListener.Stub to
 * deleteAppJunk. It unbinds once a terminal callback, a failure or a disconnect arrives. The
 * running flag is shared by all notify methods: start and progress are posted only while it is
 * true, and the first terminal event flips it to false, so only one of finished or error reaches
 * the callback per run.
 */
package com.lannotix.ads;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.irg.app.framework.IRGApplication;
import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;
import com.irg.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppJunkCacheCleaner {
    /**
     * True from a successful start until the first finished or error notification.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private AppJunkCacheManager.CleanCallback listener;
    private Handler handler;

    public boolean isRunning() {
        return running.get();
    }

    public void start(final List<IRGAppJunkCache> cacheList,
                      @NonNull AppJunkCacheManager.CleanCallback callback, Handler notificationHandler) {
        // A start while a run is active returns without doing anything, and its callback is never
        // called.
        if (running.compareAndSet(false, true)) {
            listener = callback;
            handler = CacheUtils.ensureHandler(notificationHandler);
            final ServiceConnector connector = new ServiceConnector();
            Intent intent = new Intent(IRGApplication.getContext(), JunkService.class);
            connector.connect(intent, new ServiceConnector.ServiceConnectionCallback() {
                @Override
                public void onConnected(IBinder service) {
                    // If the run already ended, for example through an earlier disconnect error,
                    // the late binding is dropped and no deletion starts.
                    if (!running.get()) {
                        connector.unbind();
                        return;
                    }
                    try {
                        // The stub methods only hand off to the notify methods, which post to the
                        // handler, so the callback never runs on the thread that delivered the
                        // binder call.
                        JunkServiceInterface.JunkServiceStub.asInterface(service).deleteAppJunk(
                                cacheList, new AppJunkCacheCleanListener.Stub() {
                                    @Override
                                    public void onCleanStart() {
                                        notifyStart();
                                    }

                                    @Override
                                    public void onCleanProgress(int index, int max, IRGAppJunkCache item) {
                                        notifyProgress(index, max, item);
                                    }

                                    @Override
                                    public void onCleanFinished(List<IRGAppJunkCache> deletedResult,
                                                                long deletedSize) {
                                        notifyFinished(deletedResult, deletedSize);
                                        connector.unbind();
                                    }

                                    @Override
                                    public void onCleanError(int errCode, String errInfo) {
                                        notifyError(errCode, errInfo);
                                        connector.unbind();
                                    }
                                });
                    } catch (Exception e) {
                        // Code 4 covers any exception raised while reaching the service or
                        // starting the deletion; code 5 below marks a lost connection.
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


    /*---------------- 内部方法 ----------------*/

    private void notifyStart() {
        // The listener field is read when the task runs, not when it is posted.
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        }
    }

    private void notifyProgress(final int index, final int max, final IRGAppJunkCache cache) {
        // Progress that arrives after the run has ended is dropped rather than posted.
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(index, max, cache);
                    }
                }
            });
        }
    }

    private void notifyFinished(final List<IRGAppJunkCache> caches, final long totalSize) {
        // Only the first terminal event of a run wins this compare-and-set; a later finish or
        // error for the same run is ignored.
        if (running.compareAndSet(true, false)) {
            // The run's own callback is kept, so a start before this task runs gets none of it.
            final AppJunkCacheManager.CleanCallback callback = listener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinished(caches, totalSize);
                        // Cleared on the handler thread after the terminal callback, unless a new
                        // run has started and set both fields again.
                        if (!running.get()) {
                            handler = null;
                            listener = null;
                        }
                    }
                }
            });
        }
    }

    private void notifyError(final int code, final String message) {
        // Uses the same single-winner rule as notifyFinished, so a disconnect after a finish does
        // not produce a second terminal callback.
        if (running.compareAndSet(true, false)) {
            final AppJunkCacheManager.CleanCallback callback = listener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(code, message);
                        if (!running.get()) {
                            handler = null;
                            listener = null;
                        }
                    }
                }
            });
        }
    }
}
