// Stand-in for Google sign-in (not to be had here): a signed-in Google account of the device.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public String getEmail() {
        return account.name;
    }

    /** Device accounts carry no photo here, so the app shows its placeholder. */
    public Uri getPhotoUrl() {
        return null;
    }
}
