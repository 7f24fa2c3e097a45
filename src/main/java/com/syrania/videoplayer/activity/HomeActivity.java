package com.syrania.videoplayer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.ad.AdManager;
import com.syrania.videoplayer.ad.InterstitialAdManager;
import com.syrania.videoplayer.data.BatteryPrefs;
import com.syrania.videoplayer.data.SettingsPrefs;
import com.syrania.videoplayer.fragment.LocalFragment;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.imageloader.ImageLoader;
import com.syrania.videoplayer.imageloader.core.RoundedBitmapDisplayer;
import com.syrania.videoplayer.util.DeviceUtils;
import com.syrania.videoplayer.util.DimenUtils;
import com.syrania.videoplayer.util.FragmentUtils;

/**
 * The home screen: a toolbar with search and the library menu over LocalFragment, a floating
 * play-last button and the HOME_BANNER ad panel.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
        SearchView.OnCloseListener {

    Toolbar toolbar;
    SearchView searchView;

    AdData adData;
    ImageView coverView;
    Bitmap coverBitmap;
    Bitmap thumbBitmap;
    FrameLayout adFrame;
    View adCloseView;
    View placeholderView;

    private LocalFragment fragment;
    private View playLastButton;
    private View adPanel;
    private ImageView thumbView;
    private TextView adTitleView;
    private TextView adDescView;
    private TextView adCtaView;
    private Menu menu;
    // True while the list shows search results instead of what the display mode gives.
    private boolean filtering;
    private DisplayOptions adImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LocalFragment needs the toolbar handed over by newInstance, so a copy restored from
        // the saved state could not work: the screen always starts afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_home);

        toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        fragment = LocalFragment.newInstance(toolbar);
        fragment.setHostActivity(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.home_container, fragment);
        FragmentUtils.commitSafely(transaction);

        playLastButton = findViewById(R.id.home_play_last);
        playLastButton.setOnClickListener(this);

        adPanel = findViewById(R.id.home_ad_panel);
        adFrame = (FrameLayout) findViewById(R.id.home_ad_frame);
        adCloseView = findViewById(R.id.home_ad_close);
        adCloseView.setOnClickListener(this);
        placeholderView = findViewById(R.id.home_ad_placeholder);
        coverView = (ImageView) findViewById(R.id.home_ad_cover);
        thumbView = (ImageView) findViewById(R.id.home_ad_thumb);
        adTitleView = (TextView) findViewById(R.id.home_ad_title);
        adDescView = (TextView) findViewById(R.id.home_ad_desc);
        adCtaView = (TextView) findViewById(R.id.home_ad_cta);

        if (AdConfig.isAdEnabled(AdConfig.AdType.HOME_BANNER) && DeviceUtils.isNetworkAvailable(this)) {
            AdManager.getInstance().loadAd(AdConfig.AdType.HOME_BANNER, new AdEventListener(this));
        }
        // Loaded now so it can be shown when the user comes back from the player.
        InterstitialAdManager.getInstance(getApplication()).refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings screen may have changed these while the home was hidden.
        boolean floatingButton = SettingsPrefs.getPreference("pref_key_floating_button", true);
        playLastButton.setVisibility(floatingButton ? View.VISIBLE : View.GONE);
        updateMenuState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        InterstitialAdManager.getInstance(getApplication()).tryShow();
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().release(AdConfig.AdType.HOME_BANNER);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        this.menu = menu;
        searchView = (SearchView) menu.findItem(R.id.home_action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnSearchClickListener(new NavIconResetListener(this));
        searchView.setOnCloseListener(this);
        updateMenuState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_action_refresh:
                fragment.refresh();
                return true;
            case R.id.home_action_folders:
                boolean folderMode = !BatteryPrefs.getPreference("display_directory", true);
                BatteryPrefs.putPreference("display_directory", folderMode);
                item.setChecked(folderMode);
                fragment.changeDisplayMode(folderMode);
                return true;
            case R.id.home_sort_name:
                changeSortType(0, item);
                return true;
            case R.id.home_sort_date:
                changeSortType(1, item);
                return true;
            case R.id.home_sort_size:
                changeSortType(2, item);
                return true;
            case R.id.home_action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.home_action_quit:
                finish();
                // A moment for the screen to close before the process ends.
                MainHandler.getHandler().postDelayed(new ProcessKillTask(this), 300);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (shouldHandleNavigation()) {
            handleNavigation();
            return;
        }
        // Only the folder view has a level to go back to; the flat list has none.
        if (isFolderView() && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_play_last:
                fragment.playLastVideo();
                break;
            case R.id.home_ad_close:
            case R.id.admob_dialog_ad_close:
                closeAdPanel();
                break;
            default:
                break;
        }
    }

    /**
     * The search view's close: the toolbar icon goes back to what the list shows.
     */
    @Override
    public boolean onClose() {
        restoreNavigationIcon();
        return false;
    }

    /**
     * The toolbar's navigation click belongs to the search while it is open.
     */
    public boolean shouldHandleNavigation() {
        return searchView != null && !searchView.isIconified();
    }

    /**
     * Clears the search text, which restores the list, and closes the search view.
     */
    public void handleNavigation() {
        searchView.setQuery("", false);
        MainHandler.post(new CollapseSearchTask(this));
    }

    /**
     * Narrows the list to the videos whose names contain text; empty text restores it.
     */
    void filterVideos(String text) {
        boolean empty = text == null || text.isEmpty();
        if (empty && !filtering) {
            // Nothing was narrowed, so the list stays where the user is.
            return;
        }
        filtering = !empty;
        fragment.filterVideos(text);
        toolbar.setTitle(R.string.app_name);
        if (shouldHandleNavigation()) {
            toolbar.setNavigationIcon(R.mipmap.ic_about_back);
        }
    }

    /**
     * Called when the user opened the panel's ad: the panel has done its job and closes.
     */
    void onAdClicked() {
        closeAdPanel();
    }

    void setAdPanelVisible(boolean visible) {
        adPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Empties the panel and shows it, ready for a data ad or an Admob view.
     */
    void prepareAdPanel() {
        adFrame.removeAllViews();
        adFrame.setVisibility(View.GONE);
        coverBitmap = null;
        thumbBitmap = null;
        coverView.setImageDrawable(null);
        thumbView.setImageDrawable(null);
        placeholderView.setVisibility(View.VISIBLE);
        adCloseView.setVisibility(View.VISIBLE);
        setAdPanelVisible(true);
    }

    /**
     * Shows adData in the panel: its texts at once, its icon and creative as they load. The
     * panel then takes the ad's clicks.
     */
    void showDataAd() {
        prepareAdPanel();
        adTitleView.setText(adData.getTitle());
        adDescView.setText(adData.getDescription());
        adCtaView.setText(adData.getCtaText());
        if (adImageOptions == null) {
            adImageOptions = new DisplayOptions.ImageOptionsBuilder().cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!DeviceUtils.isNullOrEmpty(adData.getIconUrl())) {
            imageLoader.loadImage(adData.getIconUrl(), adImageOptions, new ThumbLoadListener(this));
        }
        if (!DeviceUtils.isNullOrEmpty(adData.getCreativeUrl())) {
            imageLoader.loadImage(adData.getCreativeUrl(), adImageOptions, new CoverLoadListener(this));
        }
        AdManager.getInstance().bindView(AdConfig.AdType.HOME_BANNER, placeholderView);
    }

    /**
     * Puts the loaded ad icon into the panel, with corners rounded by 3 dp.
     */
    void showAdThumb() {
        Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(thumbBitmap,
                DimenUtils.dp2px(this, 3.0f), 0);
        thumbView.setImageDrawable(drawable);
    }

    /**
     * Hides the panel and lets the ad go.
     */
    private void closeAdPanel() {
        setAdPanelVisible(false);
        adFrame.removeAllViews();
        AdManager.getInstance().release(AdConfig.AdType.HOME_BANNER);
    }

    private void changeSortType(int sortType, MenuItem item) {
        BatteryPrefs.putPreference("sort_type", sortType);
        item.setChecked(true);
        fragment.onContentChange();
    }

    /**
     * True while the list is grouped by folder (display_directory on), whether it shows the
     * folders or the inside of one.
     */
    private boolean isFolderView() {
        return BatteryPrefs.getPreference("display_directory", true);
    }

    private void restoreNavigationIcon() {
        if (isFolderView() && !fragment.isDirectoryMode()) {
            toolbar.setNavigationIcon(R.mipmap.ic_about_back);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    private void updateMenuState() {
        if (menu == null) {
            return;
        }
        menu.findItem(R.id.home_action_folders).setChecked(isFolderView());
        int sortType = BatteryPrefs.getPreference("sort_type", 1);
        int sortId = sortType == 0 ? R.id.home_sort_name
                : sortType == 2 ? R.id.home_sort_size : R.id.home_sort_date;
        menu.findItem(sortId).setChecked(true);
        boolean quitButton = SettingsPrefs.getPreference("pref_key_show_quit_button", false);
        menu.findItem(R.id.home_action_quit).setVisible(quitButton);
    }
}
