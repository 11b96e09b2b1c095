/*
 * Hands lists of scanned junk to the matching cleaning managers, with one static method per kind:
 * system app caches, app memory, app junk caches and path-based file caches. Each method copies
 * the caller's list before passing it on. Each supplies a callback that ignores start, progress
 * and success and only logs failures with their code and message. Nothing is returned to the
 * caller.
 */
package com.lannotix.ads;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;
import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;
import com.irg.device.clean.junk.cache.nonapp.pathrule.IRGPathFileCache;
import com.irg.device.clean.memory.IRGAppMemory;

import java.util.ArrayList;
import java.util.List;

public class CacheCleaner {
    /**
     * Runs two passes in order: first the given items with a per-item listener, then the list-free
     * clean overload. An empty list still reaches the second pass.
     */
    public static void cleanAppSysCaches(List<IRGAppSysCache> items) {
        cleanSelectedAppSysCaches(items);
        cleanAllAppSysCaches();
    }

    public static void cleanSelectedAppSysCaches(List<IRGAppSysCache> items) {
        // A null list throws NullPointerException here from the ArrayList copy, before the manager
        // is called.
        AppSysCacheManager.getInstance().clean(new ArrayList<>(items), new AppSysCacheManager.CleanListener() {
            public void onStart() {
            }

            @Override
            public void onProgress(int current, int total, IRGAppSysCache cache) {

            }

            public void onSuccess(List<IRGAppSysCache> results, long releaseSize) {
            }

            @Override
            public void onFailed(int failCode, String failMsg) {
                AppLogger.logError("IRGAppSysCache External Clean Failed failCode:" + failCode + " failMsg:" + failMsg);
            }
        });
    }

    public static void cleanAllAppSysCaches() {
        // Uses the overload that takes only a callback; its progress reports a running cleaned
        // size rather than per-item counts.
        AppSysCacheManager.getInstance().clean(new AppSysCacheManager.CleanCallback() {
            public void onStart() {
            }

            @Override
            public void onProgress(long totalCleanedSize) {

            }

            @Override
            public void onFailed(int failCode, String failMsg) {
                AppLogger.logError("IRGAppSysCache External Clean Failed failCode:" + failCode + " failMsg:" + failMsg);
            }
        });
    }

    public static void cleanAppMemory(List<IRGAppMemory> items) {
        AppMemoryManager.getInstance().clean(new ArrayList<>(items), new AppMemoryManager.CleanCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int current, int total, IRGAppMemory memory) {

            }

            @Override
            public void onSuccess(List<IRGAppMemory> results, long releaseSize) {

            }

            @Override
            public void onFailed(int failCode, String failMsg) {
                // Memory and path-file failures use AppLogger.log, while system and junk cache
                // failures use logError.
                AppLogger.log("IRGAppMemoryManager Clean Failed failCode:" + failCode + " failMsg:" + failMsg);
            }
        });
    }

    public static void cleanAppJunkCaches(List<IRGAppJunkCache> items) {
        // Copies the list before handing it over. Only onError has an effect.
        AppJunkCacheManager.getInstance().clean(new ArrayList<>(items), new AppJunkCacheManager.CleanCallback() {
            public void onStart() {
            }

            public void onFinished(List<IRGAppJunkCache> results, long releaseSize) {
            }

            public void onProgress(int current, int total, IRGAppJunkCache result) {
            }

            @Override
            public void onError(int failCode, String failMsg) {
                AppLogger.logError("IRGAppJunkCache Clean Failed failCode:" + failCode + " failMsg:" + failMsg);
            }
        });
    }

    public static void cleanPathFileCaches(List<IRGPathFileCache> items) {
        PathFileCacheManager.getInstance().clean(new ArrayList<>(items), new PathFileCacheManager.CleanListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int current, int total, IRGPathFileCache cache) {

            }

            @Override
            public void onSuccess(List<IRGPathFileCache> results, long releaseSize) {

            }

            @Override
            public void onFailed(int failCode, String failMsg) {
                AppLogger.log("IRGPathFileCache Clean Failed failCode:" + failCode + " failMsg:" + failMsg);
            }
        });
    }
}
