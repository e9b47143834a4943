/*
 * Forwards loading state to the host screen's showProgress, so fragments share the activity's
 * single dialog; the cast requires every host activity to extend BaseActivity.
 */
package com.rensarex.toptube.live;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's list fragments: lifecycle-bound Rx subscriptions and the loading dialog shown
 * while a request runs.
 */
public class BaseFragment extends RxFragment {
    /**
     * Shows the loading dialog of the host screen while a request runs, and takes it away when the
     * request ends. A request that ends after the fragment has left its screen changes nothing.
     */
    public void showLoading(boolean show) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgress(show);
        }
    }
}
