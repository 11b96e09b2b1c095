/*
 * Shows a short toast from any thread: it runs directly on the main thread and is posted there
 * otherwise.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.irg.app.framework.IRGApplication;

public class ToastUtils {

    /** A short toast, shown on the main thread. */
    public static void show(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IRGApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // Toast creation needs a looper thread, so calls from worker threads hand the work to a
        // Handler on the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
