/*
 * Feeds LocalFragment's list with three kinds of rows: an optional ad first, then either video
 * folders or single videos, depending on whether showFolders or showVideos was called last. Both
 * calls rebuild items through refreshItems, which keeps the stored ad first, and setAdItem and
 * removeAdItem change that first row. getItemViewType maps the rows to types 1, 2 and 0, and
 * onCreateViewHolder inflates the matching layout into the one VideoViewHolder class.
 * onBindViewHolder then fills each holder, reading the fragment's action-mode and selection state
 * and the last played path.
 */
package com.syrania.videoplayer.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.ad.AdManager;
import com.syrania.videoplayer.data.BatteryPrefs;
import com.syrania.videoplayer.data.SettingsPrefs;
import com.syrania.videoplayer.fragment.LocalFragment.AdItem;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.imageloader.ImageLoader;
import com.syrania.videoplayer.imageloader.core.ImageDownloader;
import com.syrania.videoplayer.imageloader.core.ImageScaleType;
import com.syrania.videoplayer.imageloader.core.ImageSize;
import com.syrania.videoplayer.imageloader.core.ImageViewAware;
import com.syrania.videoplayer.imageloader.core.RoundedBitmapDisplayer;
import com.syrania.videoplayer.info.ListItem;
import com.syrania.videoplayer.info.LocalVideo;
import com.syrania.videoplayer.info.VideoFolder;
import com.syrania.videoplayer.sdk.StatSdk;
import com.syrania.videoplayer.util.DimenUtils;
import com.syrania.videoplayer.util.TimeFormatter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order. This class places an ad only at index 0, and onCreateViewHolder
     * relies on that.
     */
    List<ListItem> items = new ArrayList<>();
    LocalFragment fragment;
    private Context context;
    private ImageSize imageSize;
    private DisplayOptions displayOptions;
    private AdConfig.AdType adType;
    /**
     * Kept across refreshes. removeAdItem takes the ad out of items but leaves this field set, so
     * the next showVideos or showFolders puts it back.
     */
    private AdItem adItem;
    /**
     * Chooses folder rows over video rows in binding, view creation, view types and getVideos.
     */
    private boolean isFolderMode;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only VideoViewHolder.
        final VideoViewHolder holder = (VideoViewHolder) viewHolder;
        ListItem item = items.get(position);
        if (item instanceof AdItem) {
            final AdItem adItem = (AdItem) item;
            final AdData adData = adItem.adData;
            // A selected ad arrives with its own prepared view, so nothing is bound; an ad without
            // data leaves the row unfilled.
            if (adItem.selected || adData == null) {
                return;
            }
            holder.adTitle.setText(adData.getTitle());
            holder.adDesc.setText(adData.getDescription());
            holder.adButton.setText(adData.getCtaText());
            holder.adThumb.setImageDrawable(
                    new RoundedBitmapDisplayer.RoundedDrawable(adItem.bitmap,
                            DimenUtils.dp2px(fragment.getAppContext(), 3.0f), 0));
            // AdManager binds the holder's whole item view for the ad type given to the
            // constructor.
            AdManager.getInstance().bindView(adType, holder.itemView);
        } else if (isFolderMode) {
            final VideoFolder videoFolder = (VideoFolder) item;
            // Highlights the folder that holds the last played file. For example, the path
            // /sdcard/Movies/a.mp4 has the parent /sdcard/Movies, so only a folder whose path is
            // exactly /sdcard/Movies gets the primary color and highlight icon. An empty path dims
            // every folder.
            String lastPlayPath = BatteryPrefs.getPreference("last_play_path", "");
            if (TextUtils.isEmpty(lastPlayPath) || !new File(lastPlayPath).getParentFile().getAbsolutePath().equals(
                    videoFolder.path)) {
                holder.folderTitle.setTextColor(context.getResources().getColor(R.color.dir_item_title));
                holder.folderSummary.setTextColor(context.getResources().getColor(R.color.dir_item_summary));
                holder.folderIcon.setImageResource(R.mipmap.ic_file_folder_dim);
            } else {
                holder.folderTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.folderSummary.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.folderIcon.setImageResource(R.mipmap.ic_file_folder_highlight);
            }

            holder.folderTitle.setText(videoFolder.name);
            holder.folderSummary.setText(
                    context.getResources().getString(R.string.mx_video_dir_summary, videoFolder.videos.size()));
            holder.itemView.setOnClickListener(new FolderClickListener(this, videoFolder));
        } else {
            final LocalVideo localVideo = (LocalVideo) item;
            holder.filename.setText(localVideo.title);
            TextView filesizeView = holder.filesize;
            long size = localVideo.size;
            // NumberFormat.getInstance follows the default locale, so the decimal separator may be
            // a comma; exactly one fraction digit is always shown.
            DecimalFormat sizeFormat = (DecimalFormat) NumberFormat.getInstance();
            sizeFormat.setMaximumFractionDigits(1);
            sizeFormat.setMinimumFractionDigits(1);
            // pick the largest binary unit that gives a value of at least 1
            String sizeText;
            // The divisors are 1024^4, 1024^3 and 1024^2. For example, 1,572,864 bytes is about
            // 0.0015 GB but exactly 1.5 MB, so the text is "1.5 MB". 500 bytes gives 0.49 KB and
            // falls through to "500 B".
            double terabytes = size / 1.099511627776E12;
            if (terabytes >= 1.0) {
                sizeText = sizeFormat.format(terabytes) + " TB";
            } else {
                double gigabytes = size / 1.073741824E09;
                if (gigabytes >= 1.0) {
                    sizeText = sizeFormat.format(gigabytes) + " GB";
                } else {
                    double megabytes = size / 1.048576E06;
                    if (megabytes >= 1.0) {
                        sizeText = sizeFormat.format(megabytes) + " MB";
                    } else {
                        double kilobytes = size / 1024.0;
                        sizeText = kilobytes >= 1.0 ? sizeFormat.format(kilobytes) + " KB"
                                : String.valueOf(size) + " B";
                    }
                }
            }
            filesizeView.setText(sizeText);
            // The plain duration set here is replaced or hidden below, depending on whether the
            // duration is positive.
            holder.duration.setText(TimeFormatter.formatDuration(localVideo.duration));
            if (localVideo.duration > 0) {
                String formatDuration = TimeFormatter.formatDuration(localVideo.duration);
                // With a saved position the text reads "position/duration", e.g. "12:30/45:00",
                // and only the part before "/" is colored.
                if (localVideo.progress > 0) {
                    String format = TimeFormatter.formatDuration(localVideo.progress) + "/" + formatDuration;
                    SpannableString spannableString = new SpannableString(format);
                    spannableString.setSpan(new ForegroundColorSpan(fragment.getAppResources().getColor(
                            R.color.textPlayTime)), 0, format.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.duration.setText(spannableString);
                } else {
                    holder.duration.setText(formatDuration);
                }
                holder.duration.setVisibility(View.VISIBLE);
            } else {
                holder.duration.setVisibility(View.GONE);
            }
            // Checkboxes show only during the fragment's action mode. Their state comes from the
            // fragment's selection, so each rebind reflects changes such as select-all.
            if (fragment.inActionMode()) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(fragment.containsSelected(localVideo));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.clickDelegate.setBackgroundResource(R.drawable.list_item_bg);
            }
            // The last played video's name takes the primary color. Otherwise, highlighted videos
            // use the primary text color and the rest use the secondary one.
            String lastPlayed = BatteryPrefs.getPreference("last_play_path", "");
            if (localVideo.path.equals(lastPlayed)) {
                holder.filename.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                if (localVideo.highlighted) {
                    holder.filename.setTextColor(fragment.getAppResources().getColor(R.color.textColorPrimary));
                } else {
                    holder.filename.setTextColor(fragment.getAppResources()
                            .getColor(R.color.textColorSecondary));
                }
            }

            // Loads the thumbnail from the video file itself at the square size set in the
            // constructor, with the shared options that cache in memory and on disk.
            ImageLoader.getInstance()
                    .displayImage(ImageDownloader.Scheme.VIDEOFILE.wrap(localVideo.path),
                            new ImageViewAware(holder.thumb),
                            displayOptions,
                            null,
                            null,
                            imageSize);

            // Listeners are set on every bind because holders are reused for other positions; the
            // position is captured at bind time.
            holder.itemView.setOnClickListener(new VideoClickListener(this, localVideo, holder, position));
            // Thumbnail taps work only outside action mode and with the select-thumb setting on.
            // Otherwise the listener is cleared, so a reused holder does not keep one from an
            // earlier row.
            if (fragment.inActionMode() ||
                    !SettingsPrefs.getPreference("pref_key_select_thumb", false)) {
                holder.thumb.setOnClickListener(null);
                holder.thumb.setClickable(false);
            } else {
                holder.thumb.setClickable(true);
                holder.thumb.setOnClickListener(new ThumbClickListener(this, localVideo));
            }
            holder.itemView.setOnLongClickListener(new VideoLongClickListener(this, localVideo));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Type 1 is the ad row, and this class places the ad only at index 0, so the ad is read
        // from there.
        if (type == 1) {
            ListItem first = items.get(0);
            if (first instanceof AdItem) {
                AdItem adItem = (AdItem) first;
                // A selected ad supplies its own view, which is wrapped as it is. Otherwise the ad
                // layout is inflated here and filled later by onBindViewHolder.
                if (adItem.selected) {
                    return new VideoViewHolder(adItem.view, adItem);
                }
                View view =
                        LayoutInflater.from(fragment.getAppContext()).inflate(R.layout.homelist_inmobi_layout, null);
                return new VideoViewHolder(view, adItem);
            }
        }

        // Types 0 and 2 are told apart by isFolderMode, matching getItemViewType.
        if (isFolderMode) {
            View view = LayoutInflater.from(fragment.getAppContext()).inflate(R.layout.list_item_local_folder, null);
            // The byte argument only selects the folder constructor.
            return new VideoViewHolder(view, (byte) 0);
        } else {
            View view = LayoutInflater.from(fragment.getAppContext()).inflate(R.layout.list_item_local_list, null);
            return new VideoViewHolder(view);
        }
    }

    public VideoListAdapter(LocalFragment localFragment, AdConfig.AdType adType) {
        this.fragment = localFragment;
        this.adType = adType;
        this.context = localFragment.getAppContext();
        // Thumbnails show the loading drawable while loading, for empty URIs and on failure. They
        // are decoded as RGB_565 and stretched to the exact target size.
        this.displayOptions = new DisplayOptions.ImageOptionsBuilder().showImageOnLoading(R.drawable.bg_thumb_loading)
                .showImageForEmptyUri(R.drawable.bg_thumb_loading)
                .showImageOnFail(R.drawable.bg_thumb_loading)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // DimenUtils.dp2px of 115 serves as both the width and the height of the thumbnail
        // ImageSize.
        int size = DimenUtils.dp2px(PlayerApp.getContext(), 115.0f);
        this.imageSize = new ImageSize(size, size);
    }

    public final void showVideos(List<LocalVideo> list) {
        isFolderMode = false;
        // The rows go into a new list, so later changes to items do not touch the caller's list.
        List<ListItem> rows = new ArrayList<>();
        for (ListItem video : list) {
            rows.add(video);
        }
        refreshItems(rows);
    }

    public final void showFolders(List<VideoFolder> list) {
        isFolderMode = true;
        List<ListItem> rows = new ArrayList<>(list.size());
        for (ListItem folder : list) {
            rows.add(folder);
        }
        // Folders are ordered by FolderComparator before display; videos keep the order they were
        // given in.
        Collections.sort(rows, new FolderComparator(this));
        refreshItems(rows);
    }

    /**
     * Rebuilds the list in place: the stored ad, if any, goes back in first, then the whole list
     * is redrawn.
     */
    private void refreshItems(List<ListItem> list) {
        items.clear();
        if (adItem != null) {
            items.add(adItem);
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces any ad already at index 0 instead of adding a second one, and keeps the ad for
     * later refreshes. Each call also records an ad-shown stats event.
     */
    public final void setAdItem(AdItem adItem) {
        this.adItem = adItem;
        if (!items.isEmpty() && (items.get(0) instanceof AdItem)) {
            items.remove(0);
        }

        items.add(0, this.adItem);
        notifyDataSetChanged();

        StatSdk.onEvent("adclick", "homeicon_adshow");

    }

    public final void removeAdItem() {
        // Notifies the list only when a row was actually removed.
        if (!items.isEmpty() && (items.get(0) instanceof AdItem)) {
            items.remove(0);
            notifyDataSetChanged();

        }

    }

    public final boolean isFolderMode() {
        return isFolderMode;
    }


    @Override
    public final int getItemViewType(int i) {
        // Returns 1 for the ad row, otherwise 2 for folders and 0 for videos.
        return items.get(i) instanceof AdItem ? 1 : isFolderMode ? 2 : 0;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final ListItem getItem(int position) {
        // Returns null for any position at or past the end instead of throwing.
        return position >= items.size() ? null : items.get(position);
    }

    public final List<LocalVideo> getVideos() {
        // Each call builds a fresh list of the video rows, skipping the ad, and the list is empty
        // in folder mode. The select-all toggle compares the selection's size with the size of
        // this list.
        List<LocalVideo> videos = new ArrayList<>();
        if (!isFolderMode) {
            for (ListItem item : items) {
                if (item instanceof LocalVideo) {
                    videos.add((LocalVideo) item);
                }
            }
        }
        return videos;
    }

    /**
     * One holder class serves all three row kinds. Each constructor looks up only the views of its
     * own layout and leaves the other fields null, so binding must take the same branch as
     * creation.
     */
    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView filename;
        public TextView filesize;
        public TextView duration;
        public View clickDelegate;
        public CheckBox checkBox;
        public ImageView thumb;
        public ImageView folderIcon;
        public TextView folderTitle;
        public TextView folderSummary;

        public ImageView adThumb;
        public TextView adTitle;
        public TextView adDesc;
        public TextView adButton;
        public View adView;

        public VideoViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            filename = (TextView) view.findViewById(R.id.filename);
            filesize = (TextView) view.findViewById(R.id.filesize);
            duration = (TextView) view.findViewById(R.id.duration);
            clickDelegate = view.findViewById(R.id.click_delegate);
            checkBox = (CheckBox) view.findViewById(R.id.check_box);
        }

        public VideoViewHolder(View view, byte b) {
            super(view);
            folderIcon = (ImageView) view.findViewById(R.id.lif_folder_iv);
            folderTitle = (TextView) view.findViewById(R.id.lif_folder_title);
            folderSummary = (TextView) view.findViewById(R.id.lif_folder_summary);
        }

        public VideoViewHolder(View view, AdItem adItem) {
            super(view);
            // A selected ad keeps its whole view in adView and looks up no child views.
            if (!adItem.selected) {
                adThumb = (ImageView) view.findViewById(R.id.hi_thumb);
                adTitle = (TextView) view.findViewById(R.id.hi_title_tv);
                adDesc = (TextView) view.findViewById(R.id.hi_desc_tv);
                adButton = (TextView) view.findViewById(R.id.hi_click_btn);
            } else {
                this.adView = view;
            }
        }
    }
}
