/*
 * A binder interface for the callback passed to registerCallback. It reuses JunkCallback's Stub
 * and Proxy with its own descriptor and transaction code. asInterface returns the local object
 * when the binder lives in this process and wraps a remote binder in a Proxy.
 */
package com.lannotix.ads;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback binder of JunkServiceInterface.registerCallback. The service answers that call only with a
 * failure, so onFailed is its one call.
 */
public interface ListenerCallback extends JunkCallback {
    abstract class Stub extends JunkCallback.Stub implements ListenerCallback {
        private static final String DESCRIPTOR = "com.lannotix.ads.ListenerCallback";

        public Stub() {
            super(DESCRIPTOR, FIRST_CALL_TRANSACTION);
        }

        public static ListenerCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A null binder returns null. A local object of another interface type falls through
            // and gets a Proxy.
            if (obj == null || iin instanceof ListenerCallback) {
                return (ListenerCallback) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy extends JunkCallback.Proxy implements ListenerCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION);
            }
        }
    }
}
