// Stand-in for the ad SDK's readiness check (AdLoader), which cannot be had: ads count as ready once
// the SDK stand-in has been initialized.
package com.lannotix.ads;

import android.content.Context;

public class AdLoader {

    public interface Callback {
        void onReady();

        void onNotReady();
    }

    public static void load(Context context, Callback callback) {
        if (AdSdkManager.getInstance().isInitialized()) {
            callback.onReady();
        } else {
            callback.onNotReady();
        }
    }
}
