// Stand-in for the Etap (BatMobi) ad SDK's EtapNative, which is not served: the ads of one
// successful load, and the views registered to report clicks on them.
package com.etap;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EtapNative {
    private final List<Ad> ads;
    private final IAdListener listener;
    private final List<View> registeredViews = new ArrayList<>();

    EtapNative(List<Ad> ads, IAdListener listener) {
        this.ads = ads;
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    /** A click on view then reports onAdClicked to the load's listener. */
    public void registerView(View view, Ad ad) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        registeredViews.add(view);
    }

    /** Unregisters every view and drops the ads. */
    public void clean() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
        ads.clear();
    }
}
