package com.syrania.videoplayer.service;

import android.os.FileObserver;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide singleton that maps watched paths to observers and fans every observed event out to
 * all registered listeners.
 */
public final class DirectoryWatcher {

    public interface FileEventListener {
        void onFileEvent(int obsEvent, String obsPath);
    }

    private static DirectoryWatcher instance;

    /**
     * Keys are the exact path strings given, so "/a" and "/a/" count as two separate watches.
     */
    private HashMap<String, WatchObserver> watchedPaths = new HashMap<String, WatchObserver>();
    /**
     * A set, so adding the same listener twice keeps only one entry.
     */
    private HashSet<FileEventListener> listeners = new HashSet<FileEventListener>();

    private DirectoryWatcher() {
        // Nothing to do on init
    }

    /**
     * Lazily created; synchronized so concurrent first calls still share one instance.
     */
    public static synchronized DirectoryWatcher getInstance() {
        if (instance == null) {
            instance = new DirectoryWatcher();
        }

        return instance;
    }

    // Adds an event listener to this instance
    public final synchronized void addListener(FileEventListener newLsnr) {
        listeners.add(newLsnr);
    }

    // Removes an event listener from this instance
    public final synchronized void removeListener(FileEventListener rmvLsnr) {
        listeners.remove(rmvLsnr);
    }

    // Watch the given path, optionally descending into non-hidden subdirectories
    public final synchronized void watchPath(String pathToWatch, int mask,
                                             boolean recursive) {
        // If path isn't already watched
        if (!watchedPaths.containsKey(pathToWatch)) {
            // An already watched path is skipped whole, subdirectories included, so repeated calls
            // do not stack observers.
            File watchedFile = new File(pathToWatch);
            boolean isDirectory = watchedFile.isDirectory();

            // start watching it using an observer
            WatchObserver newObserver = new WatchObserver(pathToWatch, mask,
                    isDirectory);
            // Register the observer to this instance
            watchedPaths.put(pathToWatch, newObserver);
            // Tell the observer to begin
            newObserver.startWatching();

            // Only directories present now are descended into; directories created later are not
            // watched.
            if (isDirectory && recursive) { // if recursive requested
                // listFiles returns null when the path cannot be listed, and the loop then runs
                // zero times.
                File[] pathFiles = watchedFile.listFiles(); // gather files in
                // the folder
                for (int iterator = 0; (pathFiles != null)
                        && (iterator < pathFiles.length); iterator++) {
                    // if file is directory, watch it recursively
                    if ((!pathFiles[iterator].isHidden())
                            && (pathFiles[iterator].isDirectory())) {
                        // Hidden directories are skipped along with everything below them.
                        watchPath(pathFiles[iterator].getAbsolutePath(), mask,
                                recursive);
                    }
                }
            }
        }
    }

    // stops and clears all observer
    public final synchronized void stopAll() {
        Set<String> watchedPathSet = watchedPaths.keySet();
        for (String obsKey : watchedPathSet) { // run through map keys and stop
            // all observers
            WatchObserver obs = watchedPaths.get(obsKey);
            obs.stopWatching();
        }
        // Observers are stopped before the map is cleared; registered listeners are kept.
        watchedPaths.clear();
    }

    // Observer class that iterates over our listeners, notifying them of
    // events.
    private final class WatchObserver extends FileObserver {

        private String rootPath = ""; // root directory for this observer

        public WatchObserver(String path, int mask, boolean dir) {
            super(path, mask);
            if (dir) {
                rootPath = path; // if directory assign to root (all files under
                // it)
            }
        }

        /**
         * FileObserver delivers events on its own thread, so listeners are called off the main
         * thread.
         */
        @Override
        public final void onEvent(int event, String path) {
            // ignore events that carry no path
            if (path != null) {
                // update each listener, under the lock that addListener and removeListener take
                synchronized (DirectoryWatcher.this) {
                    Iterator<FileEventListener> lsnrIter = listeners.iterator();
                    while (lsnrIter.hasNext()) {
                        FileEventListener currentListener = lsnrIter.next();
                        currentListener.onFileEvent(event, rootPath
                                + File.separator + path);
                    }
                }
            }
        }
    }
}
