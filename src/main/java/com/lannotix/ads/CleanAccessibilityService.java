package com.lannotix.ads;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service: hands every event to the running AccessibilityTaskRunner.
 */
public class CleanAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityTaskBase.dispatch(this, event);
    }

    @Override
    public void onInterrupt() {
    }
}
