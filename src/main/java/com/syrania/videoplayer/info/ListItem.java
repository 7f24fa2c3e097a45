package com.syrania.videoplayer.info;

/**
 * A row of the library list: a video, a folder or an ad.
 */
public class ListItem {
}
