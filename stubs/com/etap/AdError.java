// Stand-in for the Etap (BatMobi) ad SDK's AdError, which is not served: why a load failed.
package com.etap;

public class AdError {
    private final String msg;

    AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
