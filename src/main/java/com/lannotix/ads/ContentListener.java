package com.lannotix.ads;

/**
 * Hears of a click on a content view.
 */
public interface ContentListener {

    void onContentClicked(String contentType);
}
