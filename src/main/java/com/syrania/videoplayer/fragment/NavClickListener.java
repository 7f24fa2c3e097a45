/*
 * Handles the toolbar navigation button. The host must be a HomeActivity, since it is cast without
 * a check. When that activity claims the navigation it handles it; otherwise the fragment returns
 * to the folder list and the app title.
 */
package com.syrania.videoplayer.fragment;

import android.view.View;

import com.syrania.videoplayer.activity.HomeActivity;

final class NavClickListener implements View.OnClickListener {

    final LocalFragment fragment;

    NavClickListener(LocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HomeActivity activity = (HomeActivity) fragment.getHostActivity();
        if (activity.shouldHandleNavigation()) {
            activity.handleNavigation();
        } else {
            fragment.adapter.showFolders(fragment.directories);
            fragment.resetTitle();
        }
    }
}
