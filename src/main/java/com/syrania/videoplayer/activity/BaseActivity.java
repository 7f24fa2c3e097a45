package com.syrania.videoplayer.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens; fragments reach their host through this type.
 */
public class BaseActivity extends AppCompatActivity {
}
