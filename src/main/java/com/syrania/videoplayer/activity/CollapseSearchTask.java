/*
 * Runnable that collapses HomeActivity's search view back to its icon by calling
 * setIconified(true).
 */
package com.syrania.videoplayer.activity;

final class CollapseSearchTask implements Runnable {
    final HomeActivity homeActivity;

    CollapseSearchTask(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void run() {
        homeActivity.searchView.setIconified(true);
    }
}
