/*
 * Subclasses supply doInBackground and call postOnProgressUpdated. AsyncTask then runs
 * onProgressUpdate and onPostExecute on the main thread, and both forward to the listener.
 * execute(List) is the entry point that puts the list in the shape doInBackground reads.
 */
package com.lannotix.ads;

import android.os.AsyncTask;

import java.util.List;

/**
 * An AsyncTask that hands its progress and result to a TaskListener on the main thread.
 */
public abstract class AsyncTaskBase extends AsyncTask<Object, AsyncTaskBase.ProgressUpdate, Object> {

    public interface TaskListener {
        void onProgressUpdated(ProgressUpdate update);

        /**
         * The result of doInBackground; not called when the task was cancelled.
         */
        void onFinished(Object result);
    }

    /**
     * current of max items are done; item is the one just handled.
     */
    public static class ProgressUpdate {
        public final int current;
        public final int max;
        public final Object item;

        public ProgressUpdate(int current, int max, Object item) {
            this.current = current;
            this.max = max;
            this.item = item;
        }
    }

    private final TaskListener listener;

    public AsyncTaskBase(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * True from execute until the task ends or is cancelled.
     */
    public boolean isRunning() {
        return getStatus() == Status.RUNNING && !isCancelled();
    }

    /**
     * Runs the task on one list, which doInBackground reads as the first of a List[].
     */
    public AsyncTask<Object, ProgressUpdate, Object> execute(List<?> items) {
        // The cast makes the one-element List[] the varargs array itself, so params.length is 1
        // and params[0] is the list. SERIAL_EXECUTOR runs it one at a time with the other
        // AsyncTasks on that executor.
        return executeOnExecutor(SERIAL_EXECUTOR, (Object[]) new List[]{items});
    }

    protected void postOnProgressUpdated(ProgressUpdate[] updates) {
        // Posts to the main thread, where each update then reaches the listener in order.
        publishProgress(updates);
    }

    @Override
    protected void onProgressUpdate(ProgressUpdate... updates) {
        // With no listener, progress and result are dropped.
        if (listener != null) {
            for (ProgressUpdate update : updates) {
                listener.onProgressUpdated(update);
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            listener.onFinished(result);
        }
    }
}
