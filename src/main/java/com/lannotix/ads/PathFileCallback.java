/*
 * Declares the binder callback type for deletePathFiles, built on the generic CleanItemCallback
 * stub and proxy with IRGPathFileCache as the item type.
 */
package com.lannotix.ads;

import android.os.IBinder;
import android.os.IInterface;

import com.irg.device.clean.junk.cache.nonapp.pathrule.IRGPathFileCache;

/**
 * Callback binder of JunkServiceInterface.deletePathFiles; its calls are CleanItemCallback's.
 */
public interface PathFileCallback extends CleanItemCallback<IRGPathFileCache> {
    abstract class Stub extends CleanItemCallback.Stub<IRGPathFileCache> implements PathFileCallback {
        static final String DESCRIPTOR = "com.lannotix.ads.PathFileCallback";

        public Stub() {
            // The stub gets IRGPathFileCache.CREATOR so that parcels reaching it can be read back
            // as cache objects; the proxy needs only the descriptor.
            super(DESCRIPTOR, IRGPathFileCache.CREATOR);
        }

        public static PathFileCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A local binder is returned as the object itself, a remote one gets a Proxy, and null
            // stays null.
            if (obj == null || iin instanceof PathFileCallback) {
                return (PathFileCallback) iin;
            }
            return new Proxy(obj);
        }

        static class Proxy extends CleanItemCallback.Proxy<IRGPathFileCache> implements PathFileCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }
        }
    }
}
