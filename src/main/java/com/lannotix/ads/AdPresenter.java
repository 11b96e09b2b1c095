/*
 * Contract of an ad presenter: a listener to report to, a show call with or without animation, and
 * destroy.
 */
package com.lannotix.ads;

/**
 * Shows one ad in the views it was given and reports to its listener until destroyed.
 */
public interface AdPresenter {

    void setListener(PresenterListener listener);

    void show(boolean useAnimation);

    void destroy();
}
