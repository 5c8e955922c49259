/*
 * Wraps the LanRenManager singleton with two loaders: a splash ad shown as soon as it loads, and
 * express ads handed back as a list. Each loader passes an anonymous listener that logs every
 * event and forwards only some of them to the caller's narrower interface, skipping the call when
 * the caller passed null. Static string fields hold ad position ids, and getExId translates older
 * ids through a map parsed once from an online parameter. Instances carry no state, and of()
 * returns a new one each time.
 */
package third.ad.tools;

import acore.override.XHApplication;
import acore.tools.StringManager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.lantanex.adManager.LanRenManager;
import com.lantanex.adManager.LoadAdError;
import com.lantanex.adManager.LrAdParam;
import com.lantanex.adSource.IExpressProvider;
import com.lantanex.adSource.ISplashProvider;
import com.lantanex.adlistener.ILanRenExpressAdListener;
import com.lantanex.adlistener.ILanRenSplashAdListener;

import java.util.List;
import java.util.Map;

import third.umeng.OnLineParems;

public class LrAdTools {
    public static final String TAG = "LrAdTools";

    public static LrAdTools of() {
        return new LrAdTools();
    }

    private LrAdTools() {
    }


    /**
     * Position ids are not final, and several share one value: ID_ZHUANTI_LIST, ID_HOME_RECOM and
     * ID_CAIPU_XIAOTIESHI are all "20000378", so they ask for the same position.
     */
    public static String WELCOME = "20000192";
    public static String WELCOME2 = "20000195";
    public static String ID_ZHUANTI_LIST = "20000378"; //专题列表
    public static String ID_USER_HISTORY_DISH = "20000378"; //用户做过的菜-新广告位
    public static String ID_DISH_JINGPINCAI = "20000378"; //-精品菜单-新广告位
    public static String ID_HOME_RECOM = "20000378"; //--首页推荐
    public static String ID_HOME_XIAOTIESHI = "20000377"; //-首页小贴士
    public static String ID_SEARCH_DISH_2 = "20000377"; //列表3入口-首页小贴士
    public static String ID_CAIPU_XIAOTIESHI = "20000378"; //菜谱列表页底部小贴士广告
    public static String APPID = "YOUR_APP_ID";
    public static String APPSEC = "YOUR_APP_SECRET";

    /**
     * 老广告{ILRAdActionCallBack#getIDPosition(String)} ID 对应关系
     */
    public static String getExId(String exID) {
        // The online parameter is read on every call, but only the first call's value gets parsed.
        String lrEx = OnLineParems.getValueByKey(XHApplication.in(), "lrEx");
        // Lazy cache: once set, the map is never rebuilt, so a later change to "lrEx" is not seen
        // for the life of the loaded class.
        if (map == null) {
            map = StringManager.getFirstMap(lrEx);
        }
        // Per the Map contract, an exID with no entry yields null.
        return map.get(exID);
    }

    /**
     * Static, so one parsed map is shared by all callers and instances.
     */
    private static Map<String, String> map;


    /**
     * Narrowed express listener: load results, errors and per-item close only; render, expose and
     * click events stay inside this class.
     */
    public interface OnLrExpressCallback {
        void onAdLoadList(List<IExpressProvider> adList);

        void onAdError(LoadAdError errorInfo);

        void onAdClose(IExpressProvider provider);

    }

    /**
     * Splash events the caller sees; the SDK's close event arrives here as onAdDismissed.
     */
    public interface LRSplashAdListener {

        void onAdDismissed();

        void onAdError(LoadAdError errorInfo);

        void onAdExpose();

        void onAdClick();

    }

    /**
     * 加载开屏
     *
     * @param parent   外部的viewGroup最好只用于显示开屏广告
     */
    public void showSplashAd(Activity activity, String adId, ViewGroup parent, LRSplashAdListener callback) {
        LanRenManager.getInstance().loadSplash(activity, adId, parent, new ILanRenSplashAdListener() {
            @Override
            public void onAdLoad(ISplashProvider iSplashProvider) {
                Log.d(TAG, "onAdLoad: " + iSplashProvider);
                // The provider is shown at once into the same parent used for loading, so the
                // caller never handles it.
                iSplashProvider.show(activity, parent);
            }

            @Override
            public void onAdLoadList(List<ISplashProvider> iAdPlatforms) {
                // Only logged; a list result does not show a splash here.
                Log.d(TAG, "onAdLoadList: " + iAdPlatforms);
            }

            @Override
            public void onAdExpose() {
                Log.d(TAG, "onAdExpose: ");
                if (callback != null) {
                    callback.onAdExpose();
                }
            }

            @Override
            public void onAdError(LoadAdError errorInfo) {
                Log.e(TAG, "onAdError: " + errorInfo);
                if (callback != null) {
                    callback.onAdError(errorInfo);
                }
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose: ");
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick: ");
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdClickSkip() {
                // Skip clicks are logged only; the caller learns of dismissal solely through
                // onAdClose.
                Log.d(TAG, "onAdClickSkip: ");
            }
        });
    }

    /**
     * 加载非全屏draw信息流
     */
    public void loadExpressAd(Context context, String expressAdId, LrAdParam adParams, OnLrExpressCallback callback) {
        Log.d(TAG, "loadExpressAd: " + expressAdId);
        LanRenManager.getInstance().loadExpress(context, expressAdId, adParams, new ILanRenExpressAdListener() {

            // Left empty: express results reach the caller only through onAdLoadList.
            @Override
            public void onAdLoad(IExpressProvider iExpressProvider) {

            }

            @Override

            public void onAdLoadList(List<IExpressProvider> adList) {
                Log.d(TAG, "ExpressAd::onAdLoadList: " + adList);
                if (callback != null)
                    callback.onAdLoadList(adList);
            }

            @Override
            public void onAdError(LoadAdError errorInfo) {
                Log.d(TAG, "ExpressAd::onAdError: " + errorInfo.toString());
                if (callback != null)
                    callback.onAdError(errorInfo);
            }

            @Override
            public void onAdRenderSuccess(IExpressProvider adItem) {
                Log.d(TAG, "ExpressAd::onAdRenderSuccess: " + adItem);
            }

            @Override
            public void onAdExpose() {
                Log.d(TAG, "ExpressAd::onAdExpose: ");
            }

            @Override
            public void onAdClose(IExpressProvider adItem) {
                // Posted to the main looper so the caller's onAdClose and destroy both run on the
                // UI thread; the caller is told first, so it can still remove the provider's view
                // before destroy releases it.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Log.d(TAG, "ExpressAd::onAdClose: ");
                    if (callback != null)
                        callback.onAdClose(adItem);
                    adItem.destroy();
                });

            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "ExpressAd::onAdClick: ");
            }


            // The no-argument close is only logged; the per-item overload above does the
            // forwarding.
            @Override
            public void onAdClose() {
                Log.d(TAG, "ExpressAd::onAdClose: ");
            }
        });
    }

    /**
     * 重新封装LrAdParams构建，不受外部包影响
     *
     * @param width  宽
     * @param height 高
     */
    public static LrAdParam getLrAdParam(int width, int height, int count) {
        // Goes through LrAdParam.Builder so callers pass only width, height and count; the values
        // are not checked here.
        LrAdParam.Builder builder = new LrAdParam.Builder();
        builder.setWidth(width).setHeight(height).setCount(count);
        return builder.build();
    }
}
