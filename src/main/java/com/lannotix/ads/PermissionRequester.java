/*
 * Holds one shared instance whose showHint posts a delayed toast to the main looper, so it can be
 * called from any thread.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the user a hint on how to grant a permission over the system screen just opened.
 */
public class PermissionRequester {
    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    /** Shows the hint as a long toast once delayMillis have passed, so it appears over the settings screen. */
    public void showHint(final Context context, final String hint, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Even a delay of zero or less runs this on a later pass of the main loop, not
                // inside showHint.
                Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
            }
        }, delayMillis);
    }
}
