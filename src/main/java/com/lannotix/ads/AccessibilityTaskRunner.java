/*
 * Drives a list of clean tasks by feeding them accessibility events while the Settings screen is
 * shown. start launches Settings, builds a fresh task list and queues message 1 after the
 * configured delay. Each later event is passed to the tasks in order, and once every task reports
 * completion, onAllTasksCompleted is called. Events from other apps trigger a throttled relaunch
 * of Settings instead.
 */
package com.lannotix.ads;

import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.irg.app.framework.IRGApplication;
import com.irg.device.clean.accessibility.task.SettingLaunchpad;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityTaskRunner extends AccessibilityTaskBase {

    /**
     * Get task list
     *
     * @return task list
     */
    @Override
    public List<CleanTask> createTasks() {
        // List order matters, because onAccessibilityEvent hands each event to the tasks in this
        // order.
        List<CleanTask> cleanTasks = new ArrayList<CleanTask>();
        cleanTasks.add(new ClearCacheTask());
        cleanTasks.add(new ClearDataTask());
        return cleanTasks;
    }

    /**
     * Set the actual delay time
     *
     * @param delaySeconds delay time in seconds
     */
    @Override
    public void setDelaySeconds(int delaySeconds) {
        // The value is only stored here; start multiplies it by 1000 when scheduling message 1, so
        // 3 gives 3000 ms.
        this.delaySeconds = delaySeconds;
    }

    /**
     * 收到事件
     *
     * @param event : 回调参数
     */
    @Override
    public synchronized void onAccessibilityEvent(final AccessibilityEvent event) {
        // Events that arrive before start, or while running is false, are dropped.
        if (!running.get()) {
            return;
        }

        // Below API 14 the run is reported as failure code 9.
        if (Build.VERSION.SDK_INT < 14) {
            notifyFailure(9, "VERSION.SDK_INT:" + Build.VERSION.SDK_INT + " not support accessibility action");
            return;
        }

        // An event from a package other than Settings or this app relaunches Settings and goes no
        // further. While message 2 is pending, repeats are blocked, so there is at most one
        // relaunch per 5000 ms.
        if (!TextUtils.isEmpty(event.getPackageName()) && !event
                .getPackageName().equals("com.android.settings") && !event
                .getPackageName().equals(IRGApplication.getContext().getPackageName())) {
            if (!handler.hasMessages(2)) {
                SettingLaunchpad.launch();
                handler.sendEmptyMessageDelayed(2, 5000);
            }
            return;
        }
        // An event from Settings or this app cancels any pending throttle, so the next event from
        // another app may relaunch Settings at once.
        handler.removeMessages(2);
        boolean completed = true;
        // A task that is not yet complete keeps every later task from seeing this event, so with
        // the two tasks the data task acts only after the cache task finishes.
        for (final CleanTask task : tasks) {
            if (completed) {
                task.handleEvent(event, owner);
                completed = task.isCompleted();
            }
        }
        if (completed) {
            onAllTasksCompleted();
        }
    }

    @Override
    public synchronized void start(String taskId, TaskCallback callback) {
        // compareAndSet makes a second start during a run report an error instead of resetting the
        // callback and tasks.
        if (running.compareAndSet(false, true)) {
            this.callback = callback;
            tasks = createTasks();
            SettingLaunchpad.launch();
            // Clears leftover messages, including a pending message 2, before message 1 is queued.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, delaySeconds * 1000);
        } else {
            CacheUtils.getHandler(null).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onError(2, "already running");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Outside debug builds, a callback exception is only printed; in debug
                            // builds it is rethrown on the handler's thread.
                            if (AppLogger.isDebug()) {
                                throw e;
                            }
                        }
                    }
                }
            });

        }
    }
}
