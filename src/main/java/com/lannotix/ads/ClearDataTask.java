package com.lannotix.ads;

/**
 * Clicks "Clear data" (called "Clear storage" on newer Settings), then confirms the dialog.
 */
public class ClearDataTask extends CleanTask {

    @Override
    protected String[] getControlTexts() {
        return new String[]{"Clear data", "Clear storage"};
    }

    @Override
    protected String[] getConfirmTexts() {
        return new String[]{"OK", "Delete"};
    }
}
