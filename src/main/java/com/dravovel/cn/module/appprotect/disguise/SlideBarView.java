/*
 * A touch-driven slider drawn entirely in onDraw: a rounded track, a centred hint and a circular
 * thumb placed at offset. onTouchEvent starts a slide only on the thumb and moves offset with the
 * finger, clamped to the track. On release or cancel it resets the thumb and tells the listener
 * whether the slide counted.
 */
package com.dravovel.cn.module.appprotect.disguise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravovel.cn.R;

/**
 * A track with a round thumb at its left end. Dragging the thumb to the right end reports
 * success; letting go before that reports failure and the thumb goes back.
 */
public class SlideBarView extends View {

    public interface OnSlideListener {
        void onSlideStart();

        void onSlideSuccess();

        void onSlideFailed();
    }

    /** Part of the way across that counts as a slide to the end. */
    private static final float SUCCESS_FRACTION = 0.9f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private OnSlideListener listener;
    private boolean sliding;
    private float downX;
    private float offset;

    public SlideBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment makes drawText's x the middle of the hint, so getWidth() / 2 centres it
        // on the track.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    private float maxOffset() {
        // The thumb area is as wide as the view is tall, so its travel is width minus height:
        // 600x100 gives 500. The floor of 1 keeps the success threshold positive when the view is
        // square or taller than wide.
        return Math.max(getWidth() - getHeight(), 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb starts a slide.
                sliding = event.getX() <= getHeight();
                if (sliding) {
                    downX = event.getX();
                    if (listener != null) {
                        listener.onSlideStart();
                    }
                }
                return sliding;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    // Clamped to 0..maxOffset so the thumb stays on the track even when the finger
                    // goes past either end.
                    offset = Math.max(0, Math.min(event.getX() - downX, maxOffset()));
                    invalidate();
                }
                return sliding;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    // Success requires a real ACTION_UP at least 90% of the way along, measured
                    // from the release point rather than the clamped offset. On a 500px run,
                    // releasing 450px right of the touch-down point succeeds and 449px fails. A
                    // cancel always fails.
                    boolean success = event.getAction() == MotionEvent.ACTION_UP
                            && Math.max(0, event.getX() - downX) >= maxOffset() * SUCCESS_FRACTION;
                    offset = 0;
                    invalidate();
                    if (listener != null) {
                        if (success) {
                            listener.onSlideSuccess();
                        } else {
                            listener.onSlideFailed();
                        }
                    }
                }
                // Up and cancel are always consumed, even when no slide had started.
                return true;
            default:
                return sliding;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of h/2 gives the track semicircular ends. The thumb has radius 0.42h and
        // is centred at offset + h/2, so at offset 0 it sits inside the left end.
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(0x33FFFFFF);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(0xCCFFFFFF);
        paint.setTextSize(h * 0.32f);
        canvas.drawText(getContext().getString(R.string.disguise_slide_to_open), getWidth() / 2f, h * 0.6f, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(offset + h / 2, h / 2, h * 0.42f, paint);
    }
}
