/*
 * Charging page that shows the clock and date, the battery percent, the time left to full, a
 * charge stage with its icon and colored level bar, a bubble animation and a pulsing glow, plus a
 * banner ad. While resumed, it listens for battery changes through the battery monitor manager and
 * runs a one-second timer task that hands work to the main thread. Pausing undoes both and stops
 * the animations. refreshStatus reads everything from the manager and rebuilds the level drawable
 * on each call, but it builds the glow animator set only once, until stopAnimation clears it.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.battery.manager.BatteryMonitorManager;
import com.syrania.videoplayer.battery.manager.ManagerRegistry;
import com.syrania.videoplayer.battery.model.BatteryInfo;
import com.syrania.videoplayer.battery.model.ChargeTime;
import com.syrania.videoplayer.battery.model.BatteryUpdate;
import com.syrania.videoplayer.battery.receiver.BatteryReceiver;
import com.syrania.videoplayer.battery.receiver.BatteryStateListener;
import com.syrania.videoplayer.battery.view.ChargeAd;
import com.baidu.mobstat.StatService;
import com.trigtech.update.ContextHolder;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;

public class ChargingViewFragment extends BaseBatteryFragment implements BatteryStateListener, View.OnClickListener {

    /**
     * Loaded once, when the class loads, from the application's resources. It is indexed by
     * Calendar's DAY_OF_WEEK minus one, so entry 0 is used on Sunday.
     */
    public static String[] days = PlayerApp.getInstance().getResources().getStringArray(R.array.days_of_week);

    TextView timeText;
    TextView dateText;

    private ImageView batteryIcon;
    private TextView levelText;
    //剩余时间
    private TextView remainTimeText;
    private TextView statusText;
    private ImageView statusIcon;

    private ChargeAd adView;

    private ClipDrawable batteryDrawable;
    /**
     * Looked up in onViewCreated and used to add this fragment as a battery listener and to remove
     * it again.
     */
    private BatteryMonitorManager batteryMonitor;
    /**
     * The same event object that went to notifyStart must go to notifyStop, so that the listener
     * removed is the one that was added.
     */
    private BatteryUpdate batteryEvent;

    private ChargingBubbleAnimator bubbleAnimator;
    /**
     * Current timer task, null while paused. A cancelled TimerTask cannot be scheduled again, so
     * each resume makes a new one.
     */
    private RefreshTask refreshTask;

    private View chargeGradientView;
    private View calLargeLineView;
    private View bottomGradientView;

    /**
     * Glow animations for three views. Null means none is running, and refreshStatus may then
     * build a new set.
     */
    private AnimatorSet animatorSet;

    // Shows the current time and date in the fragment's text views
    static void updateClock(ChargingViewFragment fragment) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // In 12-hour mode, hour 0 shows as 12 AM and hour 15 as 3 PM. Minutes are always padded to
        // two digits, so 15:05 becomes "3:05 PM".
        if (!DateFormat.is24HourFormat(ContextHolder.getContext())) {
            String amPm = hour >= 12 ? "PM" : "AM";
            int hour12 = hour % 12 == 0 ? 12 : hour % 12;
            fragment.timeText.setText(String.format(Locale.ENGLISH, "%d:%02d %s", hour12,
                    minute, amPm));
        } else {
            fragment.timeText.setText(String.format(Locale.ENGLISH, "%d:%02d", hour, minute));
        }
        // Calendar months start at 0, hence month + 1, and the day is padded to two digits. The
        // weekday is appended only when the array has an entry for this day.
        if (dayOfWeek <= days.length) {
            fragment.dateText.setText(String.format(Locale.ENGLISH, "%d/%d/%02d %s", year,
                    month + 1, day, days[dayOfWeek - 1]));
        } else {
            fragment.dateText.setText(String.format(Locale.ENGLISH, "%d/%d/%02d", year,
                    month + 1, day));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so the root's layout parameters from the layout
        // file are not applied; the pager adds the view itself.
        return inflater.inflate(R.layout.fg_charging_screen, null);
    }

        @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        timeText = (TextView) view.findViewById(R.id.csp_time_tv);
        dateText = (TextView) view.findViewById(R.id.csp_date_tv);

        batteryIcon = (ImageView) view.findViewById(R.id.csp_battery_iv);
        levelText = (TextView) view.findViewById(R.id.csp_battery_level_tv);
        remainTimeText = (TextView) view.findViewById(R.id.csp_battery_time_remain);

        statusText = (TextView) view.findViewById(R.id.csp_battery_status);
        statusIcon = (ImageView) view.findViewById(R.id.csp_battery_status_icon);

        bubbleAnimator =
                new ChargingBubbleAnimator(view);

        adView = (ChargeAd) view.findViewById(R.id.banner_ad);
        chargeGradientView = view.findViewById(R.id.fcs_charge_gradient_v);
        // This line view is looked up inside the ad view, not in the page root.
        calLargeLineView = adView.findViewById(R.id.cal_large_line_v);
        bottomGradientView = view.findViewById(R.id.fcs_bottom_gradient_v);

        // The ad is loaded once per view creation and released in onDestroy. A stats event is
        // logged each time the page is built.
        adView.loadAd();
        StatService.onEvent(PlayerApp.getInstance(),"adclick","screen_show");


        // The registry creates the manager on first use, and creating it also registers its
        // broadcast receiver.
        batteryMonitor = (BatteryMonitorManager) ManagerRegistry.getManager("battery_monitor_mgr");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment for battery updates only while it is resumed. Each update calls
        // refreshStatus.
        batteryEvent = new BatteryUpdate(BatteryReceiver.LISTENER_BATTERY, this);
        batteryMonitor.notifyStart(batteryEvent);

        refreshTask = new RefreshTask(this);
        // Runs at once and then every second on the shared timer thread.
        MainHandler.getTimer().scheduleAtFixedRate(refreshTask, 0, 1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume: the listener is removed, the bubbles and glow stop, and the timer task
        // is cancelled.
        batteryMonitor.notifyStop(batteryEvent);
        bubbleAnimator.stop();
        // The next resume's refresh builds the glow again.
        stopAnimation();

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        // purge takes cancelled tasks out of the shared timer's queue instead of leaving them
        // until their next run time.
        MainHandler.getTimer().purge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the ad loaded in onViewCreated. The null check covers a destroy that happens
        // before the view was built.
        if (this.adView != null) {
            this.adView.releaseAd();
        }
    }

    /**
     * Reads the percent from the manager, then sets the level text, the time-left line, the stage
     * and the clipped level bar. It starts or stops the animations according to the static
     * charge-screen flag. It touches views, so it must run on the main thread.
     */
    final void refreshStatus() {
        BatteryMonitorManager manager = (BatteryMonitorManager) ManagerRegistry.getManager("battery_monitor_mgr");
        final int level = manager.getLevelPercent();
        levelText.setText(String.valueOf(level));

        // At 100 or more, the time-left line shows the full text instead of an estimate.
        if (level >= 100) {
            remainTimeText.setText(R.string.charge_full);
        } else {
            // The estimate string is HTML, with the hours and minutes filled into its
            // placeholders.
            ChargeTime chargeTime = manager.getChargeTime();
            remainTimeText.setText(Html.fromHtml(getString(R.string.charge_remain_time_tip,
                    chargeTime.getHours(), chargeTime.getMinutes())));

        }

        final int levelPercent = manager.getLevelPercent();
        Drawable levelDrawable = null;

        // Below 21 is stage 0 (red, normal), 21 to 80 is stage 1 (yellow, continuous) and 81 and
        // up is stage 2 (green, trickle). For example, 50 gives stage 1.
        final int stage = levelPercent < 21 ? 0 : (levelPercent < 81 ? 1 : 2);

        switch (stage) {
            case 0:
                statusText.setText(R.string.charge_status_normal);
                statusIcon.setImageResource(R.mipmap.charge_normal);
                levelDrawable = ContextHolder.getContext().getResources().getDrawable(R.drawable.csp_level_red_bg);
                break;
            case 1:
                statusText.setText(R.string.charge_status_continuous);
                statusIcon.setImageResource(R.mipmap.charge_lianxu);
                levelDrawable = ContextHolder.getContext().getResources().getDrawable(R.drawable.csp_level_yellow_bg);
                break;
            case 2:
                statusText.setText(R.string.charge_status_trickle);
                statusIcon.setImageResource(R.mipmap.charge_juanliu);
                levelDrawable = ContextHolder.getContext().getResources().getDrawable(R.drawable.csp_level_green_bg);
                break;
        }

        // A new clip drawable is made on every refresh, so the bar color always matches the
        // current stage.
        batteryDrawable = new ClipDrawable(levelDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        // ClipDrawable levels run from 0 to 10000, so the percent is multiplied by 100. For
        // example, 45 percent gives 4500, and the bar shows its left 45 percent.
        batteryIcon.setImageDrawable(batteryDrawable);
        ((ClipDrawable) (batteryIcon.getDrawable())).setLevel(level * 100);

        bubbleAnimator.setBatteryLevel(level);

        // BatteryMonitorManager sets this flag on power connect and clears it on disconnect. While
        // it is false, both animations are stopped.
        if (BatteryMonitorManager.isChargeScreenShown()) {

            bubbleAnimator.start();
            // The set is built only when none exists, so the one-second refreshes do not restart
            // the glow on every tick.
            if (animatorSet == null) {

                stopAnimation();
                // All three animators share one holder. Each fades its view from alpha 0.6 to 0
                // over 2 s and back again, without end.
                PropertyValuesHolder pvh1 =PropertyValuesHolder.ofFloat(View.ALPHA, 0.6F,0.0F);
                ObjectAnimator objectAnimator1 =
                        ObjectAnimator.ofPropertyValuesHolder(this.chargeGradientView, pvh1);
                objectAnimator1.setDuration(2000L);
                objectAnimator1.setRepeatMode(ValueAnimator.REVERSE);
                objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator1.setInterpolator(new LinearInterpolator());

                ObjectAnimator objectAnimator2 =
                        ObjectAnimator.ofPropertyValuesHolder(this.calLargeLineView, pvh1);
                objectAnimator2.setDuration(2000L);
                objectAnimator2.setRepeatMode(ValueAnimator.REVERSE);
                objectAnimator2.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator2.setInterpolator(new LinearInterpolator());

                ObjectAnimator objectAnimator3 =
                        ObjectAnimator.ofPropertyValuesHolder(this.bottomGradientView, pvh1);
                objectAnimator3.setDuration(2000L);
                objectAnimator3.setRepeatMode(ValueAnimator.REVERSE);
                objectAnimator3.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator3.setInterpolator(new LinearInterpolator());

                this.animatorSet = new AnimatorSet();
                this.animatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
                this.animatorSet.start();

            }

        } else {
            this.bubbleAnimator.stop();
            stopAnimation();
        }
    }

    @Override
    public void onClick(View v) {

    }

    // --------------------------------------------------------
    // BatteryStateListener 方法
    // --------------------------------------------------------
    @Override
    public void onBatteryChanged(BatteryInfo batteryInfo) {
        refreshStatus();
    }

    @Override
    public void onBatteryLow(BatteryInfo batteryInfo) {

    }

    @Override
    public void onBatteryOkay(BatteryInfo batteryInfo) {

    }

    // --------------------------------------------------------
    // Inner
    // --------------------------------------------------------

    private void stopAnimation(){
        // end() stops the set, and clearing the field lets the next refresh in the shown state
        // build a new one.
        if (this.animatorSet != null) {
            this.animatorSet.end();
            this.animatorSet = null;
        }
    }

    /**
     * Runs on the timer's thread, so it only posts a runnable to the main thread. The weak
     * reference lets the fragment be collected even while the timer still holds this task.
     */
    static final class RefreshTask extends TimerTask {

        WeakReference<ChargingViewFragment> fragmentRef;

        RefreshTask(ChargingViewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void run() {
            // Nothing is posted once the fragment has been collected.
            if (this.fragmentRef.get() != null) {
                MainHandler.runOnMainThread(new PageRefreshRunnable(this));
            }
        }
    }

}
