/*
 * Deletes a list of app caches one at a time on AsyncTaskBase's background thread, reports
 * progress after each item, and returns only the caches whose deletion did not throw.
 */
package com.lannotix.ads;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;

import java.util.ArrayList;
import java.util.List;

public class CacheDeleteTask extends AsyncTaskBase {
    public CacheDeleteTask(TaskListener listener) {
        super(listener);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return deleteCaches((List[]) objects);
    }

    /**
     * 逐项删除缓存并回报进度，返回删除成功的缓存
     */
    protected List<IRGAppJunkCache> deleteCaches(List<IRGAppJunkCache>... params) {
        // Only the first list passed to the task is used; with no lists, nothing is deleted and an
        // empty result is returned.
        List<IRGAppJunkCache> taskCaches = new ArrayList<>();
        if (params != null && params.length > 0) {
            taskCaches.addAll(params[0]);
        }
        List<IRGAppJunkCache> resultCaches = new ArrayList<>();
        int count = 0;
        int max = taskCaches.size();
        for (IRGAppJunkCache cache : taskCaches) {
            // Stops before the next item once the task is no longer running; the skipped items are
            // not in the result.
            if (!isRunning()) {
                break;
            }
            try {
                CacheUtils.delete(cache.getPath());
                resultCaches.add(cache);
            } catch (Exception e) {
                // When AppLogger.isDebug() is true, a failed deletion ends the task with the
                // exception instead of being skipped.
                if (AppLogger.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            // count also rises for failed items: with three items where the second fails, progress
            // reads 1/3, 2/3, 3/3 and two caches are returned.
            postOnProgressUpdated(new ProgressUpdate[]{new ProgressUpdate(++count, max, cache)});
        }
        return resultCaches;
    }
}
