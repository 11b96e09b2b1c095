// Stand-in for FlexibleAdapter's SmoothScrollLinearLayoutManager: the served FlexibleAdapter is
// androidx-only and cannot be mixed with the support library. A vertical LinearLayoutManager,
// which scrolls smoothly to a position through its own LinearSmoothScroller.
package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Unlike FlexibleAdapter's class, smoothScrollToPosition is not overridden, so the target is not
 * snapped to the top.
 */
public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    public SmoothScrollLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
