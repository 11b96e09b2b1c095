/*
 * Floating overlay window that appears over other apps during an incoming call. It shows either a
 * spam warning with the report count or a no-reports message. init inflates the layout and
 * prepares a top-anchored window description. show adds the view to the WindowManager at a saved
 * vertical offset, and hide removes it. While the view is shown, vertical drags move it, and a
 * system-dialog close broadcast, the back key or the close button hides it. isShowing guards show
 * and hide, so each only acts when the view is in the opposite state.
 */
package com.dravovel.cn.module.callassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.lannotix.ads.AnalyticsTracker;
import com.lannotix.ads.AppLogger;
import com.lannotix.ads.CallAssistantUtils;
import com.lannotix.ads.DpUtil;
import com.lannotix.ads.PrefStore;
import com.lannotix.ads.StatusBarTinter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InComingCallView extends FrameLayout{
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set only after addView and receiver registration both succeed, and cleared only after
     * removal succeeds. A failure leaves the previous state in place.
     */
    private volatile boolean isShowing;
    private View contentView;
    /**
     * Touch offset inside the view at finger-down, subtracted during drags so the window does not
     * jump to put its top edge under the finger.
     */
    private int touchDownY;
    /**
     * Window y offset, restored from preferences in show and written back in hide.
     */
    private int yPosition;

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, so the overlay
     * goes away together with them.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hide();
        }
    };

    public InComingCallView(Context context) {
        super(context);
        init(context);
    }

    public InComingCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InComingCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        contentView = LayoutInflater.from(context).inflate(R.layout.call_assistant_slide_view, this);

        AppCompatImageView icon = findViewById(R.id.application_icon);
        icon.setBackgroundDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_app_watermark, null));

        contentView.findViewById(R.id.slide_view_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        initLayoutParams();
    }

    public void show(int spamCount) {
        // Does nothing when the assistant is disabled or the view is already attached, so a second
        // call cannot add the view twice.
        if (!CallAssistantUtils.isEnabled() || isShowing) {
            return;
        }

        TextView spamInfo = contentView.findViewById(R.id.spam_info);
        ImageView icon = contentView.findViewById(R.id.slide_view_icon);
        // Two or more reports count as spam.
        if (spamCount >= 2) {
            AnalyticsTracker.trackEvent("CallAss_SpamCall_Slide_Viewed", new String[]{"NumberType", "Spam"});
            String infoText = getContext().getResources().getString(R.string.call_assistant_slide_spam_call_info, spamCount);
            String phrase = getContext().getResources().getString(R.string.call_assistant_slide_spam_call_info_bright_part);

            SpannableString text = new SpannableString(infoText);
            // The phrase string is compiled as a regular expression, so any regex metacharacters
            // in it act as pattern syntax, and every occurrence is made bold.
            Matcher matcher = Pattern.compile(phrase).matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Each digit matches separately. A count of 12 gets two red spans, and any other digit
            // in the formatted text is coloured too.
            matcher = Pattern.compile("\\d").matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#da0000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            spamInfo.setText(text);
            icon.setImageBitmap(DpUtil.getBitmap(getContext(), R.drawable.ic_slide_view_warning));
        } else {
            AnalyticsTracker.trackEvent("CallAss_SpamCall_Slide_Viewed", new String[]{"NumberType", "Normal"});
            spamInfo.setText(getContext().getResources().getString(R.string.call_assistant_slide_nobody_report_spam));
            icon.setImageBitmap(DpUtil.getBitmap(getContext(), R.drawable.ic_slide_view_clean));
        }

        try {
            // Defaults to 35 percent of the screen height on first use. For example, a 2000-pixel
            // screen gives y = 700.
            yPosition = PrefStore.getInstance(getContext(), "optimizer_incoming_call_view").getInt("PREF_KEY_INCOMING_CALL_VIEW_COORDINATE_Y", (int) (DpUtil.getScreenHeight() * 0.35));

            layoutParams.y = yPosition;
            windowManager.addView(this, layoutParams);
            getContext().registerReceiver(closeDialogReceiver,  new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            isShowing = true;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void hide() {
        if (isShowing) {
            try {
                // The position is saved before removal, so the next show reopens the window where
                // the user last dragged it.
                PrefStore.getInstance(getContext(), "optimizer_incoming_call_view").putInt("PREF_KEY_INCOMING_CALL_VIEW_COORDINATE_Y", yPosition);
                getContext().unregisterReceiver(closeDialogReceiver);
                windowManager.removeView(this);
                isShowing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Touches outside the overlay pass to the windows behind it. The window stays focusable,
        // so it still receives key events.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT ;
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.call_idle_slide_height);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        // Back hides the overlay and consumes the event; all other keys follow normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hide();
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With TOP gravity, y is measured below the status bar, so the raw screen y loses
                // both the touch offset and the bar height. A raw y of 600 with a touch offset of
                // 40 and a 24-pixel bar gives y = 536.
                yPosition = (int) event.getRawY() - touchDownY - StatusBarTinter.getStatusBarHeight(getContext());
                layoutParams.y = yPosition;
                try {
                    windowManager.updateViewLayout(this, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.e("InComingCallView", "View not attached to window manager");
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
