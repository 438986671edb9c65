// Stand-in for the ad mediation SDK, which is not rebuilt here: an error code and its message.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int LOAD_NO_UNIT = -100;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
