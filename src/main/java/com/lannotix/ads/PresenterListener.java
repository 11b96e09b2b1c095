/*
 * Neither call has arguments, so each listener must be bound to one ad.
 */
package com.lannotix.ads;

/**
 * Told when the presented ad is shown and when it is clicked.
 */
public interface PresenterListener {

    void onShown();

    void onClicked();
}
