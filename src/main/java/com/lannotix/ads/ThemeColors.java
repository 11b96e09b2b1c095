/*
 * Looks up the primary theme colour through the application context, so callers need no Context of
 * their own.
 */
package com.lannotix.ads;

import android.support.v4.content.ContextCompat;

import com.dravovel.cn.R;
import com.irg.app.framework.IRGApplication;

/**
 * The app theme's colours.
 */
public class ThemeColors {
    public static int getPrimaryColor() {
        return ContextCompat.getColor(IRGApplication.getContext(), R.color.primary);
    }
}
