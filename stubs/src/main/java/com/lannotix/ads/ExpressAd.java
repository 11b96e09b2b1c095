// Stand-in for the ad SDK's express ad view (ExpressAd), which cannot be had. Its load ends on the
// main thread: it fails when the device is offline or the placement holds no ready ad, the ads a
// test's own PlacementCommitter.putReadyAd call puts in. Once attached to a window it shows the next
// ready ad in views carrying its custom layout's ids and reports shown and clicked.
package com.lannotix.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpressAd extends AdView {

    public interface ExpressAdViewListener {
        void onAdShown();

        void onAdClicked();
    }

    private final String placement;
    private ExpressAdConfigBuilder layout;
    private ExpressAdViewListener viewListener;
    private int autoSwitchSeconds;
    private AdNative shownAd;

    private final Runnable switcher = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    /** The third argument is not used by the stand-in. */
    public ExpressAd(Context context, String placement, boolean unused) {
        super(context);
        this.placement = placement;
        layout = new ExpressAdConfigBuilder(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishLoad();
            }
        });
    }

    private void finishLoad() {
        if (destroyed || actionListener == null || isReady()) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            actionListener.onAdFailed(this, new AdError(1, "no network"));
        } else {
            actionListener.onAdFailed(this, new AdError(2, "no fill"));
        }
    }

    public void setCustomLayout(ExpressAdConfigBuilder layout) {
        this.layout = layout;
    }

    /** Seconds between switches to the placement's next ready ad; 0 keeps the first one. */
    public void setAutoSwitchAd(int seconds) {
        autoSwitchSeconds = seconds;
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        viewListener = listener;
    }

    public boolean isReady() {
        return !destroyed && (shownAd != null || PlacementCommitter.getPendingCount(placement) > 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shownAd == null) {
            showNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(switcher);
    }

    private void showNext() {
        AdNative ad = destroyed ? null : PlacementCommitter.takeReadyAd(placement);
        if (ad == null) {
            return;
        }
        shownAd = ad;
        bind(ad);
        if (viewListener != null) {
            viewListener.onAdShown();
        }
        if (autoSwitchSeconds > 0) {
            postDelayed(switcher, autoSwitchSeconds * 1000L);
        }
    }

    private void bind(AdNative ad) {
        removeAllViews();
        Context context = getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        box.addView(part(new TextView(context), layout.adChoiceViewId, "Ad", Color.DKGRAY));
        View icon = part(new View(context), layout.iconViewId, null, Color.rgb(255, 152, 0));
        box.addView(icon, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        box.addView(part(new TextView(context), layout.titleViewId, ad.getTitle(), Color.BLACK));
        box.addView(part(new TextView(context), layout.bodyViewId, ad.getBody(), Color.DKGRAY));
        View primary = part(new View(context), layout.primaryViewId, null, Color.rgb(144, 202, 249));
        box.addView(primary, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (72 * dp)));
        Button action = (Button) part(new Button(context), layout.callToActionViewId, ad.getCallToAction(), Color.BLACK);
        box.addView(action);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onAdClicked();
                }
            }
        };
        box.setOnClickListener(click);
        action.setOnClickListener(click);
        addView(box, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private static View part(View view, int id, String text, int color) {
        view.setId(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            ((TextView) view).setTextColor(color);
        } else {
            view.setBackgroundColor(color);
        }
        return view;
    }

    @Override
    public void destroy() {
        super.destroy();
        removeCallbacks(switcher);
        viewListener = null;
    }
}
