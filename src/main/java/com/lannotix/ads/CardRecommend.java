package com.lannotix.ads;

/**
 * Shows the recommendation as a card on the done list.
 */
public class CardRecommend extends RecommendHandler {

    @Override
    protected String getStyle() {
        return STYLE_CARD;
    }
}
