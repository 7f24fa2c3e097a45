/*
 * Converts rows of the app's MediaProvider video table into LocalVideo objects and writes playback
 * state back to that table. buildVideoList filters rows by the hidden-folder and .nomedia
 * settings, and groupByFolder buckets its result by parent directory. saveProgress and
 * updateVideoSize update rows matched on _path, resetPlayback touches every row, and
 * removeMissingVideos deletes rows whose file is gone. extractMetadata reads size and duration
 * straight from the file, and the singleton carries no state.
 */
package com.syrania.videoplayer.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.support.v4.util.ArrayMap;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.info.LocalVideo;
import com.syrania.videoplayer.info.VideoFolder;
import com.syrania.videoplayer.service.MediaProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class VideoManager {
    private static VideoManager instance; //单例
    private static final byte[] lock = new byte[1];//单例创建锁

    VideoManager() {

    }

    /**
     * Creates the instance on first call; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }


    /**
     * 分析视频的宽高和时长
     */
    public static VideoMetadata extractMetadata(String filePath) {
        // Returned even when setDataSource or prepare throws; any field not reached stays 0, so an
        // unreadable file yields 0x0 with duration 0.
        VideoMetadata metadata = new VideoMetadata();
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            metadata.duration = mediaPlayer.getDuration();
            metadata.width = mediaPlayer.getVideoWidth();
            metadata.height = mediaPlayer.getVideoHeight();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                // Runs on success and failure alike, so a constructed player is always released.
                mediaPlayer.release();
            }
        }
        return metadata;
    }

    public static final class VideoMetadata {
        public int width;
        public int height;
        public long duration;
    }

    /**
     * 将查询到的数据库视频转换为视频对象
     *
     * @param cursor 根据需要的查询条件赛选所有视频cursor对象
     * @return 视频对象的集合
     */
    public static List<LocalVideo> buildVideoList(Cursor cursor) {
        List<LocalVideo> videoList = new ArrayList<>();
        // A null or empty cursor yields an empty list; moveToFirst is needed because the do-while
        // reads the current row before advancing.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String filePath = cursor.getString(cursor.getColumnIndex("_path"));
                // 去掉隐藏的文件
                File file = new File(filePath);
                File parentFile = file.getParentFile();
                // A row is kept only if its folder is not hidden or show-hidden is on, and the
                // folder has no .nomedia file or the nomedia setting is on. Example:
                // /sdcard/.priv/a.mp4 with show-hidden off is dropped, since File.isHidden treats
                // a leading dot as hidden; both settings are reread for every row.
                if ((!parentFile.isHidden() || SettingsPrefs.isShowHiddenEnabled()) && (!new File(parentFile, ".nomedia").exists() || SettingsPrefs.isNoMediaEnabled())) {
                    LocalVideo video = new LocalVideo();
                    video.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    video.setPath(filePath);
                    video.setDateAdded(cursor.getInt(cursor.getColumnIndex("date_added")));
                    video.setDateModified(cursor.getInt(cursor.getColumnIndex("date_modified")));
                    video.setTitle(cursor.getString(cursor.getColumnIndex("_display_name")));
                    video.setMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
                    video.setSize(cursor.getLong(cursor.getColumnIndex("_size")));
                    // play_duration holds the position written by saveProgress and reset to 0 by
                    // resetPlayback.
                    video.setProgress(cursor.getInt(cursor.getColumnIndex("play_duration")));
                    video.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    // saveProgress stores high_light 1 and resetPlayback stores 0, so this flag is
                    // true only for rows with saved progress.
                    video.setHighlighted(cursor.getInt(cursor.getColumnIndex("high_light")) != 0);
                    video.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                    video.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                    videoList.add(video);
                }
            } while (cursor.moveToNext());
        }
        return videoList;
    }

    /**
     * 重置播放状态
     */
    public static void resetPlayback() {
        ContentResolver contentResolver = PlayerApp.getContext().getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("play_duration", 0);
        contentValues.put("high_light", 0);
        // Null selection and args match every row, so all saved positions and highlight flags are
        // cleared at once.
        contentResolver.update(MediaProvider.EXTERNAL_CONTENT_URI, contentValues, null, null);
    }


    /**
     * Forgets the last played video, so no folder is highlighted and "play last" has nothing to open.
     */
    public static void clearHistory() {
        // An empty string is stored rather than the key removed, so a read with a String default
        // returns "" afterwards.
        BatteryPrefs.putPreference("last_play_path", "");
    }

    /**
     * 保存播放进度
     *
     * @param filePath      视频文件路径
     * @param playDuration  播放时长
     * @param totalDuration 视频总时长
     */
    public static void saveProgress(String filePath, int playDuration, int totalDuration) {
        ContentValues values = new ContentValues();
        values.put("duration", totalDuration);
        values.put("play_duration", playDuration);
        values.put("high_light", 1);
        try {
            // Updates every row whose _path equals filePath exactly; if none matches nothing
            // changes, and any provider error is logged and swallowed.
            PlayerApp.getContext().getContentResolver().update(MediaProvider.EXTERNAL_CONTENT_URI, values, "_path=?", new String[]{filePath});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateVideoSize(String filePath, int width, int height) {
        ContentValues values = new ContentValues();
        values.put("width", width);
        values.put("height", height);
        try {
            PlayerApp.getContext().getContentResolver().update(MediaProvider.EXTERNAL_CONTENT_URI, values, "_path=?", new String[]{filePath});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 按文件夹对视频分组
     *
     * @param videos 视频集合
     */
    public static List<VideoFolder> groupByFolder(List<LocalVideo> videos) {
        List<VideoFolder> videoFolders = new ArrayList<>();
        // Keyed by parent path so all videos in one directory share a folder; folders come out in
        // the map's iteration order, while videos keep their input order. Example:
        // /sdcard/Movies/a.mp4 and b.mp4 give one folder named Movies holding both.
        ArrayMap<String, VideoFolder> videoFolderArrayMap = new ArrayMap<>();
        for (LocalVideo video : videos) {
            String folderPath = new File(video.getPath()).getParent();
            VideoFolder videoFolder = videoFolderArrayMap.get(folderPath);
            if (videoFolder == null) {
                videoFolder = new VideoFolder();
                videoFolder.setPath(folderPath);
                videoFolder.setName(new File(folderPath).getName());
                videoFolderArrayMap.put(folderPath, videoFolder);
            }
            // Links both ways: the video points to its folder and the folder's list holds the
            // video.
            video.setFolder(videoFolder);
            videoFolder.videos.add(video);
        }
        videoFolders.addAll(videoFolderArrayMap.values());
        return videoFolders;
    }

    /**
     * 移除数据库里文件已不存在的视频
     *
     * @param context 上下文
     */
    public static void removeMissingVideos(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaProvider.EXTERNAL_CONTENT_URI, null, null, null, "date_modified desc");
            if (cursor != null) {
                cursor.getCount();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String filePath = cursor.getString(cursor.getColumnIndex("_path"));
                    boolean exists = new File(filePath).exists();
                    if (!exists) {
                        // Removes all rows with this path, not just the current one.
                        context.getContentResolver().delete(MediaProvider.EXTERNAL_CONTENT_URI, "_path=?", new String[]{filePath});
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan at that row; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
