// Stand-in for the ad SDK's ad view base (AdView), which cannot be had: a view that reports load
// progress and failure to its action listener and can be destroyed.
package com.lannotix.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public interface AdActionListener {
        void onAdProgress(AdView adView, float progress);

        void onAdFailed(AdView adView, AdError adError);
    }

    protected AdActionListener actionListener;
    protected boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setActionListener(AdActionListener listener) {
        actionListener = listener;
    }

    public void destroy() {
        destroyed = true;
        actionListener = null;
        removeAllViews();
    }
}
