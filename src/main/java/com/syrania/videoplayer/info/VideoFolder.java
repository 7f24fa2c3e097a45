package com.syrania.videoplayer.info;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the library with the videos found in it.
 */
public final class VideoFolder extends ListItem {
    public String path;
    public String name;
    public List<LocalVideo> videos = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
