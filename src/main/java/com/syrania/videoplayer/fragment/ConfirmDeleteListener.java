/*
 * Runs when the delete dialog is confirmed. Each selected video's path is passed to
 * MediaScanLauncher with the option set to true, then the action mode is finished and the
 * fragment's selection is hidden.
 */
package com.syrania.videoplayer.fragment;

import android.content.DialogInterface;

import com.syrania.videoplayer.info.LocalVideo;
import com.syrania.videoplayer.service.MediaScanLauncher;

import java.util.Iterator;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ActionModeCallback callback;

    ConfirmDeleteListener(ActionModeCallback actionModeCallback) {
        this.callback = actionModeCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Iterator<LocalVideo> it = callback.fragment.selectedVideos.iterator();
        while (it.hasNext()) {
            MediaScanLauncher.startScanPathWithOption(callback.fragment.getAppContext(), it.next().path, true);
        }

        // The mode may already be gone, because onDestroyActionMode sets it to null.
        if (callback.fragment.actionMode != null) {
            callback.fragment.actionMode.finish();
        }
        LocalFragment.hideSelection(callback.fragment);
    }
}
