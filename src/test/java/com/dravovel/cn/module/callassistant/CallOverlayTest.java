/*
 * Robolectric tests of the incoming-call overlay. phoneState sets the shadow TelephonyManager's
 * call state and broadcasts the matching phone-state change, and the overlay shown in response is
 * read back from the shadow window manager's added views. Blocked-call counts come from the store
 * that CallBlockerTest seeds. Both that store and the overlay's preference store are cleared
 * before each test, so stored numbers and a dragged position cannot leak between tests.
 */
package com.dravovel.cn.module.callassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.lannotix.ads.DpUtil;
import com.lannotix.ads.PrefStore;
import com.lannotix.ads.StatusBarTinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallOverlayTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CallBlockerTest.clearStore();
        PrefStore.getInstance(app, "optimizer_incoming_call_view").clear();
    }

    private void phoneState(int state, String stateExtra, String number) {
        // Sets the state before broadcasting so anything reading the telephony manager during the
        // broadcast sees the same state; the idle then delivers the broadcast before returning.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, stateExtra)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ring(String number) {
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    private void idle() {
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private InComingCallView overlay() {
        // Fails unless exactly one overlay window is present.
        assertEquals(1, overlays().size());
        return (InComingCallView) overlays().get(0);
    }

    @Test
    public void ringingShowsTheSpamWarningForANumberStoredTwiceAndIdleHidesIt() {
        // 5550001 is stored on both days, 5550002 only once.
        CallBlockerTest.store(CallBlockerTest.DAY1, "5550001", "5550002");
        CallBlockerTest.store(CallBlockerTest.DAY2, "5550001");

        ring("5550001");
        Spanned text = (Spanned) ((TextView) overlay().findViewById(R.id.spam_info)).getText();
        // Two stored entries produce the warning with the count 2. The span checks limit the red
        // colour to the digit alone and the bold style to the closing phrase.
        assertEquals("Blocked 2 times before: likely a spam call", text.toString());
        ForegroundColorSpan[] red = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(Color.parseColor("#da0000"), red[0].getForegroundColor());
        assertEquals("2", text.subSequence(text.getSpanStart(red[0]), text.getSpanEnd(red[0])).toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("likely a spam call", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        idle();
        assertTrue(overlays().isEmpty());

        // A number stored only once gets the no-report text instead of the warning.
        ring("5550002");
        assertEquals(app.getString(R.string.call_assistant_slide_nobody_report_spam),
                ((TextView) overlay().findViewById(R.id.spam_info)).getText().toString());
        idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void overlayShowsOnceHidesOnBackAndCloseAndReopensWhereItWasDragged() {
        ring("5550003");
        // A second ringing broadcast for the same call must not add a second window.
        ring("5550003");
        InComingCallView view = overlay();
        // The overlay opens at 35% of the screen height, truncated; for example, a 1920-pixel
        // screen gives a y of 672.
        assertEquals((int) (DpUtil.getScreenHeight() * 0.35), ((WindowManager.LayoutParams) view.getLayoutParams()).y);
        // A down and an up are both sent, as for a real key press; afterwards the window must be
        // gone.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(overlays().isEmpty());

        ring("5550003");
        overlay().findViewById(R.id.slide_view_close).performClick();
        assertTrue(overlays().isEmpty());

        ring("5550003");
        view = overlay();
        // The touch starts 40 px into the view and moves to 900, so the window's top follows the
        // finger minus that offset and the status bar height. With a 50-px bar, this gives 810.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 900, 0));
        int draggedY = 900 - 40 - StatusBarTinter.getStatusBarHeight(app);
        assertEquals(draggedY, ((WindowManager.LayoutParams) view.getLayoutParams()).y);
        idle();
        assertTrue(overlays().isEmpty());

        // A new call from another number opens where the last overlay was dragged, so the position
        // is kept between calls.
        ring("5550004");
        assertEquals(draggedY, ((WindowManager.LayoutParams) overlay().getLayoutParams()).y);
        idle();
    }
}
