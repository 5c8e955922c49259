// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): hands out loaders that find no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    /** Pangle's "no fill" error code. */
    static final int NO_AD = 20001;

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeout) {
                noAd(l);
            }

            @Override
            public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
                noAd(l);
            }

            @Override
            public void loadFeedAd(AdSlot slot, FeedAdListener l) {
                noAd(l);
            }

            @Override
            public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
                noAd(l);
            }
        };
    }

    /** The SDK answers on the main thread. */
    private static void noAd(TTAdNative.ErrorListener l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onError(NO_AD, "no ad"));
    }
}
