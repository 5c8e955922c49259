/*
 * Starts the mediation ad SDK and issues two kinds of requests against it: a splash ad that is
 * shown in a caller's container once loaded, and a native list request whose results go to the
 * caller's callback. init is static and sets the process-wide SDK configuration. The request
 * methods run on instances made by of(), which hold no fields, so each call builds its own ad
 * object and slot. Both request paths turn SDK callbacks into calls on the caller's listener, and
 * each forward checks that the listener or callback is not null.
 */
package third.ad.tools;

import acore.tools.UIUtils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.qq.e.R;

import java.util.List;

public class TTAdManagerHolder {

    static final String APP_ID = "YOUR_APP_ID";
    /**
     * Unit ids are public and non-final, so other code can reassign them; the home and recipe ids
     * below currently hold the same value as this test id.
     */
    public static String TEST_AD_UNIT_ID = "946381660";
    public static String ID_HOME_JINGPINCAI = "946381660";
    public static String ID_CAIPU_XIAOTIESHI = "946381660";

    public static String TEST_AD_UNIT_ID2 = "946401170";
    public static String ID_SEARCH_DISH_2 = "946401170";

    public static String SPLASH_AD_UNIT_ID = "887517832";

    public static final String TAG = "TTAdManagerHolder";

    /**
     * Each call returns a fresh instance; the class keeps no instance state, so any instance can
     * serve any request.
     */
    public static TTAdManagerHolder of() {
        return new TTAdManagerHolder();
    }

    private TTAdManagerHolder() {

    }

