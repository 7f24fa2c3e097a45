// Stand-in for the Etap (BatMobi) ad SDK's EtapBuild, which is not served: one load request for
// EtapLib.load.
package com.etap;

import android.content.Context;

public class EtapBuild {
    final String placementId;
    final int adType;
    final IAdListener listener;
    final String[] creatives;
    final int adsNum;

    private EtapBuild(Builder builder) {
        placementId = builder.placementId;
        adType = builder.adType;
        listener = builder.listener;
        creatives = builder.creatives;
        adsNum = builder.adsNum;
    }

    public static class Builder {
        private final String placementId;
        private final int adType;
        private final IAdListener listener;
        private String[] creatives = new String[0];
        private int adsNum;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public Builder setCreatives(String... creatives) {
            this.creatives = creatives;
            return this;
        }

        /** At most this many ads; 0 (unset) takes the number given to EtapLib.init. */
        public Builder setAdsNum(int adsNum) {
            this.adsNum = adsNum;
            return this;
        }

        public EtapBuild build() {
            return new EtapBuild(this);
        }
    }
}
