// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): why a load failed.
package com.bytedance.msdk.api;

public class AdError {
    /** The code a load reports when no ad is found. */
    public static final int ERROR_CODE_NO_AD = 20005;
    public int code, thirdSdkErrorCode;
    public String message, thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
