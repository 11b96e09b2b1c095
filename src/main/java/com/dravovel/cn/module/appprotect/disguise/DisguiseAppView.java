/*
 * A LinearLayout styled as an app's "stopped" notice. After inflation it finds its title, message
 * and slide bar. setAppLabel fills both texts with the app's label, and the slide bar's listener
 * decides what a completed slide does.
 */
package com.dravovel.cn.module.appprotect.disguise;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.cn.R;

/**
 * The cover shown over a disguised app: it looks like the app has stopped, and a slide across its
 * bar opens the lock.
 */
public class DisguiseAppView extends LinearLayout {

    private TextView titleView;
    private TextView messageView;
    private SlideBarView slideBar;

    public DisguiseAppView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children are looked up only after inflation finishes. setAppLabel and
        // setSlideSuccessfullyListener need them, so they must be called after this point.
        super.onFinishInflate();
        titleView = findViewById(R.id.disguise_app_title);
        messageView = findViewById(R.id.disguise_app_message);
        slideBar = findViewById(R.id.disguise_slide_bar);
    }

    public void setAppLabel(String appLabel) {
        titleView.setText(appLabel);
        // The label is also the format argument of the "stopped" message string.
        messageView.setText(getContext().getString(R.string.disguise_app_stopped, appLabel));
    }

    public void setSlideSuccessfullyListener(SlideBarView.OnSlideListener listener) {
        slideBar.setOnSlideListener(listener);
    }
}
