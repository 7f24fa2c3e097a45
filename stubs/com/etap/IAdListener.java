// Stand-in for the Etap (BatMobi) ad SDK's IAdListener, which is not served: the callbacks of one
// load request.
package com.etap;

public interface IAdListener {
    /** etapNative is an EtapNative holding the loaded ads. */
    void onAdLoadFinish(Object etapNative);

    void onAdError(AdError adError);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
