package com.lannotix.ads;

/**
 * Makes one type of Content and tells ContentManager whether it may be shown now.
 */
public interface ContentCreator {

    /** Answers on the main thread. */
    void checkValid(ContentManager.ValidityCallback callback);

    String getContentType();

    Content createContent(String contentUri);
}
