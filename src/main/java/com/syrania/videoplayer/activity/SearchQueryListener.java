package com.syrania.videoplayer.activity;

import android.support.v7.widget.SearchView;

/**
 * Passes every text change to HomeActivity.filterVideos. Submit returns false, leaving it to
 * SearchView's default handling.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final HomeActivity homeActivity;

    SearchQueryListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        homeActivity.filterVideos(newText);
        return true;
    }
}
