package com.syrania.videoplayer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.text.TextUtils;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.data.VideoManager;
import com.syrania.videoplayer.util.FileUtils;
import com.syrania.videoplayer.util.LogUtil;
import com.syrania.videoplayer.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps MediaProvider's table in step with the video files on storage. It runs the scans that
 * MediaScanLauncher asks for, one at a time on its own thread, and broadcasts
 * SCAN_FILE_END_ACTION after each. While it runs it rescans when a watched folder changes and,
 * through ScanTimerTask's broadcast, every half hour.
 */
public class MediaScanService extends Service {

    private static final String TAG = "MediaScanService";

    static final String ACTION_SCAN = "com.fg.mv.player.media.SCAN_FILE_ACTION";
    static final String ACTION_SCAN_END = "com.fg.mv.player.media.SCAN_FILE_END_ACTION";
    static final String KEY_OPT = "key_int_opt";
    static final String KEY_PATH = "key_string_path";

    /** Scans all storage. */
    static final int OPT_SCAN_ALL = 16;
    /** Works on the one path given. */
    static final int OPT_PATH = 0x20;
    /** With OPT_PATH: deletes the file and its row. */
    static final int OPT_DELETE = 0x1000;

    private static final int WATCH_MASK = FileObserver.CREATE | FileObserver.DELETE
            | FileObserver.MOVED_FROM | FileObserver.MOVED_TO;
    /** inotify's flag for events on a directory. */
    private static final int IN_ISDIR = 0x40000000;
    private static final long RESCAN_PERIOD = 30 * 60 * 1000L;
    /** Copying a file gives a burst of events; one rescan follows the last of them. */
    private static final long WATCH_DELAY = 3000L;

    private ExecutorService worker;
    private final AtomicBoolean fullScanPending = new AtomicBoolean();
    private final Runnable fullScanTask = new FullScanTask();
    private final Runnable delayedRescan = new DelayedRescan();
    private final BroadcastReceiver timerReceiver = new TimerReceiver();
    private final DirectoryWatcher.FileEventListener watchListener = new WatchListener();
    private ScanTimerTask timerTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();

