/*
 * Checks that CacheCleaner's static entry points hand their items to the junk-cleaning service
 * bound through JunkCleaningTest's helpers, and that the service's failures are logged instead of
 * thrown. The first test writes real 20-byte files in the app's cache and files folders, in
 * another package's cache and on fake external storage, runs the three cache cleaners and waits
 * for the listed files to vanish. The second binds a binder that fails every transaction and reads
 * the log lines tagged AppLogger.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;
import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;
import com.irg.device.clean.junk.cache.nonapp.pathrule.IRGPathFileCache;
import com.irg.device.clean.memory.IRGAppMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    @Test
    public void eachCallCleansTheGivenItemsThroughTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JunkCleaningTest.bindJunkService();
        // The app's own cache file is never passed in; it goes because the system-cache clean also
        // covers each installed app's own cache folder.
        File ownCache = JunkCleaningTest.write(new File(app.getCacheDir(), "thumb.tmp"), 20);
        File sysItem = JunkCleaningTest.write(new File(app.getFilesDir(), "other/cache/a.tmp"), 20);
        File junk = JunkCleaningTest.cacheFile("com.example.a", "x", 20);
        File pathFile = JunkCleaningTest.write(
                new File(Environment.getExternalStorageDirectory(), "tencent/logs/1.log"), 20);
        // kept belongs to a package named in no list, so it must survive, showing the cleaners
        // delete only what they were given.
        File kept = JunkCleaningTest.cacheFile("com.example.b", "y", 20);

        // The given item, then every installed app's own cache folder.
        CacheCleaner.cleanAppSysCaches(Collections.singletonList(
                new IRGAppSysCache("com.example.other", sysItem.getParent(), 20)));
        CacheCleaner.cleanAppJunkCaches(Collections.singletonList(
                new IRGAppJunkCache("com.example.a", junk.getParent(), 20)));
        CacheCleaner.cleanPathFileCaches(Collections.singletonList(
                new IRGPathFileCache(pathFile.getParent(), 20)));
        // The deletions finish asynchronously, so the test polls with JunkCleaningTest.await
        // rather than asserting right after the calls.
        JunkCleaningTest.await(
                () -> !ownCache.exists() && !sysItem.exists() && !junk.exists() && !pathFile.exists());
        assertTrue(kept.exists());

        // Robolectric's shadow reports through getBackgroundPackage the package passed to
        // killBackgroundProcesses, which shows the memory item reached the activity manager.
        CacheCleaner.cleanAppMemory(Collections.singletonList(new IRGAppMemory("com.example.m")));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.m", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void aFailingServiceIsLoggedNotThrown() throws Exception {
        File junk = JunkCleaningTest.cacheFile("com.example.a", "x", 20);
        // Every transaction throws RemoteException("dead"), so each call into the service fails
        // the same way.
        JunkCleaningTest.bindJunkService(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("dead");
            }
        });
        // The sys and path lists are empty, yet the sys-cache failure line is still logged twice;
        // the junk item fails once and stays on disk.
        CacheCleaner.cleanAppSysCaches(new ArrayList<IRGAppSysCache>());
        CacheCleaner.cleanAppJunkCaches(Collections.singletonList(
                new IRGAppJunkCache("com.example.a", junk.getParent(), 20)));
        CacheCleaner.cleanPathFileCaches(new ArrayList<IRGPathFileCache>());
        // Idling the main looper runs anything the cleaners posted there before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLogger")) {
            logged.add(item.msg);
        }
        // The message carries fail code 4 and the exception's text "dead"; the exact count of two
        // is checked, not mere presence.
        assertEquals(2, Collections.frequency(logged, "IRGAppSysCache External Clean Failed failCode:4 failMsg:dead"));
        assertTrue(logged.contains("IRGAppJunkCache Clean Failed failCode:4 failMsg:dead"));
        assertTrue(junk.exists());
    }
}
