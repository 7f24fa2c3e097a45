package com.syrania.videoplayer.battery.chargescreen;

import android.support.v4.app.Fragment;

/**
 * Base of the pages of the charging screen's pager.
 */
public abstract class BaseBatteryFragment extends Fragment {
}
