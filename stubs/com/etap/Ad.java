// Stand-in for the Etap (BatMobi) ad SDK's Ad, which is not served: one native ad built from its
// assets, so tests can put it in the EtapLib inventory.
package com.etap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";
    public static final String AD_CREATIVE_SIZE_320X200 = "320x200";

    private final String name;
    private final String description;
    private final String icon;
    private final List<String> creatives1200x627 = new ArrayList<>();

    /** creative1200x627 may be null: the ad then has no creative. */
    public Ad(String name, String description, String icon, String creative1200x627) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        if (creative1200x627 != null) {
            creatives1200x627.add(creative1200x627);
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /** The creative urls of one size; an empty list for a size the ad does not have. */
    public List<String> getCreatives(String size) {
        if (AD_CREATIVE_SIZE_1200x627.equals(size)) {
            return Collections.unmodifiableList(creatives1200x627);
        }
        return Collections.emptyList();
    }
}
