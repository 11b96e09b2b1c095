/*
 * Pairs a check for an issue with a factory for its card, keyed by card name.
 */
package com.lannotix.ads;

/**
 * Decides whether its issue applies (updateCardType) and makes the card for it.
 */
public interface SecurityIssueCardProvider {
    String getCardName();

    boolean updateCardType();

    SecurityIssueCard createCard();
}
