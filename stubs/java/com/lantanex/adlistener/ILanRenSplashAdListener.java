// Stand-in for the LanRen ad aggregator SDK (com.lantanex): events of a splash load.
package com.lantanex.adlistener;

import com.lantanex.adManager.LoadAdError;
import com.lantanex.adSource.ISplashProvider;

import java.util.List;

public interface ILanRenSplashAdListener {
    void onAdLoad(ISplashProvider ad);

    void onAdLoadList(List<ISplashProvider> ads);

    void onAdExpose();

    void onAdError(LoadAdError error);

    void onAdClose();

    void onAdClick();

    void onAdClickSkip();
}
