/*
 * Runnable that leaves the splash screen: it starts the home activity, then finishes the splash so
 * Back does not return to it.
 */
package com.syrania.videoplayer.activity;

import android.content.Intent;

final class SplashNavigationTask implements Runnable {
	final SplashActivity activity;

	SplashNavigationTask(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	public final void run() {
		Intent intent = new Intent(activity, HomeActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
