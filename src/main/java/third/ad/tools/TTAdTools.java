/*
 * Wraps the direct ad SDK for three requests: a splash ad added to a caller's container,
 * template-rendered express ads and self-rendered feed ads. Express and feed requests go through
 * wrapper callbacks that post a five-second timer on a Handler as soon as they are built.
 * Whichever comes first, an SDK result or the timer, decides what the caller hears. Once the timer
 * has fired, later SDK results are dropped. Each method creates its own ad native from the SDK's
 * manager, so calls share no state beyond the static ids and MAX_COUNT.
 */
package third.ad.tools;

import acore.tools.ToolsDevice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Collections;
import java.util.List;

public class TTAdTools {

    public final static String TAG = "ttAD";
    /**
     * Ids are public mutable statics, and several placement ids share the same value.
     */
    public static String APPID = "YOUR_APP_ID";
    public static String ID_HOME_XIAOTIESHI = "946280910";
    public static String ID_DISH_JINGPINCAI = "946280922";
    public static String ID_SEARCH_DISH_2 = "946280910";
    public static String ID_ZHUANTI_LIST = "946280922";
    public static String ID_HOME_JINGPINCAI = "946280922";
    public static String ID_CAIPU_XIAOTIESHI = "946280922";
    public static String ID_USER_HISTORY_DISH = "946280922";
    /**
     * Number of ads asked for in each express or feed load.
     */
    public static final int MAX_COUNT = 3;

    private TTAdTools() {
    }

    public static TTAdTools newInstance() {
        return new TTAdTools();
    }

    /**
     * Uses an accepted splash image size of 1080 by 1920 pixels.
     */
    public void showSplashAD(Activity activity, ViewGroup viewGroup,String codeId, final TTSplashAdListener listener) {
        showSplashAD(activity, viewGroup, codeId, listener, 1080, 1920);
    }

    /**
     * 加载开屏广告
     */
    public void showSplashAD(Activity activity, final ViewGroup viewGroup, String codeId, final TTSplashAdListener listener, int widthPx,int heightPx) {
        // The trailing 2000 is passed to loadSplashAd with the request. Errors and timeouts reach
        // the listener only as onAdFailed messages, and the error code from onError is dropped.
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadSplashAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(widthPx, heightPx)
                        .build(), new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        if (listener != null) {
                            listener.onAdFailed("" + s);
                        }

                    }

                    @Override
                    public void onTimeout() {
                        Log.d("ttAD", "onTimeout: ");
                        if (listener != null) {
                            listener.onAdFailed("timeout");
                        }
                    }

