/*
 * Wraps one express interstitial from the bytedance openadsdk SDK as an AdControl of type "tt".
 * loadAd requests one square template ad, and onError or onNativeExpressAdLoad sets canShow and
 * reports through loadOver. Showing takes two steps: show attaches this class as the interaction
 * listener and starts rendering, and the ad appears only when onRenderSuccess fires. Dismissal and
 * render failure both report a close.
 */
package third.ad.tools.interstitial;

import acore.tools.ToolsDevice;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TtIsAd extends BaseAdControl implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {

    TTNativeExpressAd ttNativeExpressAd;

    protected TtIsAd(Activity act, String adid) {
        super(act, adid, "tt");
    }


    @Override
    public void loadAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(act);
        // The requested size is the screen width in dp minus 40, used for both sides: a width of
        // 360 dp asks for a 320 × 320 dp view.
        int adSizeDp = ToolsDevice.getWidthDP() - 40;
        Log.d(TAG, "loadAd: " + adSizeDp + "," + adSizeDp);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adid) //广告ID
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(adSizeDp, adSizeDp) //期望模板广告view的size,单位dp
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, this);
    }

    @Override
    public void onError(int i, String s) {
        canShow = false;
        loadOver(type);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Only the first ad is used, since the slot asks for one; canShow becomes true only when
        // that ad is non-null.
        if ((ttNativeExpressAd = list.get(0)) != null) {
            canShow = true;
        }
        loadOver(type);
    }

    @Override
    public void show() {
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.setExpressInteractionListener(this);
            ttNativeExpressAd.render();
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void onDestroy() {
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
    }

    @Override
    public void onAdDismiss() {
        if (onAdClosedCallback != null) {
            onAdClosedCallback.onClosed(type);
        }
    }

    @Override
    public void onAdClicked(View view, int i) {

    }

    @Override
    public void onAdShow(View view, int i) {

    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        if (onAdClosedCallback != null) {
            onAdClosedCallback.onClosed(type);
        }
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        // Rendering reports back through this callback, so the host activity is checked again
        // before the ad is shown on it.
        if (ttNativeExpressAd != null && act != null && !act.isFinishing()) {
            ttNativeExpressAd.showInteractionExpressAd(act);
        }
    }
}
