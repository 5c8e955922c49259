// Stand-in for the Tencent GDT ad SDK (com.qq.e): why a load failed.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    /** GDT's "no ad" error code. */
    public static final int NO_AD = 5004;
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    /** Runs a load's "no ad" answer on the main thread, where the SDK calls its listeners. */
    public static void postNoAd(NoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD, "no ad")));
    }

    public interface NoAdListener {
        void onNoAD(AdError error);
    }
}
