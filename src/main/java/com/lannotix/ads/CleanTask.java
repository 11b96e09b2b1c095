package com.lannotix.ads;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * One step in the Settings app-info screen: click a control found by its words, then, when it
 * opens a dialog, click the dialog's confirm button on a later event.
 */
public abstract class CleanTask {
    private boolean clicked;
    private boolean completed;

    /**
     * Words of the control to click.
     */
    protected abstract String[] getControlTexts();

    /**
     * Words of the button that confirms the dialog the click opens; none when it opens none.
     */
    protected abstract String[] getConfirmTexts();

    /**
     * Searches the whole window of the event's source (the owner's active window when the event
     * has none).
     */
    public void handleEvent(AccessibilityEvent event, AccessibilityService owner) {
        if (completed) {
            return;
        }
        AccessibilityNodeInfo root = event.getSource();
        if (root == null && owner != null) {
            root = owner.getRootInActiveWindow();
        }
        while (root != null && root.getParent() != null) {
            root = root.getParent();
        }
        if (root == null) {
            return;
        }
        if (!clicked) {
            clicked = click(root, getControlTexts());
            completed = clicked && getConfirmTexts().length == 0;
        } else {
            completed = click(root, getConfirmTexts());
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Clicks the first node whose text is one of texts (ignoring case), or its nearest clickable
     * parent; a disabled control counts as not found.
     */
    private static boolean click(AccessibilityNodeInfo node, String[] texts) {
        CharSequence text = node.getText();
        for (String wanted : texts) {
            if (text != null && wanted.equalsIgnoreCase(text.toString().trim())) {
                for (AccessibilityNodeInfo target = node; target != null; target = target.getParent()) {
                    if (target.isClickable()) {
                        return target.isEnabled() && target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                }
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null && click(child, texts)) {
                return true;
            }
        }
        return false;
    }
}
