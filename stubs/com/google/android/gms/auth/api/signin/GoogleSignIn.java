// Stand-in for Google sign-in (not to be had here): keeps the signed-in account. The account is
// one that the device holds (Android's AccountManager, type com.google); its name is kept in the
// app's preferences until sign-out.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    static final String ACCOUNT_TYPE = "com.google";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Account account = deviceAccount(context, prefs(context).getString("account", null));
        return account == null ? null : new GoogleSignInAccount(account);
    }

    static void keep(Context context, GoogleSignInAccount account) {
        prefs(context).edit().putString("account", account == null ? null : account.getEmail()).apply();
    }

    /** The device's Google account of that name, or null. */
    static Account deviceAccount(Context context, String name) {
        if (name == null) {
            return null;
        }
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("standin_google_sign_in", Context.MODE_PRIVATE);
    }
}
