/*
 * Each onBind call returns a new AcbInterstitialAdLoaderImpl for the placement extra of that
 * intent. Without the extra, the placement is null.
 */
package com.dravovel.cn.interstitialproxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands a caller the interstitial loader of the placement named in the bind intent.
 */
public class InterstitialLoaderService extends Service {

    public static final String EXTRA_PLACEMENT = "EXTRA_PLACEMENT";

    @Override
    public IBinder onBind(Intent intent) {
        return new AcbInterstitialAdLoaderImpl(intent.getStringExtra(EXTRA_PLACEMENT));
    }
}
