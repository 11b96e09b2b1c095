/*
 * Builds the intent for DonePageListActivity from the caller's texts and adds the subclass's style
 * under EXTRA_KEY_RECOMMEND_STYLE. Subclasses choose only the style.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.content.Intent;

import com.dravovel.cn.module.donepage.donepageresult.donepagelist.DonePageListActivity;

/**
 * Opens the done list with the titles it is given and the recommendation shown in this handler's
 * style.
 */
public abstract class RecommendHandler {

    public static final String EXTRA_KEY_RECOMMEND_STYLE = "EXTRA_KEY_RECOMMEND_STYLE";

    public static final String STYLE_INTERSTITIAL = "Interstitial";
    public static final String STYLE_LIST = "List";
    public static final String STYLE_CARD = "Card";

    protected abstract String getStyle();

    /**
     * The calling activity is not finished, so back returns to it.
     */
    public void show(Activity activity, String moduleName, String origin, String toolbarTitle,
                     CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(activity, DonePageListActivity.class);
        intent.putExtra(DonePageListActivity.EXTRA_KEY_MODULE_NAME, moduleName);
        intent.putExtra(DonePageListActivity.EXTRA_KEY_ORIGIN, origin);
        intent.putExtra(DonePageListActivity.EXTRA_KEY_TOOLBAR_TITLE, toolbarTitle);
        intent.putExtra(DonePageListActivity.EXTRA_KEY_LABEL_TITLE, labelTitle);
        intent.putExtra(DonePageListActivity.EXTRA_KEY_LABEL_SUBTITLE, labelSubtitle);
        intent.putExtra(EXTRA_KEY_RECOMMEND_STYLE, getStyle());
        activity.startActivity(intent);
        // Passing 0 for both animations turns off the transition, so the list replaces the current
        // screen without animation.
        activity.overridePendingTransition(0, 0);
    }
}
