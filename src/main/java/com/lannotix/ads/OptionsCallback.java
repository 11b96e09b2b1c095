/*
 * Declares the binder callback type for setOptions, reusing JunkCallback's stub and proxy under
 * its own descriptor.
 */
package com.lannotix.ads;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback binder of JunkServiceInterface.setOptions. The service answers that call only with a
 * failure, so onFailed is its one call.
 */
public interface OptionsCallback extends JunkCallback {
    abstract class Stub extends JunkCallback.Stub implements OptionsCallback {
        private static final String DESCRIPTOR = "com.lannotix.ads.OptionsCallback";

        public Stub() {
            // Stub and Proxy pass the same descriptor and transaction code, which must match for a
            // proxy's call to reach this stub.
            super(DESCRIPTOR, FIRST_CALL_TRANSACTION);
        }

        public static OptionsCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A binder from this process yields the local object itself, a remote one is wrapped
            // in a Proxy, and a null binder gives null.
            if (obj == null || iin instanceof OptionsCallback) {
                return (OptionsCallback) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy extends JunkCallback.Proxy implements OptionsCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION);
            }
        }
    }
}
