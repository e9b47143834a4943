// Stand-in for Google sign-in (not to be had here): interactive sign-in runs SignInActivity,
// which returns the chosen device account; silent sign-in finds the kept account; sign-out
// forgets it.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    /** The app's context, from the client that asked for the sign-in screen. */
    private Context context;

    public Intent getSignInIntent(GoogleApiClient client) {
        context = client.getContext();
        return new Intent(context, SignInActivity.class);
    }

    /**
     * Unlike the real API, this needs getSignInIntent to have been called first for its context;
     * otherwise every result is SIGN_IN_REQUIRED.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Account account = context == null ? null
                : GoogleSignIn.deviceAccount(context, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        if (account == null) {
            return new GoogleSignInResult(null, Status.SIGN_IN_REQUIRED);
        }
        GoogleSignInAccount signedIn = new GoogleSignInAccount(account);
        GoogleSignIn.keep(context, signedIn);
        return new GoogleSignInResult(signedIn, Status.RESULT_SUCCESS);
    }

    public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(client.getContext());
        return new PendingResult<>(new GoogleSignInResult(account,
                account == null ? Status.SIGN_IN_REQUIRED : Status.RESULT_SUCCESS));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.keep(client.getContext(), null);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
