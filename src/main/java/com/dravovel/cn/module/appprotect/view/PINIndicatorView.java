/*
 * Holds up to four digits added by appendDigit and draws one dot per position, filled for entered
 * digits. When the fourth digit arrives it calls onPINFinished once; further digits are dropped
 * until deleteDigit or reset makes room. showResult colours all dots, and deleteDigit and reset
 * return them to white.
 */
package com.dravovel.cn.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Four dots for the PIN being entered. When the fourth digit is in, the PIN is reported; more
 * digits are ignored until a delete or reset.
 */
public class PINIndicatorView extends View {

    public interface OnPINFinishedListener {
        void onPINFinished(String result);
    }

    public static final int PIN_LENGTH = 4;

    public static final int RESULT_NORMAL = 1;
    public static final int RESULT_SUCCESS = 2;
    public static final int RESULT_ERROR = 3;

    private final StringBuilder digits = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPINFinishedListener listener;
    private int result = RESULT_NORMAL;

    public PINIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPINFinishedListener(OnPINFinishedListener listener) {
        this.listener = listener;
    }

    public void appendDigit(int digit) {
        // Once full, for example after "1234", appendDigit(5) is ignored, so the listener is never
        // called twice for one entry.
        if (digits.length() >= PIN_LENGTH) {
            return;
        }
        digits.append(digit);
        invalidate();
        // The redraw is only scheduled, so a listener that calls reset inside this call, as
        // IdentifyView does, shows empty dots rather than a full row.
        if (digits.length() == PIN_LENGTH && listener != null) {
            listener.onPINFinished(digits.toString());
        }
    }

    public void deleteDigit() {
        if (digits.length() > 0) {
            digits.deleteCharAt(digits.length() - 1);
        }
        // Any edit drops a shown success or error colour.
        result = RESULT_NORMAL;
        invalidate();
    }

    public void reset() {
        digits.setLength(0);
        result = RESULT_NORMAL;
        invalidate();
    }

    /** Colours the dots: RESULT_SUCCESS green, RESULT_ERROR red. */
    public void showResult(int result) {
        this.result = result;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 400 and height 60 give step 100 and radius min(100, 60) * 0.2 = 12, with
        // dot centres at x = 50, 150, 250 and 350.
        float step = getWidth() / (float) PIN_LENGTH;
        float radius = Math.min(step, getHeight()) * 0.2f;
        paint.setStrokeWidth(radius * 0.3f);
        for (int i = 0; i < PIN_LENGTH; i++) {
            boolean filled = i < digits.length();
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(result == RESULT_SUCCESS ? 0xFF00E676 : result == RESULT_ERROR ? 0xFFFF5252 : 0xFFFFFFFF);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
