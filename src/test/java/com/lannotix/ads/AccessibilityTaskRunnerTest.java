/*
 * Drives AccessibilityTaskRunner under Robolectric by feeding CleanAccessibilityService fake
 * Settings windows, then checks which buttons were clicked, which Settings screens were started
 * and which callbacks fired. The static helpers build node trees, wrap them in content-changed
 * events, advance the main looper's clock and read back the next started activity. A run begins
 * with start, which launches the app details screen and leaves a handler message pending. Events
 * then reach the runner through the service. Idling the looper is what lets delayed messages and
 * the relaunch guard expire.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityTaskRunnerTest {

    /**
     * Records each callback as a string, so a test can compare the whole sequence at once, for
     * example ["error 2"], and catch a duplicate or missing call.
     */
    static class Result implements TaskCallback {
        final List<String> events = new ArrayList<>();

        public void onSuccess() {
            events.add("success");
        }

        public void onError(int code, String msg) {
            events.add("error " + code);
        }
    }

    /** A clickable button whose label is a child node, as Settings shows it. */
    static AccessibilityNodeInfo button(String label) {
        // The label sits on a child node, not on the clickable node, so the lookup has to match
        // text on a descendant and click the clickable parent; clicks are recorded on the returned
        // node's shadow.
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setClickable(true);
        button.setEnabled(true);
        AccessibilityNodeInfo text = AccessibilityNodeInfo.obtain();
        text.setText(label);
        shadowOf(button).addChild(text);
        return button;
    }

    /**
     * Builds a content-changed event from the given package whose source is a window holding the
     * buttons in the given order; with no buttons it is an empty window that still counts as an
     * event from that package.
     */
    static AccessibilityEvent event(String pkg, AccessibilityNodeInfo... buttons) {
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo button : buttons) {
            shadowOf(window).addChild(button);
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(pkg);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(window);
        return event;
    }

    /**
     * Advances the main looper's fake clock and runs everything due in that span, so delayed
     * messages and the five-second guard expire without real waiting.
     */
    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call answers whether an app
     * details screen was started since the previous call, not whether one was ever started.
     */
    static boolean settingsLaunched() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction());
    }

    @Test
    public void settingsEventsDriveTheTasksInOrderToOneSuccess() {
        CleanAccessibilityService service = Robolectric.setupService(CleanAccessibilityService.class);
        AccessibilityTaskRunner runner = new AccessibilityTaskRunner();
        Result result = new Result();
        runner.start("clean", result);
        assertTrue(settingsLaunched());
        // start leaves a message with what 1 pending on the runner's handler.
        assertTrue(runner.handler.hasMessages(1));

        AccessibilityNodeInfo clearStorage = button("Clear storage");
        AccessibilityNodeInfo clearCache = button("Clear cache");
        // Both buttons arrive in one window and each records exactly one click, while no callback
        // has fired yet.
        service.onAccessibilityEvent(event("com.android.settings", clearStorage, clearCache));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(clearCache).getPerformedActions());
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(clearStorage).getPerformedActions());
        assertTrue(result.events.isEmpty()); // clearing data waits for its dialog

        AccessibilityNodeInfo ok = button("OK");
        service.onAccessibilityEvent(event("com.android.settings", button("Cancel"), ok));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        // A second Settings window with a fresh OK, followed by a minute of idling, must still
        // leave exactly one success, so neither the later event nor the timer reports again.
        service.onAccessibilityEvent(event("com.android.settings", button("OK")));
        idleFor(Duration.ofMinutes(1));
        assertEquals(Collections.singletonList("success"), result.events);
    }

    @Test
    public void foreignAppEventsRelaunchSettingsAtMostOncePerFiveSeconds() {
        CleanAccessibilityService service = Robolectric.setupService(CleanAccessibilityService.class);
        AccessibilityTaskRunner runner = new AccessibilityTaskRunner();
        runner.start("clean", new Result());
        assertTrue(settingsLaunched());

        // Each check consumes the pending launch: the first foreign event relaunches Settings, the
        // next two at the same clock time do not, and only after five seconds does another foreign
        // event relaunch.
        service.onAccessibilityEvent(event("com.example.other"));
        assertTrue(settingsLaunched());
        service.onAccessibilityEvent(event("com.example.other"));
        assertFalse(settingsLaunched());
        service.onAccessibilityEvent(event("com.example.other"));
        assertFalse(settingsLaunched());
        idleFor(Duration.ofSeconds(5));
        service.onAccessibilityEvent(event("com.example.other"));
        assertTrue(settingsLaunched());

        // A Settings event lifts the guard at once.
        service.onAccessibilityEvent(event("com.android.settings"));
        // Right after a Settings event, a foreign event relaunches without waiting out the five
        // seconds.
        service.onAccessibilityEvent(event("com.example.other"));
        assertTrue(settingsLaunched());
        idleFor(Duration.ofSeconds(30)); // the run ends, as no task completed
        assertFalse(runner.isRunning());
    }

    @Test
    public void secondStartFailsWithTwoAndTheTimeOutEndsTheRun() {
        // No service is set up, so neither run receives events and only timing decides the
        // outcome.
        AccessibilityTaskRunner runner = new AccessibilityTaskRunner();
        // With a 10 second delay, nine seconds of idling leave the first run pending while the
        // second start has already failed with code 2; one more second fires the first run's error
        // 1.
        runner.setDelaySeconds(10);
        Result first = new Result();
        Result second = new Result();
        runner.start("clean", first);
        runner.start("clean", second);
        idleFor(Duration.ofSeconds(9));
        assertEquals(Collections.singletonList("error 2"), second.events);
        assertTrue(first.events.isEmpty());
        idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList("error 1"), first.events);
        // The second callback still holds one entry, so the first run's timeout does not notify
        // the rejected caller.
        assertEquals(Collections.singletonList("error 2"), second.events);
    }
}
