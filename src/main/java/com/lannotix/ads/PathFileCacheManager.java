/*
 * Runs a deletion of path-rule caches through CleanRelay. clean builds a local class that is both
 * the relay and the PathFileCallback binder, then starts it. Its call method sends the list to the
 * service with itself as the callback. The shared instance is created lazily under the class lock.
 */
package com.lannotix.ads;

import android.os.RemoteException;

import com.irg.device.clean.junk.cache.nonapp.pathrule.IRGPathFileCache;

import java.util.List;

/**
 * Deletes files that path rules mark as junk through JunkService; listeners are called on the
 * main thread. Failure codes: 4 when the call into the service throws, 5 when the connection
 * is lost.
 */
public class PathFileCacheManager {

    public interface CleanListener extends CleanRelay.Listener<IRGPathFileCache> {
    }

    private static PathFileCacheManager instance;

    public static synchronized PathFileCacheManager getInstance() {
        if (instance == null) {
            instance = new PathFileCacheManager();
        }
        return instance;
    }

    /**
     * Deletes the given files and folders.
     */
    public void clean(final List<IRGPathFileCache> caches, CleanListener listener) {
        class Relay extends CleanRelay<IRGPathFileCache> implements PathFileCallback {
            Relay(CleanListener listener) {
                // The descriptor and CREATOR must be PathFileCallback's, because this relay
                // answers as that callback.
                super(PathFileCallback.Stub.DESCRIPTOR, IRGPathFileCache.CREATOR, listener);
            }

            @Override
            void call(JunkServiceInterface junkService) throws RemoteException {
                // caches is the list captured by clean and is sent as given, with this relay as
                // the callback for that one request.
                junkService.deletePathFiles(caches, this);
            }
        }
        new Relay(listener).start();
    }
}
