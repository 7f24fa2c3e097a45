// Stand-in for the Etap (BatMobi) ad SDK's EtapAdConfig, which is not served: app-wide defaults
// given to EtapLib.init.
package com.etap;

public class EtapAdConfig {
    int adsNum;
    String[] creatives = new String[0];
    String channel;

    public void setAdsNum(int adsNum) {
        this.adsNum = adsNum;
    }

    public void setCreatives(String... creatives) {
        this.creatives = creatives;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