        IntentFilter filter = new IntentFilter(ACTION_SCAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this app's ScanTimerTask sends it.
            registerReceiver(timerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(timerReceiver, filter);
        }
        timerTask = new ScanTimerTask(this);
        MainHandler.getTimer().schedule(timerTask, RESCAN_PERIOD, RESCAN_PERIOD);

        DirectoryWatcher.getInstance().addListener(watchListener);
        // Listing the folders and finding the second storage run commands and walk the disk, so
        // the watches are set up on the worker.
        worker.execute(new WatchStorageTask());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SCAN.equals(intent.getAction())) {
            int opt = intent.getIntExtra(KEY_OPT, OPT_SCAN_ALL);
            if ((opt & OPT_PATH) != 0) {
                worker.execute(new PathScanTask(intent.getStringExtra(KEY_PATH), opt));
            } else {
                requestFullScan();
            }
        }
        // Stays running to watch storage.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timerReceiver);
        timerTask.cancel();
        MainHandler.getHandler().removeCallbacks(delayedRescan);
        worker.shutdownNow();
        DirectoryWatcher watcher = DirectoryWatcher.getInstance();
        watcher.removeListener(watchListener);
        watcher.stopAll();
    }

    /**
     * Queues a scan of all storage unless one is already waiting to start; a request made while
     * a scan runs queues the next one, which sees what the running one missed.
     */
    void requestFullScan() {
        if (fullScanPending.compareAndSet(false, true)) {
            try {
                worker.execute(fullScanTask);
            } catch (RuntimeException e) {
                // The service is being destroyed.
                fullScanPending.set(false);
            }
        }
    }

    private static List<File> getStorageRoots() {
        List<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsoluteFile());
        String second = StorageUtils.getStoragePath();
        if (!TextUtils.isEmpty(second)) {
            roots.add(new File(second).getAbsoluteFile());
        }
        return roots;
    }

    /**
     * Adds a row for every video file under the storage roots that has none, refreshes rows of
     * files whose size or date changed, then drops rows of files that are gone. Hidden and
     * .nomedia folders are scanned too: the list leaves them out at read time.
     */
    private void scanAll() {
        ContentResolver resolver = getContentResolver();
        // path -> {size, date_modified} of the rows already in the table
        Map<String, long[]> known = new HashMap<>();
        Cursor cursor = resolver.query(MediaProvider.EXTERNAL_CONTENT_URI,
                new String[]{"_path", "_size", "date_modified"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    known.put(cursor.getString(0), new long[]{cursor.getLong(1), cursor.getLong(2)});
                }
            } finally {
                cursor.close();
            }
        }

        List<ContentValues> added = new ArrayList<>();
        Set<String> visited = new HashSet<>();
        DirectoryWatcher watcher = DirectoryWatcher.getInstance();
        ArrayDeque<File> pending = new ArrayDeque<>(getStorageRoots());
        while (!pending.isEmpty()) {
            File dir = pending.pop();
            // The canonical path stops loops through links and a second root inside the first.
            try {
                if (!visited.add(dir.getCanonicalPath())) {
                    continue;
                }
            } catch (IOException e) {
                continue;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            if (!dir.isHidden()) {
                // Folders made since the last scan are watched from now on; known ones are skipped.
                watcher.watchPath(dir.getAbsolutePath(), WATCH_MASK, false);
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    pending.push(file);
                } else if (FileUtils.getMimeType(file.getName()) != null) {
                    String path = file.getAbsolutePath();
                    long[] row = known.get(path);
                    if (row == null) {
                        added.add(buildValues(file));
                    } else if (row[0] != file.length() || row[1] != file.lastModified() / 1000) {
                        // Found while still being copied, or changed since.
                        ContentValues values = buildValues(file);
                        values.remove("date_added");
                        resolver.update(MediaProvider.EXTERNAL_CONTENT_URI, values, "_path=?",
                                new String[]{path});
                    }
                }
            }
        }
        if (!added.isEmpty()) {
            resolver.bulkInsert(MediaProvider.EXTERNAL_CONTENT_URI,
                    added.toArray(new ContentValues[added.size()]));
        }
        VideoManager.removeMissingVideos(this);
        LogUtil.info(TAG, "scan done, %d added", added.size());
    }

    /**
     * With OPT_DELETE the file and its row are deleted. Without it (0x2000, or OPT_PATH alone)
     * the path's row is made to match the file: added when it is a video file, dropped when the
     * file is gone.
     */
    private void scanPath(String path, int opt) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        File file = new File(path);
        String[] args = new String[]{path};
        if ((opt & OPT_DELETE) != 0) {
            if (!file.exists() || file.delete()) {
                resolver.delete(MediaProvider.EXTERNAL_CONTENT_URI, "_path=?", args);
            } else {
                LogUtil.error(TAG, "cannot delete %s", path);
            }
        } else if (!file.exists()) {
            resolver.delete(MediaProvider.EXTERNAL_CONTENT_URI, "_path=?", args);
        } else if (file.isFile() && FileUtils.getMimeType(file.getName()) != null
                && !isKnown(resolver, path)) {
            resolver.insert(MediaProvider.EXTERNAL_CONTENT_URI, buildValues(file));
        }
    }

    private static boolean isKnown(ContentResolver resolver, String path) {
        Cursor cursor = resolver.query(MediaProvider.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_path=?", new String[]{path}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * A new row for the file: the title is the file name, dates are in seconds, and the size and
     * length come from the file itself.
     */
    private static ContentValues buildValues(File file) {
        String path = file.getAbsolutePath();
        VideoManager.VideoMetadata metadata = VideoManager.extractMetadata(path);
        ContentValues values = new ContentValues();
        values.put("_path", path);
        values.put("_display_name", file.getName());
        values.put("mime_type", FileUtils.getMimeType(file.getName()));
        values.put("_size", file.length());
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("duration", metadata.duration);
        values.put("width", metadata.width);
        values.put("height", metadata.height);
        return values;
    }

    private void sendScanEnd() {
        sendBroadcast(new Intent(ACTION_SCAN_END));
    }

    private final class FullScanTask implements Runnable {
        @Override
        public void run() {
            fullScanPending.set(false);
            try {
                scanAll();
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "scan failed: %s", e);
            } finally {
                sendScanEnd();
            }
        }
    }

    private final class PathScanTask implements Runnable {
        private final String path;
        private final int opt;

        PathScanTask(String path, int opt) {
            this.path = path;
            this.opt = opt;
        }

        @Override
        public void run() {
            try {
                scanPath(path, opt);
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "scan of %s failed: %s", path, e);
            } finally {
                sendScanEnd();
            }
        }
    }

    private static final class WatchStorageTask implements Runnable {
        @Override
        public void run() {
            for (File root : getStorageRoots()) {
                DirectoryWatcher.getInstance().watchPath(root.getAbsolutePath(), WATCH_MASK, true);
            }
        }
    }

    private final class DelayedRescan implements Runnable {
        @Override
        public void run() {
            requestFullScan();
        }
    }

    /**
     * Called on the observer's thread. Only video files and folders matter to the library.
     */
    private final class WatchListener implements DirectoryWatcher.FileEventListener {
        @Override
        public void onFileEvent(int event, String path) {
            if ((event & WATCH_MASK) == 0) {
                return;
            }
            if ((event & IN_ISDIR) != 0 || FileUtils.getMimeType(new File(path).getName()) != null
                    || new File(path).isDirectory()) {
                MainHandler.getHandler().removeCallbacks(delayedRescan);
                MainHandler.getHandler().postDelayed(delayedRescan, WATCH_DELAY);
            }
        }
    }

    /**
     * Receives ScanTimerTask's broadcast.
     */
    private final class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestFullScan();
        }
    }
}
