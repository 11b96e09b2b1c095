package com.lannotix.ads;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback binder of JunkServiceInterface.deleteCommonFiles. The service answers that call only with a
 * failure, so onFailed is its one call.
 */
public interface CommonFileCallback extends JunkCallback {
    abstract class Stub extends JunkCallback.Stub implements CommonFileCallback {
        private static final String DESCRIPTOR = "com.lannotix.ads.CommonFileCallback";

        public Stub() {
            super(DESCRIPTOR, FIRST_CALL_TRANSACTION);
        }

        public static CommonFileCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            if (obj == null || iin instanceof CommonFileCallback) {
                return (CommonFileCallback) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy extends JunkCallback.Proxy implements CommonFileCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION);
            }
        }
    }
}
