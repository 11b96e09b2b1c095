/*
 * Shows a held express ad inside a given container, reveals a separate clickable view, and
 * forwards the ad's shown and clicked events to a PresenterListener. Callers set the listener,
 * call show, and call destroy when finished. Destroy runs only once; it clears the context,
 * listener and ad, after which show returns at once. With animation, the container starts
 * transparent and, after its first layout, slides up from its own height and fades in, while the
 * clickable view fades in a little later.
 */
package com.lannotix.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dravovel.cn.R;
import com.dravovel.cn.view.FlashButton;

public class PromoteAdPresenter implements AdPresenter {

    /**
     * Set once by destroy and checked by showAd and by the deferred layout callback, so no work is
     * done on a released ad.
     */
    private boolean destroyed;

    private ExpressAd expressAd;
    private Context context;
    private PresenterListener listener;
    private ViewGroup container;
    private View clickableView;


    public PromoteAdPresenter(Context context, ExpressAd expressAd, ViewGroup container, View clickableView) {
        this.context = context;
        this.expressAd = expressAd;
        this.container = container;
        this.clickableView = clickableView;
        // Overrides the 0 that PromoteAdHolder set when it built the ad; the value is passed
        // straight to ExpressAd.
        expressAd.setAutoSwitchAd(3);
    }

    @Override
    public void setListener(PresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(boolean useAnimation) {
        showAd(useAnimation);
    }

    @Override
    public void destroy() {
        if (!destroyed) {
            destroyed = true;

            context = null;
            listener = null;

            if (expressAd != null) {
                expressAd.destroy();
                expressAd = null;
            }
        }
    }

    private void showAd(boolean animate) {
        if (destroyed) {
            return;
        }

        // The callbacks read the listener field when each event arrives, so events after destroy
        // are dropped because destroy nulls that field.
        expressAd.setExpressAdViewListener(new ExpressAd.ExpressAdViewListener() {
            @Override
            public void onAdShown() {
                if (null != listener) {
                    listener.onShown();
                }

                // The flash starts only when isAdDisabled returns true; the lookup and cast sit
                // inside try, so a missing or differently typed view only prints a stack trace.
                if (PromoteAdHolder.getInstance().isAdDisabled()) {
                    try {
                        FlashButton button = expressAd.findViewById(R.id.promote_ad_button);
                        button.setRepeatCount(5);
                        button.startFlash();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClicked() {
                if (null != listener) {
                    listener.onClicked();
                }
            }
        });

        // Clearing the container first keeps a repeated show from stacking a second ad view.
        container.removeAllViews();

        // Screens narrower than 540 px get a top padding of 90 times the density, e.g. 180 px at
        // density 2.0; other screens get 85 dp converted by DpUtil.
        if (PromoteUtil.isSmallScreen()) {
            // 小屏幕时，顶部留白按density计算
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (90 * density);
            container.setPadding(0, padding, 0, 0);
        } else {
            container.setPadding(0, DpUtil.dpToPx(85), 0, 0);
        }
        expressAd.setBackgroundColor(context.getResources().getColor(R.color.white_100_transparent));
        container.addView(expressAd, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (animate) {
            // Hidden before layout, so the ad is not seen at its final spot before the slide
            // starts.
            container.setAlpha(0);
            // Held here, as destroy clears the field before a layout may still come.
            final ExpressAd adView = expressAd;
            adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call, so the animation runs once even though layout can
                    // happen again.
                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (destroyed) {
                        return;
                    }

                    // Starts offset by the container's measured height, which is known only after
                    // layout, and moves to 0 over 200 ms after a 560 ms delay; the 100 ms fade
                    // uses the same delay, so both begin together.
                    ObjectAnimator translationAnim = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, container.getHeight(), 0f);
                    translationAnim.setDuration(200);
                    translationAnim.setInterpolator(new LinearOutSlowInInterpolator());
                    translationAnim.setStartDelay(560);
                    translationAnim.start();

                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(container, View.ALPHA, 0f, 1f);
                    alphaAnim.setDuration(100);
                    alphaAnim.setInterpolator(new LinearOutSlowInInterpolator());
                    alphaAnim.setStartDelay(560);
                    alphaAnim.start();

                    showClickableView(true);
                }
            });
        } else {
            showClickableView(false);
        }
    }

    /**
     * Made clickable at once in both modes, even while it is still transparent. When animated, it
     * fades over 300 ms after a 600 ms delay, which is 40 ms after the ad starts moving; otherwise
     * it is set fully opaque straight away.
     */
    private void showClickableView(boolean animate) {
        clickableView.setClickable(true);

        if (!animate) {
            clickableView.setAlpha(1f);
        } else {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(clickableView, View.ALPHA, 0f, 1f);
            alphaAnim.setDuration(300);
            alphaAnim.setInterpolator(new LinearOutSlowInInterpolator());
            alphaAnim.setStartDelay(600);
            alphaAnim.start();
        }
    }
}
