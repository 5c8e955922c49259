/*
 * Wraps one unified interstitial ad from the com.qq.e SDK as an AdControl of type "gdt". The
 * constructor builds the SDK object with this class as both its ad listener and its media
 * listener. loadAd starts the request, and the SDK later calls onADReceive or onNoAD, which set
 * canShow and report through loadOver. Exposure sets hasShown; closing sets closed and notifies
 * the close callback.
 */
package third.ad.tools.interstitial;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class GdtIsAd extends BaseAdControl implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private UnifiedInterstitialAD iad;

    protected GdtIsAd(Activity act, String adid) {
        super(act, adid, "gdt");
        iad = new UnifiedInterstitialAD(act, adid, this);
        iad.setMediaListener(this);
    }

    @Override
    public void loadAd() {
        if (iad == null) return;
        setVideoOption();
        iad.loadAD();
    }

    /**
     * 调用loadAD()之前可调用 setVideoOption 来设置广告的视频选项
     */
    private void setVideoOption() {
        VideoOption videoOption = new VideoOption
                .Builder()
                .setAutoPlayMuted(true)
                .build();
        iad.setVideoOption(videoOption);
    }

    @Override
    public void show() {
        // Shows only when the SDK reports the loaded ad as valid; otherwise the call does nothing.
        if (iad != null && iad.isValid()) {
            iad.show();
        }
    }

    @Override
    public void hide() {
        if (iad == null) return;
        iad.close();
    }

    @Override
    public void onADReceive() {
        canShow = true;
        loadOver(type);
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(AdError adError) {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // A failed load is still reported through loadOver, so the controller reads canShow as
        // false and moves on to the next source.
        canShow = false;
        loadOver(type);
        Log.e(TAG, "onNoAD: ");
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        // The ad counts as seen at exposure, not when show is called.
        hasShown = true;
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        closed = true;
        if (onAdClosedCallback != null) {
            onAdClosedCallback.onClosed(type);
        }
    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }

    @Override
    public void onDestroy() {
        if (iad != null) {
            iad.destroy();
        }
    }
}
