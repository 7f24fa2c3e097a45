package com.syrania.videoplayer.fragment;

import android.view.View;

import com.syrania.videoplayer.info.VideoFolder;

/**
 * A tap on a folder row: lists the folder's videos and shows its name in the toolbar.
 */
final class FolderClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;
    final VideoFolder folder;

    FolderClickListener(VideoListAdapter adapter, VideoFolder folder) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public final void onClick(View v) {
        adapter.showVideos(folder.videos);
        adapter.fragment.onEnterDirectory(folder);
    }
}
