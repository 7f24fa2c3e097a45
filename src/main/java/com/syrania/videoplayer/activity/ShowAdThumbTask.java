/*
 * Calls showAdThumb on the home screen held by the given ThumbLoadListener.
 */
package com.syrania.videoplayer.activity;

final class ShowAdThumbTask implements Runnable {
	final ThumbLoadListener owner;

	ShowAdThumbTask(ThumbLoadListener listener) {
		owner = listener;
	}

	public final void run() {
		owner.homeActivity.showAdThumb();
	}
}
