/*
 * Binder stub and proxy for AppCacheCallback, built on JunkCallback's with this type's own
 * descriptor and first transaction code, so the junk service can call back into it.
 */
package com.lannotix.ads;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback binder of JunkServiceInterface.scanAppCaches. The service answers that call only with a
 * failure, so onFailed is its one call.
 */
public interface AppCacheCallback extends JunkCallback {
    abstract class Stub extends JunkCallback.Stub implements AppCacheCallback {
        private static final String DESCRIPTOR = "com.lannotix.ads.AppCacheCallback";

        public Stub() {
            super(DESCRIPTOR, FIRST_CALL_TRANSACTION);
        }

        public static AppCacheCallback asInterface(IBinder obj) {
            // A null binder gives null. A binder in this process that answers with this descriptor
            // is returned as is, and any other binder is wrapped in a Proxy that forwards calls
            // over binder.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            if (obj == null || iin instanceof AppCacheCallback) {
                return (AppCacheCallback) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy extends JunkCallback.Proxy implements AppCacheCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION);
            }
        }
    }
}
