/*
 * Checks the user against the stored lock before a setting changes. startIdentify shows either the
 * pattern grid or the PIN keys, depending on the lock style, and both inputs end in onInput, which
 * either shows the wrong-input title or calls onIdentifySuccess. The PIN keys feed
 * PINIndicatorView, which reports once it has a full PIN; the pattern view reports when the finger
 * lifts. Child views are looked up in onFinishInflate, so the view must come from a layout holding
 * these ids, and be inflated, before startIdentify is called.
 */
package com.dravovel.cn.module.appprotect.settings;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.view.LockPatternView;
import com.dravovel.cn.module.appprotect.view.PINIndicatorView;
import com.dravovel.cn.module.appprotect.view.PINKeyboardView;

/**
 * Asks for the current PIN or pattern, as the lock style says, before a lock setting changes.
 */
public class IdentifyView extends LinearLayout {

    public interface OnIdentifyListener {
        void onIdentifySuccess();

        void onIdentifyCancel();
    }

    private OnIdentifyListener listener;
    private TextView titleView;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicatorView;
    private View pinArea;

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.identify_title);
        patternView = findViewById(R.id.identify_pattern_view);
        pinIndicatorView = findViewById(R.id.identify_pin_indicator);
        pinArea = findViewById(R.id.identify_pin_area);
        patternView.setLineColor(Color.WHITE);
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(int type, String result) {
                // The gesture type is ignored and the whole string is compared, so a too-short
                // gesture just counts as wrong unless it equals the stored pattern.
                boolean right = result.equals(AppLockProvider.getPatternPassword());
                patternView.showResult(right ? LockPatternView.RESULT_SUCCESS : LockPatternView.RESULT_ERROR);
                onInput(right);
            }
        });
        ((PINKeyboardView) findViewById(R.id.identify_pin_keyboard)).setOnKeyboardClickListener(
                new PINKeyboardView.OnKeyboardClickListener() {
                    @Override
                    public void onKeyClick(int input) {
                        // Keys 0 and above are digits; every negative key, KEY_DELETE (-1)
                        // included, deletes the last digit.
                        if (input >= 0) {
                            pinIndicatorView.appendDigit(input);
                        } else {
                            pinIndicatorView.deleteDigit();
                        }
                    }
                });
        pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String result) {
                // The dots are cleared before the comparison, so after a wrong PIN the next digit
                // starts a fresh entry; PINIndicatorView would otherwise ignore digits while full.
                pinIndicatorView.reset();
                onInput(result.equals(AppLockProvider.getPinPassword()));
            }
        });
        findViewById(R.id.identify_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIdentifyCancel();
                }
            }
        });
    }

    /**
     * One listener receives both success and cancel, whatever the setter's name says.
     */
    public void setOnIdentitySuccessListener(OnIdentifyListener listener) {
        this.listener = listener;
    }

    /** Shows the input of the current lock style, cleared. */
    public void startIdentify() {
        boolean pattern = AppLockProvider.getLockStyle() == AppLockProvider.LOCK_STYLE_PATTERN;
        titleView.setText(pattern ? R.string.identify_title_pattern : R.string.identify_title_pin);
        patternView.setVisibility(pattern ? VISIBLE : GONE);
        patternView.setPathHide(AppLockProvider.isPatternPathHidden());
        patternView.showResult(LockPatternView.RESULT_NORMAL);
        pinArea.setVisibility(pattern ? GONE : VISIBLE);
        pinIndicatorView.reset();
    }

    private void onInput(boolean right) {
        if (!right) {
            // A wrong input only changes the title; the input stays active for another try, and no
            // attempt limit is kept here.
            titleView.setText(R.string.identify_wrong);
        } else if (listener != null) {
            listener.onIdentifySuccess();
        }
    }
}
