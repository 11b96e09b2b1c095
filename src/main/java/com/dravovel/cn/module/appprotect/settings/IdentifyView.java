package com.dravovel.cn.module.appprotect.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;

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

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.identify_title);
        findViewById(R.id.identify_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIdentifyCancel();
                }
            }
        });
    }

    public void setOnIdentitySuccessListener(OnIdentifyListener listener) {
        this.listener = listener;
    }

    public void startIdentify() {
        titleView.setText(AppLockProvider.getLockStyle() == AppLockProvider.LOCK_STYLE_PATTERN
                ? R.string.identify_title_pattern : R.string.identify_title_pin);
    }
}
