/*
 * Click listener that sets HomeActivity's toolbar navigation icon to R.mipmap.ic_about_back on
 * every click, whichever view was clicked.
 */
package com.syrania.videoplayer.activity;

import android.view.View;

import com.syrania.videoplayer.R;

final class NavIconResetListener implements View.OnClickListener {
    final HomeActivity homeActivity;

    NavIconResetListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        homeActivity.toolbar.setNavigationIcon(R.mipmap.ic_about_back);
    }
}
