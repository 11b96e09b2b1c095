/*
 * Listens for the system broadcast sent when system dialogs close, and calls a listener only when
 * that broadcast's "reason" extra is "homekey", which is how a home key press is recognised. One
 * static receiver is shared by all callers, so register must come before unregister. Calling
 * register again before unregister overwrites the stored receiver, and unregister then releases
 * only the newest one.
 */
package com.lannotix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 本类可以监测到Home键被点击
 */
public class HomeKeyReceiver {

    /**
     * Set back to null by unregister, so a second unregister call skips the platform call.
     */
    private static BroadcastReceiver receiver = null;

    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }

    public static void register(Context context, final HomeKeyListener listener) {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                handleSystemDialogIntent(intent, context, listener);
            }
        };
        IntentFilter filter =
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(receiver, filter);
    }


    public static void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private static void handleSystemDialogIntent(Intent intent, Context context, HomeKeyListener listener) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            if (reason != null && reason.equals("homekey")) {
                if (listener != null) {
                    listener.onHomeKeyPressed();
                }
            }
        }
    }
}
