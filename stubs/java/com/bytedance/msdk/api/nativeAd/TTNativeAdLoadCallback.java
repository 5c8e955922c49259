// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): the native load result ("Fial" is the SDK's spelling).
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface TTNativeAdLoadCallback {
    void onAdLoaded(List<TTNativeAd> ads);

    void onAdLoadedFial(AdError error);
}
