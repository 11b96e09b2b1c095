/*
 * A lazily created singleton whose clean stops the background processes of each listed package in
 * turn through ActivityManager, reporting each one. It then reports how much available memory grew
 * between a reading taken before and one taken after.
 */
package com.lannotix.ads;

import android.app.ActivityManager;
import android.content.Context;

import com.irg.app.framework.IRGApplication;
import com.irg.device.clean.memory.IRGAppMemory;

import java.util.List;

/**
 * Frees memory by stopping the background processes of the given apps.
 */
public class AppMemoryManager {

    public interface CleanCallback {
        void onStart();

        void onProgress(int current, int total, IRGAppMemory memory);

        void onSuccess(List<IRGAppMemory> results, long releaseSize);

        void onFailed(int failCode, String failMsg);
    }

    private static AppMemoryManager instance;

    public static synchronized AppMemoryManager getInstance() {
        if (instance == null) {
            instance = new AppMemoryManager();
        }
        return instance;
    }

    /**
     * Runs on the calling thread. The released size is how much the available memory grew; a
     * call that throws fails with code 4.
     */
    public void clean(List<IRGAppMemory> memories, CleanCallback callback) {
        // Called before the try, so an exception here reaches the caller instead of onFailed.
        callback.onStart();
        try {
            ActivityManager manager = (ActivityManager) IRGApplication.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(before);
            for (int i = 0; i < memories.size(); i++) {
                // Needs the KILL_BACKGROUND_PROCESSES permission. Without it a SecurityException
                // ends the run in onFailed, after whatever progress was already reported.
                manager.killBackgroundProcesses(memories.get(i).getPackageName());
                callback.onProgress(i + 1, memories.size(), memories.get(i));
            }
            ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(after);
            // Example: 500 MB free before and 620 MB free after report 120 MB. If free memory
            // dropped in the meantime, 0 is reported.
            callback.onSuccess(memories, Math.max(0L, after.availMem - before.availMem));
        } catch (Exception e) {
            // Also reached when a callback throws inside the try, onSuccess included.
            callback.onFailed(4, e.getMessage());
        }
    }
}
