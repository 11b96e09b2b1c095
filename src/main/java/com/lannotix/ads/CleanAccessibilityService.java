package com.lannotix.ads;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service: hands every event to the running AccessibilityTaskRunner, and
 * asks LockSessionManager to lock the app that comes to the front.
 */
public class CleanAccessibilityService extends AccessibilityService {
    private String foregroundPackage;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null
                && !TextUtils.equals(event.getPackageName(), foregroundPackage)) {
            foregroundPackage = event.getPackageName().toString();
            LockSessionManager.getInstance().startLock(foregroundPackage);
        }
        AccessibilityTaskBase.dispatch(this, event);
    }

    @Override
    public void onInterrupt() {
    }
}
