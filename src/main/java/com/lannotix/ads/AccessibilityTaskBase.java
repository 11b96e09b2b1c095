/*
 * Base for runners that carry out clean tasks from accessibility events. Every instance adds
 * itself to a weakly held set when it is constructed. The static dispatch hands each event to all
 * live runners after setting their owner to the calling service. Subclasses start a run and end it
 * through notifyFailure or onAllTasksCompleted. The running flag lets only the first of these, or
 * the time-out message, reach the callback.
 */
package com.lannotix.ads;

import android.accessibilityservice.AccessibilityService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A run of clean tasks in the Settings screen, driven by the events of CleanAccessibilityService
 * (the owner). Handler message 1 is the time-out (delaySeconds after start; fails with code 1),
 * message 2 the 5-second guard between relaunches of Settings.
 */
public abstract class AccessibilityTaskBase {
    /**
     * Weak keys let a runner that is no longer referenced elsewhere drop out of dispatch without
     * being unregistered. Every access synchronizes on the set itself.
     */
    private static final Set<AccessibilityTaskBase> RUNNERS =
            Collections.newSetFromMap(new WeakHashMap<AccessibilityTaskBase, Boolean>());

    /**
     * Atomic so that ending a run is claimed exactly once, even when the time-out and a completion
     * happen close together.
     */
    protected final AtomicBoolean running = new AtomicBoolean(false);
    protected TaskCallback callback;
    protected List<CleanTask> tasks = new ArrayList<>();
    protected int delaySeconds = 30;
    protected AccessibilityService owner;
    /**
     * Bound to the main looper, so the time-out's notifyFailure runs on the main thread. Any
     * message other than 1 is ignored here.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyFailure(1, "Timeout");
            }
        }
    };

    protected AccessibilityTaskBase() {
        synchronized (RUNNERS) {
            RUNNERS.add(this);
        }
    }

    public abstract List<CleanTask> createTasks();

    public abstract void setDelaySeconds(int delaySeconds);

    public abstract void onAccessibilityEvent(AccessibilityEvent event);

    public abstract void start(String taskId, TaskCallback callback);

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Ends the run with a failure; nothing once it has ended.
     */
    protected void notifyFailure(int code, String msg) {
        if (running.compareAndSet(true, false)) {
            // Pending messages, including the time-out, are cleared before the callback, so no
            // late message arrives for a finished run.
            handler.removeCallbacksAndMessages(null);
            callback.onError(code, msg);
        }
    }

    /**
     * Ends the run with success; nothing once it has ended.
     */
    protected void onAllTasksCompleted() {
        if (running.compareAndSet(true, false)) {
            handler.removeCallbacksAndMessages(null);
            callback.onSuccess();
        }
    }

    /**
     * The service hands each event to every runner, with itself as their owner; only a running
     * one acts on it.
     */
    static void dispatch(AccessibilityService service, AccessibilityEvent event) {
        List<AccessibilityTaskBase> runners;
        synchronized (RUNNERS) {
            // Copied under the lock and iterated outside it, so subclass event code never runs
            // while the lock is held and new runners do not disturb the loop.
            runners = new ArrayList<>(RUNNERS);
        }
        for (AccessibilityTaskBase runner : runners) {
            runner.owner = service;
            runner.onAccessibilityEvent(event);
        }
    }
}
