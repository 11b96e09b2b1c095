/*
 * Exercises the app junk cache flow under Robolectric: cache files are written under shadow
 * external storage in per-package cache folders, the junk service is bound to a real or stub
 * binder, and the manager's scan and clean run while a Recorder logs each callback as a string.
 * The service works on another thread, so each test polls the main looper through await until a
 * recorder sees a finished or error line. The tests pin down callback order, numbering from 1,
 * size sums, a shared result for overlapping scans, the error codes for cancel, failing and lost
 * services, and the five-minute freshness window of the scan state.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;
import com.irg.device.clean.junk.service.JunkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JunkCleaningTest {

    /** Records every callback as a line, in the order it arrives on the main looper. */
    static class Recorder implements AppJunkCacheManager.CleanCallback, AppJunkCacheManager.ProgressListener {
        /**
         * Tests compare this whole list, so the exact string format of each line is what the
         * assertions match.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the list from the last onFinished, so a scanned item can be handed back to clean.
         */
        List<IRGAppJunkCache> result;

        public void onStart() {
            events.add("start");
        }

        /**
         * Scan progress; the first test expects index to start at 1 and size to be the sum of a
         * package's cache files, e.g. 100 + 50 = 150 for com.example.a.
         */
        public void onProgress(int index, IRGAppJunkCache item) {
            events.add("item " + index + " " + item.getPackageName() + " " + item.getSize());
        }

        /**
         * Clean progress carries the item total as max, so a two-item clean reads 1/2 then 2/2.
         */
        public void onProgress(int index, int max, IRGAppJunkCache item) {
            events.add("progress " + index + "/" + max + " " + item.getPackageName());
        }

        public void onFinished(List<IRGAppJunkCache> caches, long totalSize) {
            result = caches;
            events.add("finished " + caches.size() + " " + totalSize);
        }

        /**
         * Only the code is kept, so assertions never depend on the message wording.
         */
        public void onError(int code, String message) {
            events.add("error " + code);
        }

        /**
         * True once the last line is terminal; a recorder that has had no callbacks counts as not
         * ended.
         */
        boolean ended() {
            String last = events.isEmpty() ? "" : events.get(events.size() - 1);
            return last.startsWith("finished") || last.startsWith("error");
        }
    }

    /**
     * Parent folders are made first so nested names such as thumbs/1.jpg work; the file holds that
     * many zero bytes, and its length is the size the scan is expected to report.
     */
    static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    static File cacheFile(String pkg, String name, int bytes) throws IOException {
        // Uses the Android/data/<pkg>/cache/<name> layout that the scan groups by package.
        return write(new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/" + name), bytes);
    }

    static void bindJunkService(IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for the JunkService component now connects straight to the given binder,
        // which lets a test swap in a failing or silent one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JunkService.class), binder);
    }

    static void bindJunkService() {
        // Binds the binder of a real JunkService built by Robolectric.
        bindJunkService(Robolectric.setupService(JunkService.class).onBind(null));
    }

    /** Runs the main looper until done (the service works on its own thread). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds 10 ms apart, about five seconds, idling the main looper each round so
        // posted callbacks are delivered; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void scanReportsEachAppCacheToEveryListenerAndCleanDeletesOnePackage() throws Exception {
        File a1 = cacheFile("com.example.a", "img.tmp", 100);
        File a2 = cacheFile("com.example.a", "thumbs/1.jpg", 50);
        File b = cacheFile("com.example.b", "data.bin", 30);
        // An empty cache folder; the expected result has no line for it, so packages with nothing
        // cached are not reported.
        new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.empty/cache").mkdirs();
        bindJunkService();

        AppJunkCacheManager manager = AppJunkCacheManager.getInstance();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        manager.startScan(first, null);
        // A second start while scanning runs no second scan; its listener gets this one's result.
        manager.startScan(second, null);
        await(() -> first.ended() && second.ended());
        // Both recorders see the same lines: a is 100 + 50 = 150, b is 30, and 150 + 30 = 180 over
        // 2 packages.
        List<String> expected = Arrays.asList("start", "item 1 com.example.a 150", "item 2 com.example.b 30",
                "finished 2 180");
        assertEquals(expected, first.events);
        assertEquals(expected, second.events);
        assertFalse(manager.isScanning());

        Recorder clean = new Recorder();
        // An item already gone frees nothing and is not counted.
        IRGAppJunkCache gone = new IRGAppJunkCache("com.example.gone", b.getParent() + "/gone", 4000);
        // Cleans the scanned package a plus the missing item; the expected count is 1 and the
        // total 150, from a alone.
        manager.clean(Arrays.asList(first.result.get(0), gone), clean);
        await(clean::ended);
        assertEquals(Arrays.asList("start", "progress 1/2 com.example.a", "progress 2/2 com.example.gone",
                "finished 1 150"), clean.events);
        assertFalse(a1.exists());
        assertFalse(a2.exists());
        // b was not in the clean list, so its file stays.
        assertTrue(b.exists());
    }

    @Test
    public void scanAndCleanEndWithOneErrorCode() throws Exception {
        AppJunkCacheManager manager = AppJunkCacheManager.getInstance();
        bindJunkService();
        Recorder cancelled = new Recorder();
        manager.startScan(cancelled, null);
        // Cancelling right after start: the recorder gets only error 1, with no start line.
        manager.cancelScan();
        await(cancelled::ended);
        assertEquals(Collections.singletonList("error 1"), cancelled.events);

        // A service whose calls throw: code 4, for the scan and for the clean.
        bindJunkService(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("dead");
            }
        });
        Recorder scan = new Recorder();
        Recorder clean = new Recorder();
        manager.startScan(scan, null);
        // Even an empty list goes through the service, so it also ends in error 4.
        manager.clean(new ArrayList<IRGAppJunkCache>(), clean);
        await(() -> scan.ended() && clean.ended());
        assertEquals(Collections.singletonList("error 4"), scan.events);
        assertEquals(Collections.singletonList("error 4"), clean.events);
        // A clean started before the last one's error has reached it gets only its own error.
        Recorder first = new Recorder();
        Recorder next = new Recorder();
        // The manager's private cleaner is read so the test can see when the previous clean has
        // stopped running.
        AppJunkCacheCleaner cleaner = ReflectionHelpers.getField(manager, "cleaner");
        manager.clean(new ArrayList<IRGAppJunkCache>(), first);
        // Runs main-looper tasks one at a time only until the cleaner stops, so first's error can
        // still be queued when next starts.
        while (cleaner.isRunning()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        manager.clean(new ArrayList<IRGAppJunkCache>(), next);
        await(() -> first.ended() && next.ended());
        assertEquals(Collections.singletonList("error 4"), first.events);
        assertEquals(Collections.singletonList("error 4"), next.events);

        // A service that never answers, then the connection is lost: code 5.
        bindJunkService(new Binder());
        Recorder lost = new Recorder();
        manager.startScan(lost, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<android.content.ServiceConnection> connections =
                shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        // Drops the most recently bound connection, the one this scan made.
        connections.get(connections.size() - 1).onServiceDisconnected(null);
        await(lost::ended);
        assertEquals(Collections.singletonList("error 5"), lost.events);
    }

    @Test
    public void cacheDeleteTaskReportsEveryItemAndStopsWhenNotRunning() throws Exception {
        File a = cacheFile("com.example.a", "x", 10);
        File b = cacheFile("com.example.b", "y", 10);
        final List<String> events = new ArrayList<>();
        AsyncTaskBase.TaskListener listener = new AsyncTaskBase.TaskListener() {
            public void onProgressUpdated(AsyncTaskBase.ProgressUpdate update) {
                events.add(update.current + "/" + update.max);
            }

            public void onFinished(Object result) {
                events.add("deleted " + ((List<?>) result).size());
            }
        };
        // Three items with the middle one lacking a path; two real deletions are expected.
        List<IRGAppJunkCache> items = Arrays.asList(
                new IRGAppJunkCache("com.example.a", a.getParent(), 10),
                new IRGAppJunkCache("com.example.none", null, 1),
                new IRGAppJunkCache("com.example.b", b.getParent(), 10));

        // Not running (never executed): stops before the first item.
        assertTrue(new CacheDeleteTask(listener).deleteCaches(items).isEmpty());
        assertTrue(a.exists());

        CacheDeleteTask task = new CacheDeleteTask(listener);
        task.execute(items);
        // get() waits for the background work; idling then delivers the progress and finish
        // callbacks posted to the main looper.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The item without a path fails, yet has its progress.
        assertEquals(Arrays.asList("1/3", "2/3", "3/3", "deleted 2"), events);
        // Both real items are gone even though the item between them failed.
        assertFalse(a.exists());
        assertFalse(b.exists());
    }

    @Test
    @Config(instrumentedPackages = "com.lannotix.ads") // its System.currentTimeMillis follows the test clock
    public void junkScannerKeepsTheLastResultRecentForFiveMinutes() throws Exception {
        cacheFile("com.example.a", "x", 40);
        bindJunkService();
        // The scanner stores its result in this state, which the assertions below read.
        CleanupState state = new CleanupState();
        Recorder recorder = new Recorder();
        new JunkScanner(state).scan(recorder);
        await(recorder::ended);
        assertEquals(1, state.getAppJunkCaches().size());
        assertEquals(40L, state.getScanResultSize());
        assertTrue(state.isRecent());

        // 299999 ms after the scan the result is still recent; one more millisecond, 300000 ms in
        // all, makes it stale.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5 * 60 * 1000 - 1));
        assertTrue(state.isRecent());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(state.isRecent());
        // Going stale does not drop the stored result; its size is still 40.
        assertEquals(40L, state.getScanResult().getSize());
    }
}
