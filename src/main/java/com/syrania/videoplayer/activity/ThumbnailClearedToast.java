/*
 * Runnable posted with a delay after cache clearing; it shows the thumbnail-cleared toast using
 * the settings activity held by its listener.
 */
package com.syrania.videoplayer.activity;

import android.widget.Toast;

import com.syrania.videoplayer.R;

final class ThumbnailClearedToast implements Runnable {
	final ClearThumbnailClickListener owner;

	ThumbnailClearedToast(ClearThumbnailClickListener listener) {
		owner = listener;
	}

	public final void run() {
		Toast.makeText(owner.activity, R.string.cfg_message_thumbnail_cleared, Toast.LENGTH_SHORT).show();
	}
}
