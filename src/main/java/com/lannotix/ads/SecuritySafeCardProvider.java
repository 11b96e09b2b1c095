/*
 * Pairs the check isCardNeeded with a factory for the safe card.
 */
package com.lannotix.ads;

/**
 * Decides whether its safe card is shown and makes it.
 */
public interface SecuritySafeCardProvider {
    String getCardName();

    boolean isCardNeeded();

    SecuritySafeCard createCard();
}
