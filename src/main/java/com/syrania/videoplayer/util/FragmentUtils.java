/*
 * Commits a fragment transaction and swallows any exception from commit, such as one thrown after
 * the activity state is saved. In that case the transaction is dropped without notice.
 */
package com.syrania.videoplayer.util;

import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils {


    public static void commitSafely(FragmentTransaction transaction) {
        try {
            transaction.commit();
        } catch (Exception e) {
        }
    }

}
