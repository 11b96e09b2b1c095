/*
 * Holds the results of the latest junk scan: per-kind item lists and a ScanResult stamped with the
 * time it was set. Callers use the stamp to tell whether the scan is still recent or must be
 * redone.
 */
package com.lannotix.ads;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;
import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;
import com.irg.device.clean.junk.cache.nonapp.commonrule.IRGCommonFileCache;
import com.irg.device.clean.junk.cache.nonapp.pathrule.IRGPathFileCache;
import com.irg.device.clean.memory.IRGAppMemory;

import java.util.ArrayList;
import java.util.List;

public class CleanupState {
    private List<IRGCommonFileCache> commonFileCaches = new ArrayList<>();
    private List<IRGAppSysCache> appSysCaches = new ArrayList<>();
    private List<IRGAppJunkCache> appJunkCaches = new ArrayList<>();
    private List<IRGPathFileCache> pathFileCaches = new ArrayList<>();
    private List<IRGAppMemory> appMemories = new ArrayList<>();

    private long timestamp;
    private JunkScanner.ScanResult scanResult;

    /**
     * Getters hand out the live lists, so callers fill and read them directly, and reset clears
     * the same instances they hold.
     */
    public List<IRGAppSysCache> getAppSysCaches() {
        return appSysCaches;
    }

    public List<IRGAppJunkCache> getAppJunkCaches() {
        return appJunkCaches;
    }

    public List<IRGPathFileCache> getPathFileCaches() {
        return pathFileCaches;
    }

    public List<IRGAppMemory> getAppMemories() {
        return appMemories;
    }

    public JunkScanner.ScanResult getScanResult() {
        // Never returns null; with no result set, a new empty ScanResult is created on each call
        // and not stored.
        return scanResult != null ? scanResult : new JunkScanner.ScanResult();
    }

    public long getScanResultSize() {
        return scanResult != null ? scanResult.getSize() : 0L;
    }

    public boolean isRecent() {
        // Recent means set within the last 300000 ms (5 minutes). After invalidate or reset the
        // timestamp is 0, so the difference is the full epoch time and this returns false.
        return System.currentTimeMillis() - timestamp < 5 * 60 * 1000;
    }

    public void invalidate() {
        timestamp = 0L;
    }

    void setScanResult(JunkScanner.ScanResult result) {
        timestamp = System.currentTimeMillis();
        scanResult = result;
    }

    public void reset() {
        scanResult = null;
        timestamp = 0L;
        commonFileCaches.clear();
        appSysCaches.clear();
        appMemories.clear();
        appJunkCaches.clear();
        pathFileCaches.clear();
    }
}
