/*
 * Reads device accounts through AccountManager on the application context. When a
 * SecurityException is thrown for lack of permission, it returns an empty list or null instead.
 */
package com.lannotix.ads;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.irg.app.framework.IRGApplication;

import java.util.Arrays;
import java.util.List;

/**
 * The accounts on this device; the Google account is the one a forgotten password is reset with.
 */
public class AccountHelper {

    private static final int MAX_COUNT = 5;

    public static List<Account> getAccounts() {
        try {
            return Arrays.asList(AccountManager.get(IRGApplication.getContext()).getAccounts());
        } catch (SecurityException e) {
            return Arrays.asList();
        }
    }

    /** The first account of type com.google, or null. */
    public static Account getGoogleAccount() {
        try {
            Account[] accounts = AccountManager.get(IRGApplication.getContext()).getAccountsByType("com.google");
            // With several Google accounts, the first one in the returned array is chosen.
            return accounts.length > 0 ? accounts[0] : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getMaxCount() {
        return MAX_COUNT;
    }
}
