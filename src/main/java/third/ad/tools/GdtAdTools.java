/*
 * Wraps the GDT SDK's splash and self-rendered native ads behind the app's own listener types.
 * Both loaders build a fresh SDK object on each call, forward its callbacks to the caller's
 * listener behind null checks, and start the request at once. getNativeData only reads texts from
 * an ad that loadNativeAD already delivered. The app-id and slot-id fields are public, static and
 * non-final, so whichever value was assigned last is seen app-wide.
 */
package third.ad.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通 SDK helper, the GDT counterpart of TTAdTools.
 */
public class GdtAdTools {

    public final static String TAG = "gdtAD";
    /**
     * Replaced by AdConfigTools.initADAppId when the ad config holds "gdtAdKey".
     */
    public static String APPID = "YOUR_APP_ID";
    /**
     * Default slot ids, used when the ad config gives none. Each field is independent.
     */
    public static String ID_HOME_XIAOTIESHI = "YOUR_POS_ID";
    public static String ID_DISH_JINGPINCAI = "YOUR_POS_ID";
    public static String ID_SEARCH_DISH_2 = "YOUR_POS_ID";
    public static String ID_ZHUANTI_LIST = "YOUR_POS_ID";
    public static String ID_HOME_JINGPINCAI = "YOUR_POS_ID";
    public static String ID_CAIPU_XIAOTIESHI = "YOUR_POS_ID";
    public static String ID_USER_HISTORY_DISH = "YOUR_POS_ID";
    /*菜单列表*/
    public static String ID_CAIDAN_LIST = "YOUR_POS_ID";
    /*本周推荐列表*/
    public static String ID_WEEK_LIST = "YOUR_POS_ID";
    /*热门推荐列表*/
    public static String ID_HOT_LIST = "YOUR_POS_ID";
    /*三餐推荐列表*/
    public static String ID_TIME_LIST = "YOUR_POS_ID";

    /**
     * The class holds no instance fields, so separate instances from newInstance behave alike.
     */
    private GdtAdTools() {
    }

    public static GdtAdTools newInstance() {
        return new GdtAdTools();
    }

    /**
     * 加载开屏广告，SDK 等待 2000 ms，与头条开屏相同
     */
    public void showSplashAD(Activity activity, ViewGroup viewGroup, String adId, final GdtSplashAdListener listener) {
        // listener is captured as final and may be null; each forwarding callback checks it, so
        // passing null shows the ad without reporting any event back.
        SplashAD splashAD = new SplashAD(activity, adId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "onNoAD: " + adError.getErrorCode() + " - " + adError.getErrorMsg());
                if (listener != null) {
                    // Prefixing with "" turns a null SDK message into the text "null" rather than
                    // a null reference.
                    listener.onAdFailed("" + adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                if (listener != null) {
                    listener.onAdPresent();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onADTick(millisUntilFinished);
                }
            }

            // Exposure and load events are only logged; GdtSplashAdListener has no methods for
            // them, so callers cannot observe them.
            @Override
            public void onADExposure() {
                Log.d(TAG, "onADExposure: 开屏广告曝光");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.d(TAG, "onADLoaded: " + expireTimestamp);
            }
        }, 2000);
        // Loading and showing happen in this one call into viewGroup; there is no separate show
        // step.
        splashAD.fetchAndShowIn(viewGroup);
    }

    /**
     * 加载自渲染信息流广告。The list handed on is a copy the caller may change.
     */
    public void loadNativeAD(Context context, String adId, int count, final OnGDTNativeDataCallback callback) {
        // Like the splash path, callback may be null and each forwarding method checks it.
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, adId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (callback != null) {
                    // A null list from the SDK becomes an empty list, so callback code never has
                    // to check for null.
                    callback.onADLoaded(list == null ? new ArrayList<>() : new ArrayList<>(list));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    callback.onNoAD(adError);
                }
            }
        });
        // count is the number of ads requested; nothing here checks the size of the list that
        // comes back.
        nativeUnifiedAD.loadData(count);
    }

    /**
     * Hands the ad's texts to addAdView at once. GDT has no discount text, so it is "", and clicks
     * go through bindAdToView, so no click listener is given.
     */
    public void getNativeData(View view, NativeUnifiedADData ad, AddAdView addAdView) {
        // A null ad or receiver makes this a silent no-op, so addAdView is simply never called.
        if (ad == null || addAdView == null) {
            return;
        }
        addAdView.addAdView(ad.getTitle(), ad.getDesc(), "", ad.getImgUrl(), null);
    }

    /**
     * Being an inner, non-static abstract class, a subclass instance needs an enclosing
     * GdtAdTools, for example tools.new AddAdView() { ... }.
     */
    public abstract class AddAdView {
        /**
         * @param name     标题
         * @param info     内容
         * @param discount 包含说明
         * @param img      图片地址
         */
        public abstract void addAdView(String name, String info, String discount, String img, View.OnClickListener listener);
    }

    /**
     * Splash events forwarded by showSplashAD; onAdFailed gets the SDK error message and onADTick
     * the remaining milliseconds.
     */
    public interface GdtSplashAdListener {
        void onADTick(long millisUntilFinished);

        void onAdPresent();

        void onAdFailed(String msg);

        void onAdDismissed();

        void onAdClick();
    }

    /**
     * Native load results from loadNativeAD; the list passed from there is never null.
     */
    public interface OnGDTNativeDataCallback {
        void onADLoaded(List<NativeUnifiedADData> list);

        void onNoAD(AdError adError);
    }
}
