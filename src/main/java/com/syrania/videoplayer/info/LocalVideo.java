/*
 * Holds one library row as plain public fields. A video travels between components as a
 * Parcelable, and because equality goes by path, a video can be found in lists, as
 * VideoClickListener does with indexOf.
 */
package com.syrania.videoplayer.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the library. Two videos are the same when their paths are. The folder is not
 * parcelled.
 */
public final class LocalVideo extends ListItem implements Parcelable {
    public int id;
    public String path;
    public String title;
    public String mimeType;
    public long size;
    public long dateAdded;
    public long dateModified;
    public long duration;
    /**
     * The saved playback position in ms; 0 when there is none.
     */
    public long progress;
    /**
     * True while the video has no play record.
     */
    public boolean highlighted;
    public int width;
    public int height;
    public VideoFolder folder;

    public LocalVideo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one method without
     * the other shifts every later field.
     */
    private LocalVideo(Parcel in) {
        id = in.readInt();
        path = in.readString();
        title = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        duration = in.readLong();
        progress = in.readLong();
        // The boolean travels as an int: 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        highlighted = in.readInt() != 0;
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(path);
        out.writeString(title);
        out.writeString(mimeType);
        out.writeLong(size);
        out.writeLong(dateAdded);
        out.writeLong(dateModified);
        out.writeLong(duration);
        out.writeLong(progress);
        out.writeInt(highlighted ? 1 : 0);
        out.writeInt(width);
        out.writeInt(height);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Parcel readers build videos through CREATOR, which calls the private Parcel constructor.
     */
    public static final Creator<LocalVideo> CREATOR = new Creator<LocalVideo>() {
        @Override
        public LocalVideo createFromParcel(Parcel in) {
            return new LocalVideo(in);
        }

        @Override
        public LocalVideo[] newArray(int size) {
            // Only allocates; every slot stays null.
            return new LocalVideo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // With a null path this video equals no object, itself included; a video on the other side
        // with a null path never matches either.
        return o instanceof LocalVideo && path != null && path.equals(((LocalVideo) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash comes from path alone, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    public String getPath() {
        return path;
    }

    /**
     * The setters only assign; none checks its value, so a negative size or duration is stored as
     * given.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFolder(VideoFolder folder) {
        this.folder = folder;
    }
}
