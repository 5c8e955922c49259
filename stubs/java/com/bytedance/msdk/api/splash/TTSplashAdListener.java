// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): events of a shown splash ad.
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {
    void onAdClicked();

    void onAdShow();

    void onAdDismiss();

    void onAdSkip();
}
