/*
 * A recommendation handler whose only change is to report the list style from getStyle.
 */
package com.lannotix.ads;

/**
 * Shows the recommendation as a row of the done list.
 */
public class ListRecommend extends RecommendHandler {

    @Override
    protected String getStyle() {
        return STYLE_LIST;
    }
}
