package com.lannotix.ads;

/**
 * Clicks "Clear cache"; Settings asks nothing more.
 */
public class ClearCacheTask extends CleanTask {

    @Override
    protected String[] getControlTexts() {
        return new String[]{"Clear cache"};
    }

    @Override
    protected String[] getConfirmTexts() {
        return new String[0];
    }
}
