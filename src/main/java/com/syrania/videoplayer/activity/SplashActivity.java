package com.syrania.videoplayer.activity;

import android.os.Bundle;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.R;

/**
 * The launcher screen: shows the app's name for about a second, then opens HomeActivity.
 */
public class SplashActivity extends BaseActivity {

    private SplashNavigationTask navigationTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        navigationTask = new SplashNavigationTask(this);
        MainHandler.getHandler().postDelayed(navigationTask, 1000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends must not open the home screen afterwards.
        MainHandler.getHandler().removeCallbacks(navigationTask);
        super.onDestroy();
    }
}
