/*
 * Full-screen activity shown over the lock screen while charging, with a two-page pager: page 1,
 * where it opens, is the charging view and page 0 is empty. launch posts a delayed start from any
 * context, and onCreate sets the window flags, fills the pages array the adapter reads and selects
 * page 1. Swiping onto the empty page finishes the activity shortly after, and each resume hides
 * the system bars again after a delay.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.battery.view.EmptyFragment;

public class ChargeScreenActivity extends BaseBatteryActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = ChargeScreenActivity.class.getSimpleName();
    private ViewPager viewPager;//带有主页的viewpager

    private PageItem[] pages = new PageItem[2];

    public static void launch(Context context) {
        final Intent intent = new Intent(context, ChargeScreenActivity.class);

        // A context that is not an activity, such as the application object BatteryMonitorManager
        // passes, can only start an activity with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start does not happen inside the caller; it runs 500 ms later through the main
        // handler.
        MainHandler.getHandler().postDelayed(new StartActivityTask(context, intent), 500);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature() must be called before adding content
        // 没有标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the window appear above the lock screen, and FLAG_TURN_SCREEN_ON below also wakes
        // the display.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Stays false below Jelly Bean or when no keyguard service is returned, so in those cases
        // the keyguard is always dismissed.
        boolean keyguardSecure = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final KeyguardManager keyguardManager =
                    (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardSecure = keyguardManager.isKeyguardSecure();
            }
        }

        // Only an insecure keyguard is dismissed, so a PIN, pattern or password lock stays in
        // place behind this window.
        if (!keyguardSecure) {
            // 没有安全锁定
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_charging_screen);
        // The pages must be filled before the adapter is set, because getItem and getPageTitle
        // read this array by position.
        pages[0] = new PageItem();
        pages[0].title = "type_0";
        pages[0].fragment = new EmptyFragment();

        pages[1] = new PageItem();
        pages[1].title = "type_1";
        pages[1].fragment = new ChargingViewFragment();

        // Removes any fragments the manager already holds, such as ones brought back with saved
        // state. Any exception here is swallowed and setup continues.
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fragmentManager.getFragments() != null) {
                for (Fragment fragment : fragmentManager.getFragments()) {
                    ft.remove(fragment);
                }
            }
            ft.commit();
        } catch (Exception e) {
        }
        //初始化viewpager
        viewPager = (ViewPager) findViewById(R.id.battery_viewpager);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 1 keeps both fragments alive. Starting on item 1 shows
        // the charging page, with the empty page before it.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Immersive sticky mode exists from KitKat on. The task runs 1 s after every resume, so
        // the bars hide again whenever the activity comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MainHandler.getHandler().postDelayed(new HideSystemUiTask(this), 1000);
        }
    }

    // --------------------------------------------------------
    // ViewPager 相关
    // --------------------------------------------------------
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the empty page, so swiping onto it closes the charge screen 250 ms later.
        if (position == 0) {
            MainHandler.getHandler().postDelayed(new FinishActivityTask(this), 250);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // --------------------------------------------------------
    // Inner Classes
    // --------------------------------------------------------
    final class PageItem {
        String title;
        BaseBatteryFragment fragment;
    }

    /**
     * Serves the fixed pages array. Each position returns the same prebuilt fragment instance, and
     * the count is always 2.
     */
    final class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return pages[position].fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return pages[position].title;
        }

        @Override
        public final int getCount() {
            return pages.length;
        }
    }
}
