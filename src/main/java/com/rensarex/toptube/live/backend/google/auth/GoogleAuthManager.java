/*
 * Wraps Google Sign-In's GoogleApiClient in RxJava types. initialize builds the shared client and
 * must run before the other instance methods, each of which returns a deferred Single or
 * Completable that does its work on subscription. Interactive sign-in launches the sign-in intent
 * through TedRxOnActivityResult and parses the returned intent, while silent sign-in and sign-out
 * connect the client, block on the API call and disconnect again. On success the subscriber is
 * notified first, then SignedInEvent or SignedOutEvent is posted on EventBus; failures arrive as
 * PlayServicesException, SignInCancelledException, SignInException or the caught exception.
 */
package com.rensarex.toptube.live.backend.google.auth;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gun0912.tedonactivityresult.TedRxOnActivityResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.gun0912.tedonactivityresult.model.ActivityResult;
import com.rensarex.toptube.live.backend.events.EventBus;
import com.rensarex.toptube.live.backend.google.auth.errors.PlayServicesException;
import com.rensarex.toptube.live.backend.google.auth.errors.SignInCancelledException;
import com.rensarex.toptube.live.backend.google.auth.errors.SignInException;
import com.rensarex.toptube.live.backend.google.auth.events.SignedInEvent;
import com.rensarex.toptube.live.backend.google.auth.events.SignedOutEvent;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class GoogleAuthManager {
  private static GoogleAuthManager instance;
  /**
   * Built by initialize and shared by every sign-in and sign-out call; null until then.
   */
  private GoogleApiClient apiClient;

  /**
   * Needs no instance: binds an OAuth2 credential for the one scope string to the account's
   * Android account, for API clients such as YouTubeClient.
   */
  public static GoogleAccountCredential createCredential(Context context, GoogleSignInAccount account,
                                                         String scopeStr) {
    GoogleAccountCredential credential =
        GoogleAccountCredential.usingOAuth2(context, Collections.singleton(scopeStr));
    credential.setSelectedAccount(account.getAccount());
    return credential;
  }

  public static GoogleAuthManager getInstance() {
    if (instance == null) {
      synchronized (GoogleAuthManager.class) {
        if (instance == null) {
          instance = new GoogleAuthManager();
        }
      }
    }
    return instance;
  }

  private static void checkServiceResult(int serviceErrorCode) throws PlayServicesException {
    if (serviceErrorCode != ConnectionResult.SUCCESS) {
      throw new PlayServicesException(serviceErrorCode);
    }
  }

  /**
   * Blocking: connecting may wait up to 5000 ms and the sign-out up to another 5000 ms, about 10 s
   * in all, so subscribe off the main thread.
   */
  private void signOut(CompletableEmitter completable) {
    try {
      if (!apiClient.isConnected()) {
        ConnectionResult connectionResult = apiClient.blockingConnect(5000, TimeUnit.MILLISECONDS);
        // A failed connection ends the Completable with its error code without attempting
        // sign-out.
        if (!connectionResult.isSuccess()) {
          completable.onError(new PlayServicesException(connectionResult.getErrorCode()));
          return;
        }
      }
      Status status = Auth.GoogleSignInApi.signOut(apiClient)
          .await(5000, TimeUnit.MILLISECONDS);
      // onComplete is signalled before SignedOutEvent is posted, so bus listeners run after the
      // subscriber has been notified.
      if (status.isSuccess()) {
        completable.onComplete();
        EventBus.getInstance().post(new SignedOutEvent());
      } else {
        completable.onError(new SignInException(status.getStatus().toString()));
      }
      apiClient.disconnect();
    } catch (Exception e) {
      completable.onError(e);
    }
  }

  /**
   * Same connect, await and disconnect pattern as signOut, but a connection failure is thrown by
   * checkServiceResult and the catch emits it as the error.
   */
  private void silentSignIn(SingleEmitter<GoogleSignInAccount> single) {
    try {
      if (!apiClient.isConnected()) {
        checkServiceResult(apiClient.blockingConnect(5000, TimeUnit.MILLISECONDS).getErrorCode());
      }
      GoogleSignInResult result = Auth.GoogleSignInApi.silentSignIn(apiClient).await(5000,
          TimeUnit.MILLISECONDS);
      // Success needs both a successful status and a non-null account; otherwise the status text
      // becomes the SignInException message.
      if (result.isSuccess() && result.getSignInAccount() != null) {
        single.onSuccess(result.getSignInAccount());
        EventBus.getInstance().post(new SignedInEvent(result.getSignInAccount()));
      } else {
        single.onError(new SignInException(result.getStatus().toString()));
      }
      apiClient.disconnect();
    } catch (Exception e) {
      single.onError(e);
    }
  }

  /**
   * Runs on the main thread through startSignIn's observeOn and checks in order: cancellation,
   * missing intent data, unparseable result, failed status, missing account; each failure ends the
   * Single without posting an event.
   */
  private static void handleSignInResult(SingleEmitter<GoogleSignInAccount> single, ActivityResult activityResult) {
    // Result code 0 means the user cancelled the sign-in screen
    if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
      single.onError(new SignInCancelledException());
      return;
    }
    Intent intent = activityResult.getData();
    if (intent == null) {
      single.onError(new SignInException());
      return;
    }
    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
    if (result == null) {
      single.onError(new SignInException());
      return;
    }
    if (!result.isSuccess()) {
      single.onError(new SignInException(result.getStatus().toString()));
      return;
    }
    if (result.getSignInAccount() == null) {
      single.onError(new SignInException());
      return;
    }
    single.onSuccess(result.getSignInAccount());
    EventBus.getInstance().post(new SignedInEvent(result.getSignInAccount()));
  }

  /**
   * Play Services availability is checked first, so an unavailable install fails the Single before
   * any screen opens; errors from the activity-result stream are forwarded to the Single.
   */
  private void startSignIn(Context context, SingleEmitter<GoogleSignInAccount> single) {
    try {
      checkPlayServices(context);
      Intent intent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
      TedRxOnActivityResult.with(context)
          .startActivityForResult(intent)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(activityResult -> handleSignInResult(single, activityResult),
              single::onError);
    } catch (Exception e) {
      single.onError(e);
    }
  }

  /**
   * Reads the account GoogleSignIn last cached for the app, so it never touches apiClient and
   * works before initialize.
   */
  public static boolean isSignedOut(Context context) {
    return GoogleSignIn.getLastSignedInAccount(context) == null;
  }

  private static void checkPlayServices(Context context) throws PlayServicesException {
    int serviceErrorCode =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    checkServiceResult(serviceErrorCode);
  }

  /**
   * Deferred: nothing happens until subscription, and each subscription opens a new sign-in
   * screen.
   */
  public Single<GoogleSignInAccount> signIn(Context context) {
    return Single.create(single -> startSignIn(context, single));
  }

  /**
   * Requests email plus the given scope on top of default sign-in; calling it again replaces the
   * shared client.
   */
  public void initialize(Context context, Scope identifierScope) {
    GoogleSignInOptions gso =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(identifierScope)
            .build();
    apiClient = new GoogleApiClient.Builder(context)
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .build();
  }

  public Single<GoogleSignInAccount> silentSignInSingle() {
    return Single.create(single -> silentSignIn(single));
  }

  public Completable signOutCompletable() {
    return Completable.create(completable -> signOut(completable));
  }
}
