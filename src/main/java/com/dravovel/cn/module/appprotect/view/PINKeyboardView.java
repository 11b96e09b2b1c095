/*
 * Builds a four-row keypad in code from ROWS, one equal-width button per key, and reports each
 * key's value through onKeyClick; the delete key reports KEY_DELETE. The listener is read at click
 * time, so it may be set after construction.
 */
package com.dravovel.cn.module.appprotect.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dravovel.cn.R;

/**
 * The PIN keys: digits 1 to 9, 0 and a delete key. A digit key reports its digit, delete reports
 * -1.
 */
public class PINKeyboardView extends LinearLayout {

    public interface OnKeyboardClickListener {
        void onKeyClick(int input);
    }

    public static final int KEY_DELETE = -1;

    /**
     * -2 is a placeholder that keeps 0 in the middle column; it is made invisible below.
     */
    private static final int[][] ROWS = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {-2, 0, KEY_DELETE}};

    private OnKeyboardClickListener listener;

    public PINKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            for (final int key : keys) {
                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.pin_key_background);
                button.setTextColor(Color.WHITE);
                // The delete label uses smaller text than the digits.
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, key == KEY_DELETE ? 16 : 26);
                button.setText(key == KEY_DELETE ? context.getString(R.string.app_lock_pin_delete) : String.valueOf(key));
                // Only -2 is below KEY_DELETE; INVISIBLE keeps its space, unlike GONE, so the
                // columns stay aligned, and an invisible button gets no taps.
                if (key < KEY_DELETE) {
                    button.setVisibility(INVISIBLE);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onKeyClick(key);
                        }
                    }
                });
                // Width 0 with weight 1 splits each row into three equal columns.
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }
}
