/*
 * A RecommendHandler that differs only in reporting the interstitial style.
 */
package com.lannotix.ads;

/**
 * Shows the recommendation in a dialog over the done list.
 */
public class InterstitialRecommend extends RecommendHandler {

    @Override
    protected String getStyle() {
        return STYLE_INTERSTITIAL;
    }
}
