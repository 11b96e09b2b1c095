/*
 * Declares the binder callback type for scanPaths, using JunkCallback's stub and proxy with a
 * descriptor of its own.
 */
package com.lannotix.ads;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback binder of JunkServiceInterface.scanPaths. The service answers that call only with a
 * failure, so onFailed is its one call.
 */
public interface ScanCallback extends JunkCallback {
    abstract class Stub extends JunkCallback.Stub implements ScanCallback {
        private static final String DESCRIPTOR = "com.lannotix.ads.ScanCallback";

        public Stub() {
            // Stub and Proxy share this descriptor and transaction code; a mismatch would stop a
            // proxy's call from reaching the stub.
            super(DESCRIPTOR, FIRST_CALL_TRANSACTION);
        }

        public static ScanCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A binder from this process is returned as the local object, a remote one is wrapped
            // in a Proxy, and null gives null.
            if (obj == null || iin instanceof ScanCallback) {
                return (ScanCallback) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy extends JunkCallback.Proxy implements ScanCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION);
            }
        }
    }
}
