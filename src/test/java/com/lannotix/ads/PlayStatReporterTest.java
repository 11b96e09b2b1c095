/*
 * Checks PlayStatReporter's play-time counting on the main looper's virtual clock. Touches are fed
 * as move events; gaps under a minute between touches add up as play time for the creative set by
 * startPlay. A report per creative reaches the AppEnv listener ten seconds after its last touch,
 * or at once through reportNow for the current creative only.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayStatReporterTest {

    /**
     * Each report in arrival order, as creativeId=seconds.
     */
    private final List<String> reports = new ArrayList<>();

    private void listen() {
        AppEnv.setPlayTimeListener(new AppEnv.PlayTimeListener() {
            @Override
            public void onPlayTime(String creativeId, int seconds) {
                reports.add(creativeId + "=" + seconds);
            }
        });
    }

    private static void touch() {
        long now = SystemClock.uptimeMillis();
        PlayStatReporter.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    private static void idleFor(long millis) {
        // Advances the looper clock, and SystemClock with it, running delayed tasks as they come
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void touchesAddUpAndAReportFollowsTenSecondsAfterTheLastOne() {
        listen();
        idleFor(60000);   // the first touch's gap is the time since boot: past a minute it does not count
        PlayStatReporter.startPlay("src", "c1");
        touch();
        idleFor(70000);   // a gap of a minute or more is not play time
        // This touch ends the 70 s gap, which does not count; the next three, 2 s apart, add 3 x 2
        // = 6 s.
        touch();
        for (int i = 0; i < 3; i++) {
            idleFor(2000);
            touch();
        }
        // Nothing 9999 ms after the last touch; one more ms reaches the 10 s delay.
        idleFor(9999);
        assertEquals(0, reports.size());
        idleFor(1);
        assertEquals("[c1=6]", reports.toString());
    }

    @Test
    public void anotherCreativeLeavesThePendingReportAndReportNowRunsOnlyItsOwn() {
        listen();
        idleFor(60000);
        PlayStatReporter.startPlay("src", "a");
        touch();
        idleFor(5500);
        touch();          // a=5 is due 10 s from here
        PlayStatReporter.startPlay("src", "b");
        touch();
        idleFor(5500);
        touch();          // b's own report leaves a's in place
        PlayStatReporter.startPlay("src", "c");
        idleFor(10000);   // both fire
        // c has no play time yet, so reportNow adds nothing; only the two pending reports are
        // listed.
        PlayStatReporter.reportNow();
        assertEquals("[a=5, b=5]", reports.toString());

        touch();
        idleFor(5500);
        touch();
        // c's 5500 ms is reported now as 5 s, and the 20 s idle after it shows no second report.
        PlayStatReporter.reportNow();
        assertEquals("[a=5, b=5, c=5]", reports.toString());
        idleFor(20000);
        assertEquals(3, reports.size());
    }
}
