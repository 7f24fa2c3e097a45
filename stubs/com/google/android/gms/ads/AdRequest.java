// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served: an ad request carries
// nothing here, since the stand-in serves ads from its in-process inventory.
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code given to onAdFailedToLoad when the inventory has no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
