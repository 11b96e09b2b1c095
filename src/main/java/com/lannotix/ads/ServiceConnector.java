/*
 * Binds with BIND_AUTO_CREATE and forwards connect and disconnect events to one callback. The
 * bound flag gates both events, so anything the system delivers after unbind is dropped. Each
 * connect replaces the callback.
 */
package com.lannotix.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.irg.app.framework.IRGApplication;

/**
 * One binding to a service of this app, handing the binder to a callback.
 */
public class ServiceConnector {

    public interface ServiceConnectionCallback {
        void onConnected(IBinder service);

        void onDisconnected();
    }

    private ServiceConnectionCallback callback;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (bound) {
                callback.onConnected(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (bound) {
                callback.onDisconnected();
            }
        }
    };

    /**
     * A binding the system refuses is reported as a disconnection, so the caller's run ends.
     */
    public void connect(Intent intent, ServiceConnectionCallback callback) {
        this.callback = callback;
        // bound is set before bindService because onServiceConnected checks it and must see true
        // when the connection comes up.
        bound = true;
        if (!IRGApplication.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            bound = false;
            // A binding that failed is still unbound, to release the connection the system may
            // have recorded, and then the callback hears onDisconnected.
            IRGApplication.getContext().unbindService(connection);
            callback.onDisconnected();
        }
    }

    /**
     * Safe to call more than once; only the first call unbinds.
     */
    public void unbind() {
        if (bound) {
            // The flag is cleared before unbinding, so no callback fires for this connection
            // afterwards.
            bound = false;
            IRGApplication.getContext().unbindService(connection);
        }
    }
}
