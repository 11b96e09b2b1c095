/*
 * Builds a partly highlighted string and formats text in the resources' locale; both methods are
 * static and keep no state.
 */
package com.lannotix.ads;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

/**
 * Small text helpers for content views.
 */
public class TextFormatter {

    /**
     * The text with the span set over the first occurrence of target. A target that is not in the
     * text leaves it plain.
     */
    public static SpannableString highlight(String text, String target, Object span, int flags) {
        SpannableString spannable = new SpannableString(text);
        // A null or empty target skips the search and gives -1. With text "Free 2 GB" and target
        // "2 GB", start is 5 and the span covers 5 to 9.
        int start = TextUtils.isEmpty(target) ? -1 : text.indexOf(target);
        if (start >= 0) {
            spannable.setSpan(span, start, start + target.length(), flags);
        }
        return spannable;
    }

    /** Formats in the locale of the resources, so a number reads as getQuantityString writes it. */
    public static String format(Context context, String format, Object... args) {
        // The locale comes from the resources' configuration rather than the JVM default, so
        // digits and separators follow the app's language.
        return String.format(context.getResources().getConfiguration().locale, format, args);
    }
}
