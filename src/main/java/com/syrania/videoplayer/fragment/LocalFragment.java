/*
 * Lists the device's videos, either grouped into folders or as one flat list, and handles
 * selection, playback launch, title filtering and a list-banner ad. Videos come from an
 * asynchronous query on MediaProvider.CONTENT_URI, sorted by a saved preference. The query starts
 * when the view is created, on content-observer changes and on non-notify EventBus content events.
 * onVideosLoaded refills the shared videos and directories lists and decides what the adapter
 * shows. Selection lives in selectedVideos and is mirrored into the visible checkboxes and the
 * action mode title, while helper classes in the package read its package-private fields directly.
 */
package com.syrania.videoplayer.fragment;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.activity.VideoPlayerActivity;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.ad.AdManager;
import com.syrania.videoplayer.data.BatteryPrefs;
import com.syrania.videoplayer.data.VideoManager;
import com.syrania.videoplayer.event.ContentEvent;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.imageloader.ImageLoader;
import com.syrania.videoplayer.imageloader.core.FadeInDisplayer;
import com.syrania.videoplayer.imageloader.core.ImageScaleType;
import com.syrania.videoplayer.imageloader.core.ImageSize;
import com.syrania.videoplayer.info.ListItem;
import com.syrania.videoplayer.info.LocalVideo;
import com.syrania.videoplayer.info.VideoFolder;
import com.syrania.videoplayer.service.MediaProvider;
import com.syrania.videoplayer.service.MediaScanLauncher;
import com.syrania.videoplayer.util.DimenUtils;
import com.syrania.videoplayer.util.LogUtil;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;

    RecyclerView recyclerView;
    /**
     * Found in onCreateView as the recycler view's parent, so the layout must nest the list
     * directly inside the swipe layout.
     */
    SwipeRefreshLayout refreshLayout;
    private LinearLayout noVideoLayout;
    private VideoQueryHandler queryHandler;

    /**
     * Folder groups from the last query, kept so that back navigation and the toolbar button can
     * return to the folder list without a new query.
     */
    List<VideoFolder> directories = new ArrayList<>();
    /**
     * Every video from the last query across all folders; filterVideos, playLastVideo and
     * enterDirectoryById search this list.
     */
    private List<LocalVideo> videos = new ArrayList<>();
    /**
     * Holds no duplicates because selectVideo checks membership first; membership uses
     * List.contains, so it relies on LocalVideo equality.
     */
    List<LocalVideo> selectedVideos = new ArrayList<>();
    VideoListAdapter adapter;

    private ImageSize thumbSize;
    private DisplayOptions displayOptions;

    /**
     * inActionMode reports true only when both actionMode and menu are non-null.
     */
    ActionMode actionMode;
    Menu menu;
    private ActionMode.Callback actionCallback = new ActionModeCallback(this);

    /**
     * Registered with the application context in onCreateView and unregistered in onDestroy.
     */
    ScanReceiver scanReceiver = new ScanReceiver();
    private MediaObserver mediaObserver;

    /**
     * The single ad slot that this fragment requests, binds and releases.
     */
    private AdConfig.AdType adType = AdConfig.AdType.LIST_BANNER1;
    /**
     * Square size taken from the ad_icon_size dimension in onViewCreated; loadAdIcon reads it.
     */
    ImageSize adSize;
    /**
     * Built lazily on the first loadAdIcon call and reused afterwards.
     */
    DisplayOptions adDisplayOptions;

    /**
     * The toolbar must be non-null, because onCreateView, onEnterDirectory and resetTitle use it
     * without a check.
     */
    public static LocalFragment newInstance(Toolbar toolbar) {
        LocalFragment fragment = new LocalFragment();
        fragment.toolbar = toolbar;
        return fragment;
    }

    // Loads the ad icon; the adapter receives the ad item once the image is ready.
    static void loadAdIcon(LocalFragment fragment, AdData adData) {
        if (adData != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            String iconUrl = adData.getIconUrl();
            ImageSize iconSize = fragment.adSize;
            // Icons are kept in the memory and disk caches and decoded as RGB_565, which uses two
            // bytes per pixel.
            if (fragment.adDisplayOptions == null) {
                fragment.adDisplayOptions = new DisplayOptions.ImageOptionsBuilder().cacheInMemory(true)
                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            }
            // adSize is set in onViewCreated before the ad request starts, so it is ready when
            // this runs from the ad callback.
            imageLoader.loadImage(iconUrl, iconSize, fragment.adDisplayOptions,
                    new BannerLoadListener(fragment, adData));
        }
    }

    /**
     * Only positions with a bound view holder change, and holders without a clickDelegate are
     * skipped. Only the checkboxes change: selectedVideos is left as it is, so callers update the
     * list themselves.
     */
    static void setAllChecked(LocalFragment fragment, boolean checked) {
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            VideoListAdapter.VideoViewHolder holder = (VideoListAdapter.VideoViewHolder)
                    fragment.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.clickDelegate != null) {
                holder.checkBox.setChecked(checked);
            }
        }
    }

    /**
     * Makes the checkbox visible on each bound video row and checks it when the video is in
     * selectedVideos, then refreshes the action mode menu and title. Positions without a bound
     * holder are skipped.
     */
    static void showSelection(LocalFragment fragment) {
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            VideoListAdapter.VideoViewHolder holder = (VideoListAdapter.VideoViewHolder)
                    fragment.recyclerView.findViewHolderForAdapterPosition(i);
            ListItem item = fragment.adapter.getItem(i);
            if (holder != null && holder.clickDelegate != null && item instanceof LocalVideo) {
                boolean selected = fragment.selectedVideos.contains(item);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(selected);
            }
        }
        fragment.updateActionMode();
    }

    /**
     * Selects the video or, when it is selected, deselects it, then shows the selection.
     */
    static void toggleSelection(LocalFragment fragment, LocalVideo video) {
        if (fragment.containsSelected(video)) {
            fragment.deselectVideo(video);
        } else {
            fragment.selectVideo(video);
        }
        // Redraws every visible checkbox, not only this video's row, and updates the count in the
        // action mode title.
        showSelection(fragment);
    }

    /**
     * Restores the normal background and hides the checkbox on bound rows. selectedVideos is not
     * cleared here.
     */
    static void hideSelection(LocalFragment fragment) {
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            VideoListAdapter.VideoViewHolder holder = (VideoListAdapter.VideoViewHolder)
                    fragment.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.clickDelegate != null) {
                holder.clickDelegate.setBackgroundResource(R.drawable.list_item_bg);
                holder.checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_local, container, false);

        noVideoLayout = (LinearLayout) root.findViewById(R.id.no_video_layout);
        // The empty-state layout also works as a button that starts a scan.
        noVideoLayout.setOnClickListener(this);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                getAppContext(), LinearLayoutManager.VERTICAL, false);
        // Changes in the number of items do not change the RecyclerView's own size, so it can skip
        // measuring itself again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SwipeRefreshLayout) recyclerView.getParent();
        refreshLayout.setOnRefreshListener(new LocalRefreshListener(this));

        adapter = new VideoListAdapter(this, adType);
        recyclerView.setAdapter(adapter);

        // Registered on the application context, not the activity, and kept until onDestroy. The
        // action marks the end of a media scan.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.fg.mv.player.media.SCAN_FILE_END_ACTION");
        getAppContext().registerReceiver(scanReceiver, filter);

        // Thumbnails show the loading drawable while loading, for an empty URI and on failure.
        // They fade in over 500 ms and are stretched to the exact target size.
        displayOptions = new DisplayOptions.ImageOptionsBuilder()
                .showImageOnLoading(R.drawable.bg_thumb_loading).showImageForEmptyUri(R.drawable.bg_thumb_loading)
                .showImageOnFail(R.drawable.bg_thumb_loading).resetViewBeforeLoading(false).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true).displayer(new FadeInDisplayer(500))
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        int thumbWidth = DimenUtils.dp2px(PlayerApp.getContext(), 115);
        thumbSize = new ImageSize(thumbWidth, thumbWidth);

        queryHandler = new VideoQueryHandler(getAppContext()
                .getContentResolver());
        // With notifyForDescendants true, changes to child URIs also trigger a reload.
        // onDestroyView unregisters it.
        mediaObserver = new MediaObserver();
        getAppContext().getContentResolver().registerContentObserver(
                MediaProvider.CONTENT_URI, true, mediaObserver);

        // Shows the spinner half a second from now. ShowRefreshRunnable hides it two seconds after
        // that, and each loaded query also posts its own reset.
        MainHandler.getHandler().postDelayed(new ShowRefreshRunnable(this), 500);
        // Starts the first query at once; its results arrive in VideoQueryHandler.onQueryComplete.
        onContentChange();

        MediaScanLauncher.startScanPath(getAppContext(), "");

        // Navigation clicks go through NavClickListener, which can hand them to the host activity.
        toolbar.setNavigationOnClickListener(new NavClickListener(this));

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // adSize must be set before the ad request below, because the success callback reads it in
        // loadAdIcon.
        int size = getResources().getDimensionPixelSize(R.dimen.ad_icon_size);
        adSize = new ImageSize(size, size);

        // When the slot is disabled, no request is made, so no ad item ever reaches the adapter.
        if (AdConfig.isAdEnabled(adType)) {
            LogUtil.debug("LocalFragment", "ad load..:" + adType.toString());
            AdManager adManager = AdManager.getInstance();
            AdLoadListener listener = new AdLoadListener(this);
            adManager.loadAd(adType, listener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view's lifetime
        // from onCreateView to onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the observer registration in onCreateView.
        getAppContext().getContentResolver().unregisterContentObserver(mediaObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getAppContext().unregisterReceiver(scanReceiver);

        // Releases the ad slot requested in onViewCreated.
        AdManager.getInstance().release(adType);
        EventBus.getDefault().unregister(this);
    }

    final void scanMedia() {
        MediaScanLauncher.startScanPath(getAppContext(), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_video_layout:
                scanMedia();
                // Shows the spinner at once; onVideosLoaded posts the reset after a query
                // finishes.
                refreshLayout.setRefreshing(true);
                break;
            default:
                break;
        }
    }

    /**
     * 处理后退事件
     *
     * @return true, 事件已处理完毕； false,事件未处理完毕，需要进行下一步处理
     */
    @Override
    public boolean onBackPressed() {
        // In the flat video view, back returns to the cached folder list and the app title. Only
        // in folder mode does the event pass on to BaseFragment, which reports it as unhandled.
        if (!adapter.isFolderMode()) {
            adapter.showFolders(directories);
            resetTitle();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Delivered on the main thread. justNotify only redraws the current rows; any other event
     * starts a full query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
        LogUtil.info("LocalFragment", "onContentEvent, justNotify: %s",
                event.justNotify);
        if (event.justNotify) {
            adapter.notifyDataSetChanged();
        } else {
            onContentChange();
        }
    }

    /**
     * Reloads on each change under the media URI. The Handler takes the looper of the thread that
     * builds the observer, the main thread in onCreateView, so onChange runs there.
     */
    private final class MediaObserver extends ContentObserver {

        public MediaObserver() {
            super(new Handler());

        }

        @Override
        public final boolean deliverSelfNotifications() {
            // Also receives change notifications that this observer itself caused.
            return true;
        }

        @Override
        public final void onChange(boolean selfChange) {
            onContentChange();
        }

    }

    /**
     * Runs the query off the main thread; onQueryComplete is delivered on the thread that created
     * the handler.
     */
    private final class VideoQueryHandler extends AsyncQueryHandler {

        public VideoQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie,
                                             Cursor cursor) {
            // A null cursor is ignored. The list keeps its old contents and no spinner reset is
            // posted. A loaded cursor is closed once its rows are read.
            if (cursor != null) {
                onVideosLoaded(cursor);
                cursor.close();
            }
        }
    }

    public boolean containsSelected(LocalVideo video) {
        return selectedVideos.contains(video);
    }

    public void selectVideo(LocalVideo video) {
        // The membership check keeps the list free of duplicates, so its size counts distinct
        // videos for the action mode title.
        if (!selectedVideos.contains(video)) {
            selectedVideos.add(video);
        }
    }

    public void deselectVideo(LocalVideo video) {
        if (selectedVideos.contains(video)) {
            selectedVideos.remove(video);
        }
    }

    public void startSupportActionMode() {
        // Uses the activity set through setHostActivity, which must already be non-null.
        getHostActivity().startSupportActionMode(actionCallback);
    }

    /**
     * Copies the list into an ArrayList, the type that VideoPlayerActivity.launch takes, so the
     * caller's own list is not passed on. index is the start position in the copy, and a play
     * event is recorded.
     */
    public void startPlayVideo(List<LocalVideo> list, int index) {
        ArrayList<LocalVideo> copy = new ArrayList<>();
        copy.addAll(list);
        VideoPlayerActivity.launch(getAppContext(), index, copy);
        StatService.onEvent(PlayerApp.getContext(), "play", "listclick");
    }

    /**
     * Searches the loaded videos for the saved path and plays only that video, as a one-item
     * playlist at index 0. The first match wins, and when no video has the path nothing starts.
     */
    public void playLastVideo() {
        String lastVideo = BatteryPrefs.getPreference("last_play_path", "");
        if (lastVideo != null) {
            LocalVideo lastPlayedVideo = null;
            for (LocalVideo video : videos) {
                if (lastVideo.equals(video.path)) {
                    lastPlayedVideo = video;
                    break;
                }
            }
            if (lastPlayedVideo != null) {
                ArrayList<LocalVideo> data = new ArrayList<>();
                data.add(lastPlayedVideo);
                VideoPlayerActivity.launch(getAppContext(), 0, data);
            }
        }
    }

    public void refresh() {
        scanMedia();
        refreshLayout.setRefreshing(true);
    }

    /**
     * Folder mode shows the cached directories without touching the title. Flat mode shows every
     * video and resets the title.
     */
    public void changeDisplayMode(boolean folderMode) {
        if (folderMode) {
            adapter.showFolders(directories);
        } else {
            adapter.showVideos(videos);
            resetTitle();
        }
    }

    /**
     * Shows only the videos whose names contain text, ignoring case, taken from every folder. An
     * empty text restores the list of the current display mode.
     */
    public void filterVideos(String text) {
        if (text == null || text.isEmpty()) {
            changeDisplayMode(BatteryPrefs.getPreference("display_directory", true));
            return;
        }
        // Both sides are lower-cased with the default locale, so "Clip" matches the title "my
        // clip.mp4".
        String part = text.toLowerCase(Locale.getDefault());
        List<LocalVideo> matches = new ArrayList<>();
        for (LocalVideo video : videos) {
            // Videos without a title never match.
            if (video.title != null && video.title.toLowerCase(Locale.getDefault()).contains(part)) {
                matches.add(video);
            }
        }
        // The title and toolbar are left as they are.
        adapter.showVideos(matches);
    }

    /**
     * Finds the video whose id equals the argument and opens that video's folder. With no match,
     * nothing changes.
     */
    public void enterDirectoryById(int lastCheckedId) {
        for (LocalVideo video : videos) {
            if (video.id == lastCheckedId) {
                VideoFolder folder = video.folder;
                adapter.showVideos(folder.videos);
                onEnterDirectory(folder);
                break;
            }
        }
    }

    public void onEnterDirectory(VideoFolder folder) {
        // resetTitle undoes both the folder title and the back icon.
        toolbar.setTitle(folder.name);
        toolbar.setNavigationIcon(R.mipmap.ic_about_back);
    }

    final void resetTitle() {
        toolbar.setTitle(R.string.app_name);
        toolbar.setNavigationIcon(null);
    }

    public boolean isDirectoryMode() {
        return adapter.isFolderMode();
    }

    public void onContentChange() {
        // Maps the saved sort_type to a column and always sorts descending: 2 sorts by _size, 0 by
        // _display_name, and 1 or any other value by date_added. For example, type 0 gives
        // "_display_name desc". Token 0 and a null cookie are passed, and onQueryComplete ignores
        // both.
        final int type = BatteryPrefs.getPreference("sort_type", 1);
        String order;
        if (type == 2) {
            order = "_size";
        } else if (type == 0) {
            order = "_display_name";
        } else {
            order = "date_added";
        }
        order = order + " desc";
        queryHandler.startQuery(0, null, MediaProvider.CONTENT_URI, null, null,
                null, order);
    }


    protected final void onVideosLoaded(Cursor cursor) {
        // Resets the spinner half a second after each loaded cursor, whatever view is chosen
        // below.
        MainHandler.getHandler().postDelayed(new ResetRefreshRunnable(this), 500);

        List<LocalVideo> list = VideoManager.buildVideoList(cursor);
        List<VideoFolder> folders = VideoManager.groupByFolder(list);
        // The lists are cleared and refilled in place, not replaced, so code holding these list
        // objects sees the new contents.
        videos.clear();
        videos.addAll(list);
        directories.clear();
        directories.addAll(folders);
        boolean displayDirectory = BatteryPrefs.getPreference("display_directory",
                true);
        if (displayDirectory) {
            // When a flat list is open, the code tries to stay in the folder being viewed. It
            // takes the folder path of the first video shown and looks for that path among the new
            // folders.
            if (!adapter.isFolderMode()) {
                List<LocalVideo> currentVideos = adapter.getVideos();
                if (!currentVideos.isEmpty()) {
                    LocalVideo video = currentVideos.get(0);
                    VideoFolder current = null;
                    for (VideoFolder folder : directories) {
                        if (folder.path.equals(video.folder.path)) {
                            current = folder;
                            break;
                        }
                    }
                    // If the folder still exists, its new video list is shown. If it is gone, the
                    // view falls back to the folders and the app title.
                    if (current != null) {
                        adapter.showVideos(current.videos);
                        onEnterDirectory(current);
                    } else {
                        adapter.showFolders(folders);
                        resetTitle();
                    }

                } else {
                    // An empty flat list switches to the folders without resetting the title.
                    adapter.showFolders(folders);
                }
            } else {
                adapter.showFolders(folders);
            }
        } else {
            // With display_directory off, the whole list is shown at one level, whatever view was
            // open before.
            adapter.showVideos(list);
        }
        // An empty result replaces the list with the empty-state layout, which starts a scan when
        // tapped.
        if (list.isEmpty()) {
            noVideoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noVideoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the scan-end broadcast, it posts a RefreshRunnable on the main handler half a second
     * later.
     */
    final class ScanReceiver extends BroadcastReceiver {
        /**
         * Lets code that holds only the receiver reach the outer fragment.
         */
        final LocalFragment fragment = LocalFragment.this;

        @Override
        public final void onReceive(Context context, Intent intent) {
            MainHandler.getHandler().postDelayed(new RefreshRunnable(this), 500);
        }
    }

    public boolean inActionMode() {
        return actionMode != null && menu != null;
    }

    /**
     * Delete is enabled only when at least one video is selected. The select icon is top_select
     * only when the selection count equals the adapter's video count, and top_disselect otherwise.
     * The title is the app name when nothing is selected; three of ten videos gives "3 / 10".
     * Locale.ENGLISH keeps the digits ASCII.
     */
    public void updateActionMode() {
        if (inActionMode()) {
            MenuItem action_select = menu.findItem(R.id.action_select);
            MenuItem action_delete = menu.findItem(R.id.action_delete);
            if (action_delete != null) {
                action_delete.setEnabled(!selectedVideos.isEmpty());
            }
            if (action_select != null) {
                if (selectedVideos.size() != adapter.getVideos().size()) {
                    action_select.setIcon(R.mipmap.top_disselect);
                } else {
                    action_select.setIcon(R.mipmap.top_select);
                }
            }

            if (selectedVideos.isEmpty()) {
                actionMode.setTitle(R.string.app_name);
            } else {
                String title = String.format(Locale.ENGLISH, "%d / %d",
                        selectedVideos.size(), adapter.getVideos().size());
                actionMode.setTitle(title);
            }
        }
    }

    public ActionMode.Callback getActionCallback() {
        return actionCallback;
    }

    /**
     * List entry that carries the ad data and its loaded icon bitmap; view starts null and
     * selected starts false.
     */
    public static final class AdItem extends ListItem {
        public AdData adData;
        public View view;
        public Bitmap bitmap;
        public boolean selected;

        public AdItem(AdData adData, Bitmap bitmap) {
            this.adData = adData;
            this.bitmap = bitmap;
            selected = false;
        }
    }
}