    /**
     * The whole configuration is built in one builder chain and handed straight to initialize;
     * nothing from it is kept in this class, and the app name is read from resources on each call.
     */
    public static void init(Context context) {
        //初始化穿山甲聚合SDK
        TTMediationAdSdk.initialize(context,
                new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(context.getString(R.string.app_name))
// 默认设置为false，设置为true后SDK会使用TextureView替换当前SurfaceView，解决表层问题。
                .usePangleTextureView(true)
                // 是否允许sdk展示通知栏提示
                .allowPangleShowNotify(true)
                // 设置允许直接下载的网络类型
                .setPangleDirectDownloadNetworkType(4)
                .openDebugLog(false)
                //使用TTCustomController 告知穿山甲可使用的权限
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;// 不使用地理位置信息
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;//不使用手机状态信息
                    }

                    @Override
                    public boolean alist() {
                        return false;//不读取应用列表
                    }
                })
                .build());
    }
    /**
     * 展示开屏广告
     */
    public void showSplashAD(Activity activity, String unitId, ViewGroup parent, GMSplashAdListener listener){
        // Local to this call, so each splash request gets its own ad object, which the anonymous
        // callbacks below capture along with a listener that may be null.
        TTSplashAd mTTSplashAd;
        //创建开屏广告对象
        mTTSplashAd = new TTSplashAd(activity,unitId);
        //设置接口回调
        mTTSplashAd.setTTAdSplashListener(new TTSplashAdListener() {
            @Override
            public void onAdClicked() {
                if(listener != null){
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdShow() {
                if(listener != null){
                    listener.onAdPresent();
                }
            }

            @Override
            public void onAdDismiss() {
                if(listener != null){
                    listener.onAdDismissed();
                }
            }

            // A skip is reported exactly like a normal dismissal, so a GMSplashAdListener cannot
            // tell the two apart.
            @Override
            public void onAdSkip() {
                if(listener != null){
                    listener.onAdDismissed();
                }
            }
        });

        AdSlot mSplashSlot = new AdSlot.Builder()
                .setImageAdSize(1080, 1920) //根据广告平台配置的样式大小传

                .build();

        //加载广告，可使用PangleNetworkRequestInfo 提升首次广告填充率
        PangleNetworkRequestInfo pangleRequestInfo = new PangleNetworkRequestInfo("YOUR_PANGLE_APP_ID", "887382976");
        // The trailing 3000 is passed to the SDK with the request; when the SDK reports a load
        // timeout, the listener gets onAdFailed with a fixed message and no error code.
        mTTSplashAd.loadAd(mSplashSlot,
                pangleRequestInfo,
                new TTSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadSuccess() {
                        // The ad is shown in parent only when a listener exists, so with a null
                        // listener a successful load displays nothing.
                        if (listener != null && mTTSplashAd != null) {
                            mTTSplashAd.showAd(parent);
                            listener.onAdPresent();
                        }
                    }

                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        if (listener != null) {
                            // Joins the SDK code and text, e.g. code 5 with text "x" gives
                            // "onSplashAdLoadFail5 , x".
                            listener.onAdFailed("onSplashAdLoadFail" + adError.code + " , " + adError.message);
                        }
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        if (listener != null) {
                            listener.onAdFailed( "onAdLoadTimeout:");
                        }
                    }

                }, 3000);
    }

    /**
     * 开屏页面回调接口
     */
    public interface GMSplashAdListener{
        /**
         * Called for both the SDK's dismiss and skip events.
         */
        void onAdDismissed();

        void onAdPresent();

        void onAdClick();

        void onAdFailed(String msg);
    }

    public TTUnifiedNativeAd loadSingleExpressAd(Context context, String adUnitId, TTNativeAdLoadCallback callback, int adWidth){
        // Asks for style type 1 and a single ad; style 1 also picks getTTVideoOptionWithSound in
        // loadListAd.
        return loadListAd(context, adUnitId, 1, 1, callback, adWidth);
    }

    /**
     * Starts the request and returns the TTUnifiedNativeAd at once, so the caller can keep it
     * while loading goes on; results reach callback later. adWidth is the requested image width,
     * with height 0, and adCount is how many ads are asked for.
     */
    public TTUnifiedNativeAd loadListAd(Context context, String adUnitId, int adStyleType, int adCount, TTNativeAdLoadCallback callback, int adWidth) {
        Log.d("tzy", "loadListAd:: adWidth = "+ adWidth);
        TTUnifiedNativeAd ttAdNative = new TTUnifiedNativeAd(context, adUnitId);
        //样式类型为1时使用另一套视频设置
        TTVideoOption videoOption = VideoOptionUtil.getTTVideoOption();
        // Only style type 1 swaps in the option with sound; every other value keeps the default.
        if(adStyleType == 1){
            videoOption = VideoOptionUtil.getTTVideoOptionWithSound();
        }
        // Logo box of 40 by 13 dp, converted to pixels for the screen density, pinned to the
        // bottom-right corner.
        FrameLayout.LayoutParams gdtFrameLayoutParams = new FrameLayout.LayoutParams(UIUtils.dip2px(context, 40),
                UIUtils.dip2px(context, 13), Gravity.BOTTOM | Gravity.RIGHT);
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setTTVideoOption(videoOption)
                        .setAdStyleType(adStyleType) //设置广告样式类型
                        .setImageAdSize(adWidth, 0) //设置广告图片尺寸
                        .setAdCount(adCount) // 请求广告数量
                        .setGdtNativeAdLogoParams(gdtFrameLayoutParams) //配置优量汇Logo在广告视图上的layout参数
                        .build();
        ttAdNative.loadAd(adSlot, new TTNativeAdLoadCallback() {

            @Override
            public void onAdLoaded(List<TTNativeAd> list) {

                // The caller's callback gets the list even when it is null or empty; that case is
                // only logged in addition.
                if (callback != null) {
                    callback.onAdLoaded(list);
                }
                if (list != null && !list.isEmpty()) {
                } else {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                }
            }
            @Override
            public void onAdLoadedFial(AdError adError) {
                Log.e(TAG, "load feed ad error : " + adError.code + ", " + adError.message);
                //adLoadInfos会返回当前广告加载情况
                if (ttAdNative != null) {
                    // Logged before the caller is notified, so this diagnostic appears even when
                    // callback is null.
                    Log.d(TAG, "feed adLoadInfos: " + ttAdNative.getAdLoadInfoList().toString());
                }
                if (callback != null) {
                    callback.onAdLoadedFial(adError);
                }
            }
        });
        return ttAdNative;
    }

}
