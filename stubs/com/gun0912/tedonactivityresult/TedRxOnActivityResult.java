// Stand-in for TedOnActivityResult (not served here): starts an intent for a result from a
// headless fragment of the given activity and emits the ActivityResult once it comes back.
package com.gun0912.tedonactivityresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.gun0912.tedonactivityresult.model.ActivityResult;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public final class TedRxOnActivityResult {
    private final Context context;

    private TedRxOnActivityResult(Context context) {
        this.context = context;
    }

    public static TedRxOnActivityResult with(Context context) {
        return new TedRxOnActivityResult(context);
    }

    public Observable<ActivityResult> startActivityForResult(Intent intent) {
        return Observable.defer(() -> {
            ResultFragment fragment = new ResultFragment();
            fragment.intent = intent;
            ((Activity) context).getFragmentManager().beginTransaction()
                    .add(fragment, ResultFragment.class.getName()).commitAllowingStateLoss();
            return fragment.results;
        });
    }

    /** Must stay public with a public constructor: the framework re-creates fragments by name. */
    public static final class ResultFragment extends Fragment {
        private static final int REQUEST_CODE = 0x7ed;
        final PublishSubject<ActivityResult> results = PublishSubject.create();
        Intent intent;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            results.onNext(new ActivityResult(resultCode, data));
            results.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
