// Stand-in for the LanRen ad aggregator SDK (com.lantanex): events of an express load.
package com.lantanex.adlistener;

import com.lantanex.adManager.LoadAdError;
import com.lantanex.adSource.IExpressProvider;

import java.util.List;

public interface ILanRenExpressAdListener {
    void onAdLoad(IExpressProvider ad);

    void onAdLoadList(List<IExpressProvider> ads);

    void onAdError(LoadAdError error);

    void onAdRenderSuccess(IExpressProvider ad);

    void onAdExpose();

    void onAdClose(IExpressProvider ad);

    void onAdClick();

    void onAdClose();
}
