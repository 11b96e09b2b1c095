// Stand-in for the cleaning SDK's junk service (com.irg.device.clean.junk.service), which cannot be
// had: a bound service whose JunkServiceInterface binder really walks and deletes cache files on
// this device's storage, one job at a time on a worker thread, and answers through the callback
// binders. Calls the app never makes answer with their callback's failure.
package com.irg.device.clean.junk.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.irg.device.clean.junk.cache.CacheItem;
import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;
import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;
import com.irg.device.clean.junk.cache.nonapp.commonrule.IRGCommonFileCache;
import com.irg.device.clean.junk.cache.nonapp.pathrule.IRGPathFileCache;
import com.irg.device.common.IRGAppFilter;
import com.lannotix.ads.AppCacheCallback;
import com.lannotix.ads.AppJunkCacheCleanListener;
import com.lannotix.ads.AppJunkCacheScanListener;
import com.lannotix.ads.CleanItemCallback;
import com.lannotix.ads.CommonFileCallback;
import com.lannotix.ads.JunkServiceInterface;
import com.lannotix.ads.ListenerCallback;
import com.lannotix.ads.OptionsCallback;
import com.lannotix.ads.PathFileCallback;
import com.lannotix.ads.ScanCallback;
import com.lannotix.ads.SysCacheCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JunkService extends Service {
    /** Scan ended by pauseScan. */
    public static final int ERROR_PAUSED = 1;
    /** A call this service does not serve. */
    public static final int ERROR_UNSUPPORTED = 3;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private volatile boolean paused;

    private final JunkServiceInterface.JunkServiceStub binder = new JunkServiceInterface.JunkServiceStub() {
        /**
         * The app's scan call: walks every app's cache folder under external storage
         * (Android/data/<package>/cache); each non-empty one is an item.
         */
        @Override
        public void notifyPackage(boolean isAdd, final AppJunkCacheScanListener listener, String pkgName) {
            paused = false;
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    scanAppJunk(listener);
                }
            });
        }

        @Override
        public void pauseScan() {
            paused = true;
        }

        @Override
        public void deleteAppJunk(final List<IRGAppJunkCache> caches, final AppJunkCacheCleanListener listener) {
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    deleteAppJunkNow(caches, listener);
                }
            });
        }

        @Override
        public void deleteSysCaches(List<IRGAppSysCache> caches, SysCacheCallback callback) {
            deleteLater(caches, callback);
        }

        /**
         * Deletes the internal cache folder of every installed app (system apps only when asked).
         */
        @Override
        public void cleanSysCaches(final boolean includeSysApp, IRGAppFilter filter, final SysCacheCallback callback) {
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    List<IRGAppSysCache> caches = new ArrayList<>();
                    for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
                        if (app.dataDir != null && (includeSysApp || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                            File cache = new File(app.dataDir, "cache");
                            if (cache.exists()) {
                                caches.add(new IRGAppSysCache(app.packageName, cache.getPath(), sizeOf(cache)));
                            }
                        }
                    }
                    deleteNow(caches, callback);
                }
            });
        }

        @Override
        public void deletePathFiles(List<IRGPathFileCache> caches, PathFileCallback callback) {
            deleteLater(caches, callback);
        }

        @Override
        public void scanAppCaches(boolean includeSysApp, IRGAppFilter filter, AppCacheCallback callback) throws RemoteException {
            callback.onFailed(ERROR_UNSUPPORTED, "scanAppCaches");
        }

        @Override
        public void scanSysCaches(boolean includeSysApp, IRGAppFilter filter, SysCacheCallback callback) throws RemoteException {
            callback.onFailed(ERROR_UNSUPPORTED, "scanSysCaches");
        }

        @Override
        public void registerCallback(ListenerCallback callback) throws RemoteException {
            callback.onFailed(ERROR_UNSUPPORTED, "registerCallback");
        }

        @Override
        public void scanPaths(boolean isTrashFile, List<String> pathList, long days, ScanCallback callback) throws RemoteException {
            callback.onFailed(ERROR_UNSUPPORTED, "scanPaths");
        }

        @Override
        public void deleteCommonFiles(List<IRGCommonFileCache> caches, CommonFileCallback callback) throws RemoteException {
            callback.onFailed(ERROR_UNSUPPORTED, "deleteCommonFiles");
        }

        @Override
        public void setOptions(boolean clearRecentApps, OptionsCallback callback) throws RemoteException {
            callback.onFailed(ERROR_UNSUPPORTED, "setOptions");
        }

        // Calls without a callback that the app never makes do nothing.
        @Override
        public void attachBinder(IBinder binder) {
        }

        @Override
        public void cancelScan() {
        }

        @Override
        public void clearResults() {
        }

        @Override
        public void flushCache() {
        }

        @Override
        public void forceStop() {
        }

        @Override
        public void refreshStatus() {
        }

        @Override
        public void releaseResources() {
        }

        @Override
        public void resetCache() {
        }

        @Override
        public void resumeScan() {
        }

        @Override
        public void scanSystemCaches() {
        }

        @Override
        public void stopScan() {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void scanAppJunk(AppJunkCacheScanListener listener) {
        try {
            listener.onScanStart();
            List<IRGAppJunkCache> found = new ArrayList<>();
            long total = 0;
            File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
            if (apps != null) {
                Arrays.sort(apps);
                for (File app : apps) {
                    if (paused) {
                        listener.onScanError(ERROR_PAUSED, "Paused");
                        return;
                    }
                    File cache = new File(app, "cache");
                    long size = sizeOf(cache);
                    if (size > 0) {
                        IRGAppJunkCache item = new IRGAppJunkCache(app.getName(), cache.getPath(), size);
                        found.add(item);
                        total += size;
                        listener.onScanItem(found.size(), item);
                    }
                }
            }
            listener.onScanFinished(found, total);
        } catch (RemoteException e) {
            // The listener's process is gone; nobody is left to tell.
        }
    }

    private void deleteAppJunkNow(List<IRGAppJunkCache> caches, AppJunkCacheCleanListener listener) {
        try {
            listener.onCleanStart();
            List<IRGAppJunkCache> deleted = new ArrayList<>();
            long size = 0;
            int max = caches == null ? 0 : caches.size();
            for (int i = 0; i < max; i++) {
                IRGAppJunkCache item = caches.get(i);
                if (delete(item.getPath())) {
                    deleted.add(item);
                    size += item.getSize();
                }
                listener.onCleanProgress(i + 1, max, item);
            }
            listener.onCleanFinished(deleted, size);
        } catch (RemoteException e) {
            // The listener's process is gone; nobody is left to tell.
        }
    }

    private <T extends CacheItem> void deleteLater(final List<T> caches, final CleanItemCallback<T> callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                deleteNow(caches, callback);
            }
        });
    }

    private <T extends CacheItem> void deleteNow(List<T> caches, CleanItemCallback<T> callback) {
        try {
            callback.onStart();
            List<T> deleted = new ArrayList<>();
            long size = 0;
            int total = caches == null ? 0 : caches.size();
            for (int i = 0; i < total; i++) {
                T item = caches.get(i);
                if (delete(item.getPath())) {
                    deleted.add(item);
                    size += item.getSize();
                }
                callback.onProgress(i + 1, total, item);
            }
            callback.onSuccess(deleted, size);
        } catch (RemoteException e) {
            // The caller's process is gone; nobody is left to tell.
        }
    }

    static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0L;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes the file or folder with its contents; true when it existed and is gone.
     */
    static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        return file.delete();
    }
}
