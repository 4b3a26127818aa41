/*
 * Reads the name of the first device account of a given type. It returns an empty string when
 * GET_ACCOUNTS is not granted or no such account exists.
 */
package com.welnolor.utility;

import android.accounts.AccountManager;
import android.content.Context;

public class Account {
    public static String getGoogleAccount(Context context) {
        final AccountManager manager = AccountManager.get(context);
        String gmail = "";
        // Without the permission this may raise a request, but it does not wait for the answer, so
        // this call still returns the empty string.
        if (Permission.checkAndRequest(context, android.Manifest.permission.GET_ACCOUNTS)) {
            android.accounts.Account[] list = manager.getAccountsByType("com.google");
            if (list.length > 0) {
                gmail = list[0].name;
            }
        }
        return gmail;
    }

    /**
     * Works like getGoogleAccount, but with an account type the caller chooses.
     */
    public static String getAccountByType(Context context, String type) {
        final AccountManager manager = AccountManager.get(context);
        String account = "";
        if (Permission.checkAndRequest(context, android.Manifest.permission.GET_ACCOUNTS)) {
            android.accounts.Account[] list = manager.getAccountsByType(type);
            if (list.length > 0) {
                account = list[0].name;
            }
        }
        return account;
    }
}
