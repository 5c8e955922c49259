// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): a splash loader that finds no ad.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTSplashAd {
    private TTSplashAdListener listener;

    public TTSplashAd(Activity activity, String adUnitId) {
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread, as the SDK does. */
    public void loadAd(AdSlot slot, PangleNetworkRequestInfo info, TTSplashAdLoadCallback callback, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
    }

    /** Nothing was loaded, so nothing is shown. */
    public void showAd(ViewGroup container) {
    }
}
