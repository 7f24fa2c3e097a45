// Stand-in for the Etap (BatMobi) ad SDK's EtapAdType, which is not served: the ad formats, each
// with the int code a load request carries.
package com.etap;

public enum EtapAdType {
    NATIVE(1);

    private final int type;

    EtapAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
