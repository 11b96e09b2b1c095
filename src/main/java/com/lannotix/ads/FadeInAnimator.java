/*
 * Glide view animator that fades an icon from transparent to opaque over 300 ms, after first
 * clearing any animation still running on the view.
 */
package com.lannotix.ads;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.request.animation.ViewPropertyAnimation;

class FadeInAnimator implements ViewPropertyAnimation.Animator {
        @Override public void animate(View view) {
                view.clearAnimation();
                AlphaAnimation fadeImageAnimation = new AlphaAnimation(0, 1);
                fadeImageAnimation.setDuration(300);
                view.startAnimation(fadeImageAnimation);
        }
}
