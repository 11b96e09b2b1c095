/*
 * Binder callback for system-cache clean work, typed to IRGAppSysCache items. All its calls come
 * from CleanItemCallback; this file only binds that generic stub and proxy to its own descriptor
 * and item creator.
 */
package com.lannotix.ads;

import android.os.IBinder;
import android.os.IInterface;

import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;

/**
 * Callback binder of JunkServiceInterface.deleteSysCaches and cleanSysCaches; its calls are
 * CleanItemCallback's.
 */
public interface SysCacheCallback extends CleanItemCallback<IRGAppSysCache> {
    abstract class Stub extends CleanItemCallback.Stub<IRGAppSysCache> implements SysCacheCallback {
        static final String DESCRIPTOR = "com.lannotix.ads.SysCacheCallback";

        public Stub() {
            // The base stub gets this interface's descriptor and the creator for IRGAppSysCache
            // items, so the generic callback code can work on this item type.
            super(DESCRIPTOR, IRGAppSysCache.CREATOR);
        }

        /**
         * A null binder gives null, a binder living in this process gives back its own
         * SysCacheCallback object, and any other binder is wrapped in a Proxy that forwards calls
         * across processes.
         */
        public static SysCacheCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            if (obj == null || iin instanceof SysCacheCallback) {
                return (SysCacheCallback) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy extends CleanItemCallback.Proxy<IRGAppSysCache> implements SysCacheCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }
        }
    }
}
