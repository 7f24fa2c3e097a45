/*
 * Flattens one etap Ad into plain display fields: title, description, icon URL, one creative URL
 * and a call-to-action label read from string resources. The constructor scans the large creative
 * list for the first URL for which DeviceUtils.isNullOrEmpty is false. Only when that finds
 * nothing does it scan the small list the same way, so creativeUrl can stay null. Getters only
 * read the fields, and index is always 0 from the public constructor.
 */
package com.syrania.videoplayer.ad;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.util.DeviceUtils;
import com.etap.Ad;

import java.util.List;

public final class AdData {
    protected String title;
    protected String ctaText;
    protected String description;
    protected String iconUrl;
    protected String creativeUrl;
    protected int index;

    /**
     * Leaves every field null and index 0; nothing in this class calls it.
     */
    private AdData() {
    }

    public AdData(Ad ad) {
        index = 0;
        title = ad.getName();
        description = ad.getDescription();
        iconUrl = ad.getIcon();

        // first non-empty large creative, falling back to the small size
        List<String> creativeUrls = ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
        if (creativeUrls != null && creativeUrls.size() > 0) {
            for (String url : creativeUrls) {
                if (!DeviceUtils.isNullOrEmpty(url)) {
                    creativeUrl = url;
                    break;
                }
            }
        }

        // Reached when the large list was null, empty or had no accepted entry. For example, a
        // large list with no accepted URL and a small list whose first accepted URL is u gives
        // creativeUrl u.
        if (DeviceUtils.isNullOrEmpty(creativeUrl)) {
            creativeUrls = ad.getCreatives(Ad.AD_CREATIVE_SIZE_320X200);
            if (creativeUrls != null && creativeUrls.size() > 0) {
                for (String url : creativeUrls) {
                    if (!DeviceUtils.isNullOrEmpty(url)) {
                        creativeUrl = url;
                        break;
                    }
                }
            }

            ctaText = PlayerApp.getContext().getString(R.string.have_a_look);
        } else {
            ctaText = PlayerApp.getContext().getString(R.string.have_a_look);
        }
    }

    public final String getTitle() {
        return title;
    }

    public final String getCtaText() {
        return ctaText;
    }

    public final String getDescription() {
        return description;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getCreativeUrl() {
        return creativeUrl;
    }

    public final int getIndex() {
        return index;
    }
}
