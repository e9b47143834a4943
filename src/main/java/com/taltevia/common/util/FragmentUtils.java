/*
 * Swaps the fragment in a container through a single replace transaction.
 */
package com.taltevia.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment transactions in one call.
 */
public class FragmentUtils {
    /**
     * Replaces whatever the container holds. allowStateLoss commits even after the state was saved,
     * for the retry after a failed commit.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment,
                                       int containerId, boolean allowStateLoss) {
        android.support.v4.app.FragmentTransaction transaction =
                fragmentManager.beginTransaction().replace(containerId, fragment);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            // commit throws IllegalStateException once the host has saved its state, which is the
            // case the allowStateLoss path covers; either way the replace runs later on the main
            // thread, not before this method returns.
            transaction.commit();
        }
    }
}
