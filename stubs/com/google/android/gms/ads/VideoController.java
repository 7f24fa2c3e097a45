// Stand-in for the Google Mobile Ads SDK's VideoController, which is not served: stand-in native
// ads carry a headline, texts and images only, never a video asset.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
