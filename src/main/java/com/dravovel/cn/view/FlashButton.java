/*
 * Flashes a button by animating its alpha between 1 and 0.3. startFlash cancels any running flash
 * and starts a new reversing animator. Detaching from the window cancels it, so the animator stops
 * driving a detached view.
 */
package com.dravovel.cn.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button that flashes (fades out and back in) the set number of times when startFlash is called.
 */
public class FlashButton extends AppCompatButton {

    /**
     * Number of flashes; startFlash treats any value below 1 as 1.
     */
    private int repeatCount = 1;
    private ObjectAnimator flashAnimator;

    public FlashButton(Context context) {
        super(context);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next startFlash, not on a flash already running.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void startFlash() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        // Each flash is one fade out and one fade back in.
        flashAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.3f);
        flashAnimator.setDuration(300);
        flashAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // One flash is a forward and a reverse pass, so n flashes need 2n passes, which is 2n − 1
        // repeats after the first run. For example, 3 flashes give 5 repeats, about 1.8 s at 300
        // ms per pass, ending back at alpha 1.
        flashAnimator.setRepeatCount(Math.max(repeatCount, 1) * 2 - 1);
        flashAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
    }
}
