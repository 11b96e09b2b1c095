/*
 * Shows a bottom-anchored alert built entirely from intent extras. The window is pinned to the
 * bottom at full width, the description is optionally formatted with a value, and both buttons
 * only finish the activity. Its look comes from the theme returned by getThemeResId.
 */
package com.dravovel.cn.externalcontrol.bottomalert;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.cn.ExternalAppCompatActivity;
import com.dravovel.cn.R;

/**
 * A bottom alert shown over other apps: the icon, the description with its value, the
 * sub-description and two buttons from the extras ExternalBottomAlertHelper writes. Both buttons
 * close it.
 */
public class ExternalBottomAlertActivity extends ExternalAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_bottom_alert);
        // Gravity and layout are set after setContentView, so the window sits at the screen
        // bottom, full width and only as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String description = getIntent().getStringExtra("EXTRA_DESCRIPTION");
        String value = getIntent().getStringExtra("EXTRA_DES_VALUE_STRING");
        // The description is used as a format string only when a non-empty value is given: "%s
        // freed" with "120 MB" becomes "120 MB freed". Otherwise the description is shown exactly
        // as written and is never passed to String.format.
        if (description != null && !TextUtils.isEmpty(value)) {
            description = String.format(description, value);
        }
        ((ImageView) findViewById(R.id.bottom_alert_icon)).setImageResource(getIntent().getIntExtra("EXTRA_ICON_ID", 0));
        ((TextView) findViewById(R.id.bottom_alert_description)).setText(description);
        ((TextView) findViewById(R.id.bottom_alert_sub_description)).setText(getIntent().getStringExtra("EXTRA_SUB_DESCRIPTION"));
        Button accept = findViewById(R.id.bottom_alert_accept);
        accept.setText(getIntent().getStringExtra("EXTRA_ACCEPT_BUTTON_TEXT"));
        Button cancel = findViewById(R.id.bottom_alert_cancel);
        cancel.setText(getIntent().getStringExtra("EXTRA_CANCEL_BUTTON_TEXT"));
        // One listener serves both buttons, so accept and cancel behave the same way: they close
        // the alert and return no result.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        accept.setOnClickListener(close);
        cancel.setOnClickListener(close);
    }

    @Override
    public int getThemeResId() {
        return R.style.BottomAlertTheme;
    }
}
