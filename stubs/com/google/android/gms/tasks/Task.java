// Stand-in for Play services tasks (not to be had here): a task that has already succeeded. Its
// result reaches a listener on the main looper, unless the activity it was registered with has
// finished by then.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    /**
     * Here forResult sits on Task itself, where the real API offers it as Tasks.forResult.
     */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        deliver(activity, () -> listener.onSuccess(result));
        return this;
    }

    /** A complete task here never fails, so the listener is not called. */
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return this;
    }

    private static void deliver(Activity activity, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing()) {
                call.run();
            }
        });
    }
}
