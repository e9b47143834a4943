// Stand-in for Google auth (not to be had here): gives an OAuth token for a Google account of the
// device. The token names the account ("standin:" + account name), and the data-API stand-in
// takes it as that user.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleAuthUtil {
    public static final String TOKEN_PREFIX = "standin:";

    private GoogleAuthUtil() {
    }

    /**
     * scope is ignored and nothing is fetched, while the real getToken obtains a token for that
     * scope.
     */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return TOKEN_PREFIX + accountName;
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    public static void invalidateToken(Context context, String token) {
    }
}
