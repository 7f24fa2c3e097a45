/*
 * Battery monitor that, on creation, registers one receiver for battery, power and screen
 * broadcasts and subscribes itself to power and screen events. Connecting power launches the
 * charge screen and sets a static flag, and disconnecting clears the flag. Each screen state
 * change relaunches the charge screen while the flag is set. notifyStart and notifyStop route
 * other listeners to the receiver by the index in a BatteryUpdate. The level, percent and charge
 * time getters read the BatteryStatus singleton.
 */
package com.syrania.videoplayer.battery.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.battery.chargescreen.ChargeScreenActivity;
import com.syrania.videoplayer.battery.model.BatteryInfo;
import com.syrania.videoplayer.battery.model.ChargeTime;
import com.syrania.videoplayer.battery.model.BatteryUpdate;
import com.syrania.videoplayer.battery.receiver.BatteryReceiver;
import com.syrania.videoplayer.battery.receiver.BatteryStateListener;
import com.syrania.videoplayer.battery.receiver.PowerConnectionListener;
import com.syrania.videoplayer.battery.receiver.ScreenStateListener;
import com.syrania.videoplayer.battery.status.BatteryStatus;
import com.syrania.videoplayer.battery.status.ChargeEstimator;

public class BatteryMonitorManager implements Manager, BatteryStateListener, PowerConnectionListener, ScreenStateListener {

    private static final String TAG = BatteryMonitorManager.class.getSimpleName();

    /**
     * True from power connect until disconnect. It tells whether power is attached, not whether
     * the activity is visible.
     */
    private static boolean chargeScreenShown = false;

    private BatteryReceiver receiver;

    private BatteryStatus batteryStatus;

    private Context context;

    private static String[] packageNames = {PlayerApp.getInstance().getPackageName()};

    /**
     * Package-private; ManagerRegistry creates it and caches it under its name.
     */
    BatteryMonitorManager() {
        this.context = PlayerApp.getInstance();
        this.batteryStatus = BatteryStatus.getInstance();
        // The receiver lives as long as the process, so it is never unregistered.
        receiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter();
        // Battery-changed and screen on/off broadcasts reach only receivers registered at runtime,
        // so all of these actions are registered here with the application context.
        for (String action : new String[]{Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_BATTERY_LOW,
                Intent.ACTION_BATTERY_OKAY, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF}) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter);
        receiver.addPowerListener(this);
        receiver.addScreenListener(this);
    }

    /**
     * The event's index chooses which receiver list gets the listener. A null event or an unknown
     * index does nothing.
     */
    public final void notifyStart(BatteryUpdate event) {
        if (event != null) {
            if (BatteryReceiver.LISTENER_BATTERY == event.getIndex()) {
                receiver.addBatteryListener(event.getListener());
            } else if (BatteryReceiver.LISTENER_POWER == event.getIndex()) {
                receiver.addPowerListener(event.getListener());
            } else if (BatteryReceiver.LISTENER_SCREEN == event.getIndex()) {
                receiver.addScreenListener(event.getListener());
            } else if (BatteryReceiver.LISTENER_FOREGROUND == event.getIndex()) {
                receiver.addForegroundListener(event.getListener());
            }
        }
    }

    /**
     * Removes by the same index rule, so it must get the index and listener that were given to
     * notifyStart.
     */
    public final void notifyStop(BatteryUpdate event) {
        if (event != null) {
            if (BatteryReceiver.LISTENER_BATTERY == event.getIndex()) {
                receiver.removeBatteryListener(event.getListener());
            } else if (BatteryReceiver.LISTENER_POWER == event.getIndex()) {
                receiver.removePowerListener(event.getListener());
            } else if (BatteryReceiver.LISTENER_SCREEN == event.getIndex()) {
                receiver.removeScreenListener(event.getListener());
            } else if (BatteryReceiver.LISTENER_FOREGROUND == event.getIndex()) {
                receiver.removeForegroundListener(event.getListener());
            }
        }
    }

    /**
     * Returns the raw level, from 0 to the scale, not a percent. getLevelPercent gives 0 to 100.
     */
    public final int getLevel() {
        return this.batteryStatus.getLevel();
    }


    /**
     * Passes the plug type and current percent to ChargeEstimator and copies its hours and
     * minutes. For example, on AC at 40 percent with a capacity figure of 3200, the result is 2
     * hours and 1 minute.
     */
    public final ChargeTime getChargeTime() {
        Integer[] result = ChargeEstimator.estimateRemaining(batteryStatus.getPlugged(), getLevelPercent());

        ChargeTime chargeTime = new ChargeTime();

        chargeTime.setHours(result[0]);
        chargeTime.setMinutes(result[1]);

        return chargeTime;
    }

    public final int getLevelPercent() {
        // level: battery level, from 0 to scale
        BatteryStatus batteryStatus = this.batteryStatus;
        // Scaling before the float division keeps whole percents exact: level 45 of scale 50 gives
        // 90, and 53 of 100 gives 53 (dividing first gives 0.53F * 100 = 52.99..., shown as 52).
        return (int) (batteryStatus.getLevel() * 100F / batteryStatus.getScale());
    }

    @Override
    public void onBatteryChanged(BatteryInfo batteryInfo) {

    }

    @Override
    public void onBatteryLow(BatteryInfo batteryInfo) {

    }

    @Override
    public void onBatteryOkay(BatteryInfo batteryInfo) {

    }

    @Override
    public final void onPowerConnected() {
        // launch only posts the start 500 ms ahead, so the flag is already true when the charge
        // page first refreshes.
        ChargeScreenActivity.launch(context);

        chargeScreenShown = true;
    }

    @Override
    public final void onPowerDisconnected() {
        chargeScreenShown = false;
    }

    @Override
    public final void onScreenStateChanged() {
        if (chargeScreenShown) {
            ChargeScreenActivity.launch(context);
        }
    }

    /**
     * 充电屏是否显示
     */
    public static boolean isChargeScreenShown() {
        return chargeScreenShown;
    }
}
