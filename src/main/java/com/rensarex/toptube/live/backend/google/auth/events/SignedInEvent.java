/*
 * Bus event posted after a successful interactive or silent sign-in, carrying the account that
 * signed in.
 */
package com.rensarex.toptube.live.backend.google.auth.events;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.rensarex.toptube.live.backend.events.BackendEvent;

public class SignedInEvent extends BackendEvent {
  private GoogleSignInAccount account;

  public SignedInEvent(GoogleSignInAccount account) {
    this.account = account;
  }

  public GoogleSignInAccount getAccount() {
    return account;
  }
}
