/*
 * Chooses the Handler that cleaning callbacks are posted to, and deletes cache paths depth first,
 * throwing when something stays.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Handlers for the cleaning callbacks and the recursive delete of cache paths.
 */
public class CacheUtils {

    /**
     * The given handler, or one on the calling thread's looper (the main looper when the thread
     * has none).
     */
    public static Handler ensureHandler(Handler handler) {
        if (handler != null) {
            return handler;
        }
        // Keeps callbacks on the calling thread when that thread has a looper; getHandler always
        // uses the main looper instead.
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * The given handler, or one on the main looper.
     */
    public static Handler getHandler(Handler handler) {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * Deletes the file or folder with everything in it. A missing path is nothing to delete;
     * anything left behind throws, as does a null path.
     */
    public static void delete(String path) {
        File file = new File(path);
        // Children go first because File.delete removes only empty folders. For example, /a
        // holding b.txt deletes b.txt, then /a. listFiles is null for a plain file or a missing
        // path.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        // For a missing path both delete and exists return false, so no exception is thrown.
        if (!file.delete() && file.exists()) {
            throw new IllegalStateException("Cannot delete " + path);
        }
    }
}
