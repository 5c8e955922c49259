// Stand-in for the Tencent GDT ad SDK (com.qq.e): an interstitial loader that finds no ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener l) {
        mediaListener = l;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD() {
        AdError.postNoAd(listener);
    }

    /** No ad was received, so there is none to show. */
    public boolean isValid() {
        return false;
    }

    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }
}
