/*
 * Provides path helpers for media files: extension and MIME lookup, symbolic-link detection and
 * directory creation. getMimeType looks up the upper-cased text after the last dot in a static
 * extension table, and isMp4 builds on it.
 */
package com.syrania.videoplayer.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class FileUtils {

    /**
     * Keys are upper-case extensions, and several map to one type: MP4 and M4V both give
     * video/mp4, and WEBM shares video/x-matroska with MKV.
     */
    private static HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("M1V", "video/mpeg");
        MIME_TYPES.put("MP2", "video/mpeg");
        MIME_TYPES.put("MPE", "video/mpeg");
        MIME_TYPES.put("MPG", "video/mpeg");
        MIME_TYPES.put("MPEG", "video/mpeg");
        MIME_TYPES.put("MP4", "video/mp4");
        MIME_TYPES.put("M4V", "video/mp4");
        MIME_TYPES.put("3GP", "video/3gpp");
        MIME_TYPES.put("3GPP", "video/3gpp");
        MIME_TYPES.put("3G2", "video/3gpp2");
        MIME_TYPES.put("3GPP2", "video/3gpp2");
        MIME_TYPES.put("MKV", "video/x-matroska");
        MIME_TYPES.put("WEBM", "video/x-matroska");
        MIME_TYPES.put("MTS", "video/mp2ts");
        MIME_TYPES.put("TS", "video/mp2ts");
        MIME_TYPES.put("TP", "video/mp2ts");
        MIME_TYPES.put("WMV", "video/x-ms-wmv");
        MIME_TYPES.put("ASF", "video/x-ms-asf");
        MIME_TYPES.put("ASX", "video/x-ms-asf");
        MIME_TYPES.put("FLV", "video/x-flv");
        MIME_TYPES.put("MOV", "video/quicktime");
        MIME_TYPES.put("QT", "video/quicktime");
        MIME_TYPES.put("RM", "video/x-pn-realvideo");
        MIME_TYPES.put("RMVB", "video/x-pn-realvideo");
        MIME_TYPES.put("VOB", "video/dvd");
        MIME_TYPES.put("AVI", "video/x-divx");
        MIME_TYPES.put("OGV", "video/ogg");
        MIME_TYPES.put("OGG", "video/ogg");
        MIME_TYPES.put("VIV", "video/vnd.vivo");
        MIME_TYPES.put("VIVO", "video/vnd.vivo");
        MIME_TYPES.put("WTV", "video/wtv");
        MIME_TYPES.put("AVS", "video/avs-video");
        MIME_TYPES.put("YUV", "video/x-raw-yuv");
    }

    /**
     * Returns file extesion ("jpg", "png", etc), lower-cased. <br/>
     * Returns null if no extension found.
     */
    public static String getFileExtension(String path) {
        if (path != null) {
            int dot = path.lastIndexOf(".");
            // dot > 0 rejects a path whose only dot is its first character, so ".nomedia" gives
            // null. "clip.MKV" gives "mkv", and a trailing dot gives an empty string.
            if (dot > 0) {
                return path.substring(dot + 1, path.length()).toLowerCase();
            }
        }
        return null;
    }

    public static boolean isSymbolicLink(File file) throws IOException {
        if (file.getParent() != null) {
            File fileInCanonicalDir;
            // Resolving only the parent first makes links in ancestor directories irrelevant. Any
            // remaining difference between canonical and absolute forms comes from the last path
            // element being a link.
            File canonicalDir = file.getParentFile().getCanonicalFile();
            fileInCanonicalDir = new File(canonicalDir, file.getName());
            return !fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile());
        }
        // With no parent, the whole path is compared, so any link it resolves through counts.
        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // Returns true only when this call created the directory. An existing path, directory
            // or not, gives false, as does a failed mkdirs.
            return dir.mkdirs();
        }
        return false;
    }

    public static String getMimeType(String path) {
        // The dot may fall in a directory name: "/a.b/clip" looks up "B/CLIP" and gets null. A
        // path with no dot or with an unknown extension also gives null, while "movie.Mp4" looks
        // up "MP4".
        int dot = path.lastIndexOf(".");
        if (dot < 0)
            return null;
        return MIME_TYPES.get(path.substring(dot + 1).toUpperCase());
    }

    /**
     * True for .mp4 and .m4v in any letter case.
     */
    public static boolean isMp4(String path) {
        return "video/mp4".equals(getMimeType(path));
    }
}
