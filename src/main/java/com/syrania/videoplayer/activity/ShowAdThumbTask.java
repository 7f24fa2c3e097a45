package com.syrania.videoplayer.activity;

final class HomeRefreshTask implements Runnable {
	final ThumbLoadListener owner;

	HomeRefreshTask(ThumbLoadListener holder) {
		owner = holder;
	}

	public final void run() {
		owner.homeActivity.showAdThumb();
	}
}
