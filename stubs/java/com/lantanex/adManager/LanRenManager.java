// Stand-in for the LanRen ad aggregator SDK (com.lantanex): every load answers "no ad".
package com.lantanex.adManager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lantanex.adlistener.ILanRenExpressAdListener;
import com.lantanex.adlistener.ILanRenSplashAdListener;

public class LanRenManager {
    private static final LanRenManager instance = new LanRenManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static LanRenManager getInstance() {
        return instance;
    }

    /**
     * The activity and container are ignored here, so no splash view is ever added to the
     * container.
     */
    public void loadSplash(Activity activity, String adId, ViewGroup container, ILanRenSplashAdListener listener) {
        main.post(() -> listener.onAdError(new LoadAdError(adId)));
    }

    /**
     * The context and param are ignored; only adId reaches the error.
     */
    public void loadExpress(Context context, String adId, LrAdParam param, ILanRenExpressAdListener listener) {
        main.post(() -> listener.onAdError(new LoadAdError(adId)));
    }
}
