/*
 * Builds the sign-in, subscribe and unsubscribe dialogs and runs the network work behind their
 * buttons. Sign-in uses the interactive flow. Subscribe and unsubscribe first sign in silently,
 * turn the account into a credential for the YouTube scope and then call the YouTube client. Each
 * chain runs on the io scheduler, delivers on the main thread and passes failures to ErrorHandler.
 * The caller's lifecycle transformer can end a chain early. On success the result is posted as an
 * event on the bus, and a toast names the channel.
 */
package com.rensarex.toptube.live.frontend.dialog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.taltevia.util.common.ErrorHandler;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.youtube.model.Subscription;
import com.rensarex.toptube.live.R;
import com.rensarex.toptube.live.backend.events.EventBus;
import com.rensarex.toptube.live.backend.google.auth.GoogleAuthManager;
import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;
import com.trello.rxlifecycle2.LifecycleTransformer;

public class SubscriptionDialogs {

    /**
     * The credential asks for the full YouTube OAuth scope, which covers changing subscriptions.
     */
    private static GoogleAccountCredential buildCredential(Activity activity, GoogleSignInAccount account) {
        return GoogleAuthManager.createCredential(
                activity,
                account,
                "https://www.googleapis.com/auth/youtube");
    }

    /**
     * The dialog has no buttons of its own, so the embedded sign-in button is its only action. The
     * dialog is dismissed once sign-in emits an account.
     */
    public static Dialog createSignInDialog(Activity activity,
                                            LifecycleTransformer<GoogleSignInAccount> lifecycle) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // Joins the two messages with a newline so each appears on its own line.
        dialogBuilder.setMessage(String.format("%s\n%s",
                activity.getString(R.string.msg_sign_in_feature),
                activity.getString(R.string.msg_do_you_want_sign_in)));
        SignInButton signInButton = new SignInButton(activity);
        dialogBuilder.setView(signInButton);
        // The dialog is created before the click listener is set because the listener needs this
        // reference to dismiss it.
        Dialog loginDialog = dialogBuilder.create();
        signInButton.setOnClickListener(v -> signIn(activity, lifecycle, loginDialog, v));
        return loginDialog;
    }

    public static Dialog createSubscribeDialog(Activity activity,
                                               String channelTitle,
                                               String channelId,
                                               LifecycleTransformer<Subscription> lifecycle) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(activity.getString(
                R.string.msg_do_you_want_subscribe,
                channelTitle
        ));
        // AlertDialog dismisses itself when a button is clicked, so the subscribe request goes on
        // after the dialog is gone.
        dialogBuilder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> onSubscribeConfirmed(
                        activity, channelId, lifecycle, channelTitle,
                        dialog, which));
        // A null listener makes this button only close the dialog.
        dialogBuilder.setNegativeButton(android.R.string.no, null);
        return dialogBuilder.create();
    }

    /**
     * Only closes the dialog; the account is not used.
     */
    private static void dismissDialog(Dialog loginDialog, GoogleSignInAccount account) {
        loginDialog.dismiss();
    }

    /**
     * Posts the event first, so listeners update before the toast appears.
     */
    private static void onSubscribed(Activity activity, String channelTitle, Subscription subscription) {
        EventBus.getInstance().post(new SubscribeEvent(subscription));
        Toast.makeText(activity, activity.getString(
                R.string.msg_subscribe_success,
                channelTitle
        ), Toast.LENGTH_SHORT).show();
    }

    /**
     * The signed-in account becomes a credential, and subscribe uses that credential for the
     * channel. The emitted item is the new Subscription.
     */
    private static void onSubscribeConfirmed(Activity activity, String channelId, LifecycleTransformer<Subscription> lifecycle, String channelTitle, DialogInterface dialog, int which) {
        // subscribeOn applies to the whole upstream wherever it is placed, so the silent sign-in,
        // the credential building and the API call all run on the io scheduler.
        GoogleAuthManager.getInstance().silentSignInSingle()
                .map(account -> buildCredential(activity, account))
                .flatMap(credential -> subscribe(channelId, credential))
                .compose(lifecycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscription -> onSubscribed(activity, channelTitle, subscription), ErrorHandler::handle);
    }

    private static SingleSource<Subscription> subscribe(String channelId, GoogleAccountCredential credential) {
        return YouTubeClient.getInstance()
                .subscribeChannel(channelId, credential);
    }

    /**
     * The event and the toast run on the main thread because of observeOn in
     * onUnsubscribeConfirmed.
     */
    private static void onUnsubscribed(Activity activity, String channelTitle, String subscriptionId) {
        EventBus.getInstance().post(new UnsubscribeEvent(subscriptionId));
        Toast.makeText(activity, activity.getString(
                R.string.msg_unsubscribe_success,
                channelTitle
        ), Toast.LENGTH_SHORT).show();
    }

    public static Dialog createUnsubscribeDialog(Activity activity,
                                                 String channelTitle,
                                                 String subscriptionId,
                                                 LifecycleTransformer<String> lifecycle) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(activity.getString(
                R.string.msg_do_you_want_unsubscribe,
                channelTitle
        ));
        // As with subscribe, the dialog has closed by the time the request runs.
        dialogBuilder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> onUnsubscribeConfirmed(
                        activity, subscriptionId, lifecycle, channelTitle,
                        dialog, which));
        dialogBuilder.setNegativeButton(android.R.string.no, null);
        return dialogBuilder.create();
    }

    private static SingleSource<String> unsubscribe(String subscriptionId, GoogleAccountCredential credential) {
        return YouTubeClient.getInstance()
                .unsubscribeChannel(subscriptionId, credential);
    }

    private static void signIn(Activity activity,
                               LifecycleTransformer<GoogleSignInAccount> lifecycle,
                               Dialog loginDialog,
                               View view) {
        // observeOn the main thread is needed because the success handler dismisses a dialog.
        GoogleAuthManager.getInstance().signIn(activity)
                .compose(lifecycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> dismissDialog(loginDialog, account), ErrorHandler::handle);
    }

    private static GoogleAccountCredential buildUnsubscribeCredential(Activity activity, GoogleSignInAccount account) {
        return GoogleAuthManager.createCredential(
                activity,
                account,
                "https://www.googleapis.com/auth/youtube");
    }

    /**
     * Same flow as onSubscribeConfirmed. Here the emitted String is forwarded as the id in
     * UnsubscribeEvent.
     */
    private static void onUnsubscribeConfirmed(Activity activity, String subscriptionId, LifecycleTransformer<String> lifecycle, String channelTitle, DialogInterface dialog, int which) {
        // The toast uses the channelTitle shown in the dialog, not anything taken from the
        // response.
        GoogleAuthManager.getInstance().silentSignInSingle()
                .map(account -> buildUnsubscribeCredential(activity, account))
                .flatMap(credential -> unsubscribe(subscriptionId, credential))
                .compose(lifecycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onUnsubscribed(activity, channelTitle, result), ErrorHandler::handle);
    }
}
