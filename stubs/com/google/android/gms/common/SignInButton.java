// Stand-in for Google Play services (not to be had here): the sign-in button, a plain labelled
// button.
package com.google.android.gms.common;

import android.content.Context;
import android.widget.Button;

public final class SignInButton extends Button {
    public SignInButton(Context context) {
        super(context);
        setText("Sign in with Google");
    }
}
