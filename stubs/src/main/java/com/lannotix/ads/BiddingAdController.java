// Stand-in for the bidding SDK's ad controller (BiddingAdController), which cannot be had: load()
// delivers the ads a test's own call put in with offer(), or reports NO_FILL when there are none.
package com.lannotix.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BiddingAdController {

    public interface Listener {
        void onLpClosed();

        void onAdClick(NativeAdItem adItem);

        void onNoAd();

        void onVideoDownloadFailed();

        void onAdShow(NativeAdItem adItem);

        void onNativeFail(AdErrorCode adErrorCode);

        void onAdLoad(List<NativeAdItem> list);
    }

    private static final List<NativeAdItem> queue = new ArrayList<>();

    private final Listener listener;

    public BiddingAdController(Context context, Listener listener) {
        this.listener = listener;
    }

    public static synchronized void offer(NativeAdItem item) {
        queue.add(item);
    }

    /** Delivers on the main thread, as the SDK does. */
    public void load() {
        final List<NativeAdItem> items;
        synchronized (BiddingAdController.class) {
            items = new ArrayList<>(queue);
            queue.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (items.isEmpty()) {
                    listener.onNativeFail(AdErrorCode.NO_FILL);
                    return;
                }
                for (NativeAdItem item : items) {
                    item.listener = listener;
                }
                listener.onAdLoad(items);
            }
        });
    }
}
