package com.rensarex.toptube.live;

import com.rensarex.toptube.live.frontend.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's list fragments: lifecycle-bound Rx subscriptions and the loading dialog shown
 * while a request runs.
 */
public class BaseFragment extends RxFragment {
    private LoadingDialog loadingDialog;

    /**
     * Shows the loading dialog while a request runs, and takes it away when the request ends.
     */
    public void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null && getActivity() != null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        showLoading(false);
        super.onDestroyView();
    }
}
