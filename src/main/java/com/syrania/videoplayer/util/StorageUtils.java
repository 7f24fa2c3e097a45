/*
 * Finds a writable storage mount other than the primary external storage and caches its path with
 * a trailing separator. getStoragePath runs findStoragePath, which parses the output of the df
 * command, measures each candidate with getTotalSpace and skips any whose size matches the primary
 * volume. The scanned flag limits the df scan to one run per process, while a found path is
 * rechecked on each call. While the primary volume reports MEDIA_CHECKING, the cached value is
 * returned untested.
 */
package com.syrania.videoplayer.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageUtils {

    /**
     * Empty until a mount is found, after which it holds the chosen path ending in a separator.
     */
    private static String storagePath = "";
    private static String TAG = StorageUtils.class.getSimpleName();
    private static boolean scanned = false;

    public StorageUtils() {
    }

    private static String findStoragePath() {
        // While the volume is checking, the cached value, possibly empty, is returned without any
        // test.
        if (isStorageChecking()) {
            return storagePath;
        }
        if (!TextUtils.isEmpty(storagePath)) {
            File outerFile = new File(storagePath);
            // A cached path that has vanished or reports no space yields "" for this call but
            // stays cached, so it is returned again once it is back.
            if (getTotalSpace(storagePath) == 0 || !outerFile.exists()) {
                return "";
            }
            return storagePath;
        }
            // After one scan with no result, the method keeps returning "" instead of running df
            // again.
            if (scanned) {
                return storagePath;
            }
        scanned = true;
        String outerPath = Environment.getExternalStorageDirectory().getPath();
        // A primary path that already ends in "/" is blanked. Otherwise a separator is appended,
        // and the path is blanked if the volume is checking or reports no space, which leaves
        // outerSpace at 0.
        if (outerPath == null || outerPath.endsWith("/")) {
            if (outerPath != null) {
                outerPath = "";
            }
        } else {
            outerPath = outerPath+"/";
            if (isStorageChecking()) {
                outerPath = "";
            } else if (getTotalSpace(outerPath) == 0) {
                outerPath = "";
            }
        }
        long outerSpace = getTotalSpace(outerPath);
        Runtime runtime = Runtime.getRuntime();
        // An IOException, including one from isSymbolicLink, ends the scan early and keeps
        // whatever path was found so far.
        try {
            // parse the mount points listed by "df"
            Process proc = runtime.exec("df");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                proc.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Log.d(TAG, "line:" + line);
                // Lines are split on single spaces, so every token is tested; only tokens starting
                // with /mnt or /storage are mount-point candidates.
                String[] tokens = line.split(" ");
                if (tokens != null) {
                    for (int i = 0; i < tokens.length; i++) {
                        String pointString = tokens[i].trim();
                        if (pointString.startsWith(File.separator + "mnt")
                                || pointString.startsWith(File.separator + "storage")) {
                            // Trailing colons are stripped, so a token such as "/storage/sdcard1:"
                            // becomes "/storage/sdcard1".
                            while (pointString.endsWith(":")) {
                                    pointString = pointString.substring(0, pointString.length() - 1);
                            }
                            String pointPath = pointString;
                            if (!pointPath.endsWith(File.separator)) {
                                pointPath = pointPath + File.separator;
                            }
                            if (!outerPath.endsWith(File.separator)) {
                                outerPath = outerPath + File.separator;
                            }
                            // Both sides carry a trailing separator here, so the primary volume
                            // matches whether df printed it with or without one.
                            if (outerPath.equals(pointPath) || "/mnt/secure/asec".equals(pointString)) {
                                continue;
                            }
                            long space = getTotalSpace(pointString);
                            // A mount with the same total size as the primary is taken to be the
                            // same volume seen through another path.
                            if (space == 0 || space == outerSpace || space <= 0) {
                                continue;
                            }
                            File pointFile = new File(pointString);
                            if (!FileUtils.isSymbolicLink(pointFile) && pointFile.exists() && pointFile.canRead()
                                    && pointFile.canWrite()) {
                                // Later matches overwrite earlier ones, so the last qualifying
                                // mount in df order wins.
                                storagePath = pointString;
                                if (!storagePath.endsWith(File.separator)) {
                                    storagePath = storagePath + File.separator;
                                }
                            }
                        }
                    }
                }
            }
            proc.destroy();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return storagePath;
    }

    public static String getStoragePath() {
        return findStoragePath();
    }

    private static boolean isStorageChecking() {
        boolean isChecking = false;
            try {
                // An IllegalArgumentException from the state query is printed and treated as not
                // checking.
                isChecking = Environment.MEDIA_CHECKING.equalsIgnoreCase(Environment.getExternalStorageState());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return isChecking;
    }

    private static long getTotalSpace(String path) {
        long lSize = 0L;
        if (TextUtils.isEmpty(path)) {
            return lSize;
        }
        File f = new File(path);
        boolean isSymbolic = false;
        try {
            isSymbolic = FileUtils.isSymbolicLink(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing path, a plain file or a symbolic link counts as size 0. An IOException while
        // testing for a link is treated as no link.
        if ((!f.exists()) || (!f.isDirectory()) || isSymbolic) {
            return lSize;
        }
        StatFs statFS = new StatFs(path);
        long nTotalBlocks = statFS.getBlockCount();
        long nBlocSize = statFS.getBlockSize();
        // Both factors are longs, so the product does not overflow int: 1,000,000 blocks of 4096
        // bytes gives 4,096,000,000.
        lSize = nBlocSize * nTotalBlocks;
        return lSize;
    }
}
