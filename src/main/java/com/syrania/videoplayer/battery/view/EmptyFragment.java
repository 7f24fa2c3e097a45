package com.syrania.videoplayer.battery.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrania.videoplayer.battery.chargescreen.BaseBatteryFragment;

/**
 * The blank page left of the charging page; swiping to it closes the charge screen.
 */
public class EmptyFragment extends BaseBatteryFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
