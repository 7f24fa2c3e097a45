package com.syrania.videoplayer.battery.chargescreen;

import com.syrania.videoplayer.activity.BaseActivity;

/**
 * Base of the charging screens: an app screen with the support fragment manager.
 */
public abstract class BaseBatteryActivity extends BaseActivity {
}
