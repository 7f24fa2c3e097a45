/*
 * Callback by which an ad handler reports a load result and clicks.
 */
package com.syrania.videoplayer.ad;

import android.view.View;

public interface AdCallback {
    void onAdResult(boolean success, AdData data, View view);
    void onClicked();
}
