/*
 * Sorts folder rows for the library list by name; a null name compares as an empty string, so it
 * sorts before any named folder and ties with other unnamed ones.
 */
package com.syrania.videoplayer.fragment;

import com.syrania.videoplayer.info.ListItem;
import com.syrania.videoplayer.info.VideoFolder;

import java.util.Comparator;

/**
 * Orders the folder rows by name, ignoring case.
 */
final class FolderComparator implements Comparator<ListItem> {

    final VideoListAdapter adapter;

    FolderComparator(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(ListItem a, ListItem b) {
        // Every item passed in must be a VideoFolder, or the cast throws ClassCastException.
        String nameA = ((VideoFolder) a).name;
        String nameB = ((VideoFolder) b).name;
        return String.CASE_INSENSITIVE_ORDER.compare(nameA == null ? "" : nameA,
                nameB == null ? "" : nameB);
    }
}