                    @Override
                    public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
                        // A null ad, a missing view or container, or an activity that is null or
                        // finishing ends as onAdFailed, and nothing is added to the container.
                        if (ttSplashAd == null) {
                            if (listener != null) {
                                listener.onAdFailed("ttSplashAd is null");
                            }
                            return;
                        }
                        View view = ttSplashAd.getSplashView();
                        if (view == null || viewGroup == null || activity == null || activity.isFinishing()) {
                            if (listener != null) {
                                listener.onAdFailed("unknow");
                            }
                            return;
                        }
                        // With the SDK countdown disabled, the caller decides when to remove this
                        // view; skip and time-over both arrive as onAdDismissed.
                        viewGroup.addView(view);
                        //设置不开启开屏广告倒计时功能以及不显示跳过按键
                        ttSplashAd.setNotAllowSdkCountdown();
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d("ttAD", "onAdClicked::开屏广告点击  " + type);
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d("ttAD", "onAdShow::开屏广告显示 " + type);
                                if (listener != null) {
                                    // Passes the loaded ad's interaction type, not this callback's
                                    // type argument, which is only logged.
                                    listener.onAdPresent(ttSplashAd.getInteractionType());
                                }
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d("ttAD", "onAdSkip::开屏广告跳过");
                                if (listener != null) {
                                    listener.onAdDismissed();
                                }
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d("ttAD", "开屏广告TimeOver");
                                if (listener != null) {
                                    listener.onAdDismissed();
                                }
                            }
                        });
                    }
                }, 2000);
    }

    /**
     * 加载模板渲染广告，超时时间为5秒
     *
     * @param widthPx  广告宽度，单位px，内部转换为dp
     */
    public void loadNativeExpressAD(Context context, String codeId, final TTNativeCallback callback, int widthPx) {
        // The wrapper and its five-second timer are created before the request is built, so the
        // timer also covers building and sending the request.
        TTTimeOutCallback newCallback = getTTTimeOutCallback(5000, callback);
        Log.d("ttAD", "expressViewWidth::" + widthPx);
        innerLoadNativeExpressAD(context, codeId, newCallback, widthPx);
    }

    private void innerLoadNativeExpressAD(Context context, String codeId, final TTTimeOutCallback callback, int widthPx) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        Log.d("ttAD", "innerLoadNativeAD::" + widthPx);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(MAX_COUNT)
                .setExpressViewAcceptedSize(ToolsDevice.px2dp(context, widthPx), 0) //高度传0
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("ttAD", "onError::" + code + ", " + message);
                if (callback != null) {
                    // SDK errors reach the wrapper with an empty list and the SDK message; the
                    // code is only logged.
                    callback.onNativeFail(Collections.emptyList(), message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result is not forwarded, so the wrapper's timer later reports
                // "Get ad timeout" to the caller, five seconds after the wrapper was made.
                if (list == null || list.size() == 0) {
                } else {
                    if (callback != null) {
                        callback.onNativeLoad(list);
                    }
                }
            }
        });
    }

    /**
     * 加载信息流自渲染广告，超时时间为5秒
     */
    public void loadNativeFeedAD(Context context, String codeId, final TTFeedAdCallback callback) {
        // Same timeout scheme as loadNativeExpressAD, with 5000 ms on the feed wrapper.
        TTFeedTimeOutCallback newCallback = getTTFeedTimeOutCallback(5000, callback);
        innerLoadNativeFeedAD(context, codeId, newCallback);
    }

    private void innerLoadNativeFeedAD(Context context, String codeId, final TTFeedTimeOutCallback callback) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(MAX_COUNT) //请求广告数量
                .setImageAcceptedSize(640, 320) //设置图片尺寸
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    // Fails with a null list and a message shaped as code, " :: ", then text; e.g.
                    // 40001 and "x" give "40001 :: x".
                    callback.onNativeFail(null, i + " :: " + s);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Forwards any list that arrives, null or empty included, so an empty success
                // cancels the timer and does not end as a timeout, unlike the express path.
                if (callback != null) {
                    callback.onNativeLoad(list);
                }
            }
        });
    }

    /**
     * Public, so callers can wrap their own callback; the timer starts as soon as the wrapper is
     * returned, not when a request begins.
     */
    public TTTimeOutCallback getTTTimeOutCallback(int outTime, TTNativeCallback callback) {
        return new TTTimeOutCallback(outTime, callback);
    }

    private TTFeedTimeOutCallback getTTFeedTimeOutCallback(int outTime, TTFeedAdCallback callback) {
        return new TTFeedTimeOutCallback(outTime, callback);
    }

    /**
     * The Handler is made with the no-argument constructor, which binds it to the looper of the
     * thread that builds the wrapper. The timer runs on that thread, so the wrapper must be built
     * on a thread that has a looper.
     */
    public class TTTimeOutCallback implements TTNativeCallback {

        private Handler handler = null;
        TTNativeCallback callback;
        private boolean isTimeout = false;

        private TTTimeOutCallback(int outTime, TTNativeCallback callback) {
            handler = new Handler();
            this.callback = callback;
            // The timed-out flag is set before timeout() is called, so any SDK result that arrives
            // afterwards returns early and does not reach the caller.
            handler.postDelayed(() -> {
                isTimeout = true;
                timeout();
            }, outTime);
        }

        @Override
        public void onNativeLoad(final List<TTNativeExpressAd> ttNativeExpressAds) {
            if (isTimeout) {
                return;
            }
            if (callback != null) {
                // Cancels the pending timer before forwarding. Only the timeout was ever posted to
                // this handler, so clearing everything removes just that. With a null callback
                // nothing is cancelled, and the timer still fires and does nothing.
                handler.removeCallbacksAndMessages(null);
                callback.onNativeLoad(ttNativeExpressAds);
            }
        }

        @Override
        public void onNativeFail(final List<TTNativeExpressAd> ttNativeExpressAds, String error) {
            if (isTimeout) {
                return;
            }
            if (callback != null) {
                handler.removeCallbacksAndMessages(null);
                callback.onNativeFail(ttNativeExpressAds, error);
            }
        }

        /**
         * Called by the posted timer; the caller gets a null list, while an SDK error from the
         * express path gives an empty one.
         */
        public void timeout() {
            if (callback != null) {
                callback.onNativeFail(null, "Get ad timeout");
                Log.i("AdRequest", " Gdt timeout");
            }
        }
    }

    /**
     * Same timing rules as TTTimeOutCallback, applied to feed ads: the first of an SDK result or
     * the timer reaches the caller, and results after the timer are dropped.
     */
    public class TTFeedTimeOutCallback implements TTFeedAdCallback {

        private Handler handler = null;
        TTFeedAdCallback callback;
        private boolean isTimeout = false;

        private TTFeedTimeOutCallback(int outTime, TTFeedAdCallback callback) {
            handler = new Handler();
            this.callback = callback;
            handler.postDelayed(() -> {
                isTimeout = true;
                timeout();
            }, outTime);
        }

        @Override
        public void onNativeLoad(final List<TTFeedAd> ttFeedAds) {
            if (isTimeout) {
                return;
            }
            if (callback != null) {
                handler.removeCallbacksAndMessages(null);
                callback.onNativeLoad(ttFeedAds);
            }
        }

        @Override
        public void onNativeFail(final List<TTFeedAd> ttFeedAds, String error) {
            if (isTimeout) {
                return;
            }
            if (callback != null) {
                handler.removeCallbacksAndMessages(null);
                callback.onNativeFail(ttFeedAds, error);
            }
        }

        public void timeout() {
            if (callback != null) {
                callback.onNativeFail(null, "Get ad timeout");
                Log.i("AdRequest", " Gdt timeout");
            }
        }
    }

    /**
     * Splash events for TTAdTools; onAdPresent carries the ad's interaction type.
     */
    public interface TTSplashAdListener {

        void onAdDismissed();

        void onAdPresent(int type);

        void onAdClick();

        void onAdFailed(String msg);
    }

    /**
     * Through loadNativeExpressAD, onNativeFail gets an empty list for SDK errors and null for
     * timeouts.
     */
    public interface TTNativeCallback {
        void onNativeLoad(List<TTNativeExpressAd> nativeExpressADs);

        void onNativeFail(List<TTNativeExpressAd> nativeExpressADs, String error);
    }

    /**
     * Through loadNativeFeedAD, onNativeFail gets null for both SDK errors and timeouts, and
     * onNativeLoad may get a null or empty list.
     */
    public interface TTFeedAdCallback {
        void onNativeLoad(List<TTFeedAd> nativeExpressADs);

        void onNativeFail(List<TTFeedAd> ads, String error);
    }
}
