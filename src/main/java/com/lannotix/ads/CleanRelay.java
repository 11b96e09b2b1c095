package com.lannotix.ads;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.irg.app.framework.IRGApplication;
import com.irg.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The callback binder of one clean call into JunkService, shared by AppSysCacheManager and
 * PathFileCacheManager: start binds the service and makes the call; the callbacks reach the
 * listener on the main thread, and the first of success or failure ends the call and unbinds.
 * Failure codes: 4 when the call into the service throws, 5 when the connection is lost.
 */
abstract class CleanRelay<T extends Parcelable> extends CleanItemCallback.Stub<T> {

    interface Listener<T> {
        void onStart();

        void onProgress(int current, int total, T cache);

        void onSuccess(List<T> results, long releaseSize);

        void onFailed(int failCode, String failMsg);
    }

    private final Handler handler = CacheUtils.getHandler(null);
    private final AtomicBoolean ended = new AtomicBoolean(false);
    private final ServiceConnector connector = new ServiceConnector();
    private final Listener<T> listener;

    /**
     * descriptor and creator are those of the callback binder type the subclass implements.
     */
    CleanRelay(String descriptor, Parcelable.Creator<T> creator, Listener<T> listener) {
        super(descriptor, creator);
        this.listener = listener;
    }

    /**
     * Makes the clean call with this binder as its callback.
     */
    abstract void call(JunkServiceInterface junkService) throws RemoteException;

    void start() {
        connector.connect(new Intent(IRGApplication.getContext(), JunkService.class),
                new ServiceConnector.ServiceConnectionCallback() {
                    @Override
                    public void onConnected(IBinder service) {
                        try {
                            call(JunkServiceInterface.JunkServiceStub.asInterface(service));
                        } catch (Exception e) {
                            onFailed(4, e.getMessage());
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        onFailed(5, "Service Disconnected");
                    }
                });
    }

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
    public void onProgress(final int current, final int total, final T item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(current, total, item);
            }
        });
    }

    @Override
    public void onSuccess(final List<T> items, final long size) {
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
