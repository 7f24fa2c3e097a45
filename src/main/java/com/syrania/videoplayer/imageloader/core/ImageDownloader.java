package com.syrania.videoplayer.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The loader's downloader, which also makes thumbnails of local video files named by the
 * videofile:// scheme.
 */
public class ImageDownloader extends BaseImageDownloader {
    public enum Scheme {
        VIDEOFILE("videofile://");

        private final String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }

        public final String wrap(String path) {
            return prefix + path;
        }
    }

    public ImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        String prefix = Scheme.VIDEOFILE.prefix;
        if (!imageUri.startsWith(prefix)) {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        // MINI_KIND asks the platform for a small thumbnail; the platform returns null when the
        // file cannot be decoded.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(imageUri.substring(prefix.length()),
                MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumb == null) {
            // Throwing makes the load fail instead of yielding an empty image.
            throw new IOException("no thumbnail for " + imageUri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is re-encoded at JPEG quality 90 because the loader reads images from a
        // stream, and it is recycled once its bytes are copied.
        thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
        thumb.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }
}
