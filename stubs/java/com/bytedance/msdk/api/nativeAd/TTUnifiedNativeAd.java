// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): a native ad loader that finds no ad.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final String adUnitId;
    private final List<String> loadInfo = new ArrayList<>();

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers on the main thread, as the SDK does. */
    public void loadAd(AdSlot slot, TTNativeAdLoadCallback callback) {
        AdError error = new AdError(AdError.ERROR_CODE_NO_AD, "no ad");
        loadInfo.add(adUnitId + ": " + error.code + " " + error.message);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoadedFial(error));
    }

    /** One line per load of this unit, with its outcome. */
    public List<String> getAdLoadInfoList() {
        return loadInfo;
    }
}
