// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): a loaded native ad (never handed out: no ad is found).
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.TTDislikeCallback;

public interface TTNativeAd {
    void destroy();

    boolean hasDislike();

    void setDislikeCallback(Activity activity, TTDislikeCallback callback);

    void setTTNativeAdListener(TTNativeExpressAdListener listener);

    void setTTVideoListener(TTVideoListener listener);

    void render();

    View getExpressView();
}
