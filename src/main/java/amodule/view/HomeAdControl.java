/*
 * Keeps one shared instance that loads home-screen feed ads and a single small-tip ad from up to
 * three ad sources, tagged gm, gdt and tt. Each loaded ad is turned into a string map, and later
 * the matching ad object is bound into a list row's view. Loading runs one observable per enabled
 * source and zips them into a single merged list, which arrives on the main thread and is stored
 * in adArray or homeXiaoTieshi. Each map carries an "index" into the raw per-source arrays kept in
 * fields, so the show methods only work after a load has filled those arrays. Per-row flags for
 * render, removal and mute are written back into the same map objects.
 */
package amodule.view;

import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.tools.UIUtils;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sysaro.observer.ObserverManager;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.xh.dialog.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import third.ad.tools.AdConfigTools;
import third.ad.tools.GdtAdTools;
import third.ad.tools.HandlerCallback;
import third.ad.tools.IDestroyAd;
import third.ad.tools.IResumeAd;
import third.ad.tools.OnAdDataCallback;
import third.ad.tools.OnAdDataSimpleAdapter;
import third.ad.tools.SimpleAdInteractionListener;
import third.ad.tools.SimpleDislikeInteractionCallback;
import third.ad.tools.SimpleNativeADMediaListener;
import third.ad.tools.TTAdManagerHolder;
import third.ad.tools.TTAdTools;

public class HomeAdControl {
    /**
     * Written once under the class lock. It is volatile so that the unlocked first check in
     * getInstance sees a fully built instance.
     */
    private static volatile HomeAdControl instance;
    /**
     * 首页ad处理好的数据
     */
    private List<Map<String, String>> adArray = new ArrayList<>();

    /**
     * Raw gdt small-tip ads from the last loadXiaoTieShi. A small-tip map's "index" is resolved
     * against this list or against mTTXiaoTieShiAdArray.
     */
    private List<NativeUnifiedADData> mGdtXiaoTieShiAdArray;
    /**
     * Raw gm feed ads from the last loadAd, looked up by the map's "index" in onAdShow and
     * destroyed in destroy.
     */
    private List<TTNativeAd> mTTGMAdArray;
    /**
     * mTTAdArray holds tt feed ads from loadAd, and mTTXiaoTieShiAdArray holds the tt small-tip
     * ads from loadXiaoTieShi. Both are indexed by a map's "index" when a row is shown.
     */
    private List<TTNativeExpressAd> mTTAdArray, mTTXiaoTieShiAdArray;
    private TTUnifiedNativeAd ttUnifiedNativeAd;
    /**
     * First entry of the last merged small-tip list, set on the main thread. cleanData empties
     * this map in place rather than dropping the reference.
     */
    private Map<String, String> homeXiaoTieshi;
    /**
     * Raw gdt feed ads from loadAd. They are resumed by resume and destroyed by destroy.
     */
    private List<NativeUnifiedADData> GdtArray;
    /**
     * Rendered gm express views, keyed by the map's "index" string. onRenderSuccess fills it, so a
     * row that was already shown can reattach its view instead of rendering again.
     */
    private Map<String, View> adViewMap = new HashMap<>();


    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * inner check stops two racing threads from each building one.
     */
    public static HomeAdControl getInstance() {
        if (instance == null) {
            synchronized (HomeAdControl.class) {
                if (instance == null) {
                    instance = new HomeAdControl();
                }
            }
        }
        return instance;
    }

    /**
     * Loads feed ads and, after the merged list is stored, posts a "HOME_LIST_AD" notice with null
     * arguments. Listeners are expected to read the data back through getAdMaps.
     */
    public void getAdData(Context context) {
        loadAd(context, new OnAdDataSimpleAdapter() {
            @Override
            public void onDataReady(List<Map<String, String>> maps) {
                ObserverManager.notify("HOME_LIST_AD", null, null);
            }
        });
    }

    /**
     * Same pattern for the small-tip ad: after loading, it posts "HOME_XIAOTIESHI_AD" with no
     * payload, and the data is read through getHomeXiaoTieshi.
     */
    public void getHomeTieShiAd(Context context) {
        loadXiaoTieShi(context, new OnAdDataSimpleAdapter() {
            @Override
            public void onDataReady(List<Map<String, String>> maps) {
                ObserverManager.notify("HOME_XIAOTIESHI_AD", null, null);
            }
        });
    }

    /**
     * Returns at most num entries from the front of adArray. For example, with five stored maps,
     * num 3 gives the first three, while num 5 or more gives all five.
     */
    public List<Map<String, String>> getAdMaps(int num) {
        if (adArray != null && adArray.size() > 0 && num > 0) {
            if (num >= adArray.size()) {
                // The copy is shallow: the returned list holds the same map objects as adArray.
                // Flags that the show methods put into a map therefore persist on later binds of
                // that row.
                return new ArrayList<>(adArray);
            } else {
                List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
                for (int i = 0; i < num; i++) {
                    tempList.add(adArray.get(i));
                }
                return tempList;
            }
        }
        // Null, not an empty list, when nothing is loaded or num is zero or negative.
        return null;
    }

    public Map<String, String> getHomeXiaoTieshi() {
        return homeXiaoTieshi;
    }

    /**
     * Empties the stored maps and cached gm views. The raw ad arrays are left as they are and are
     * only handed to destroy.
     */
    public void cleanData() {
        if (adArray != null) {
            adArray.clear();
        }
        if (homeXiaoTieshi != null) {
            homeXiaoTieshi.clear();
        }
        if (adViewMap != null) {
            adViewMap.clear();
        }
    }

    /**
     * Only the gdt ad objects, both feed and small-tip, are resumed. The gm and tt ads have no
     * resume step here.
     */
    public void resume() {
        resumeAd(GdtArray, gdtIResumeAd);
        resumeAd(mGdtXiaoTieShiAdArray, gdtIResumeAd);
    }

    /**
     * Calls destroy on each non-null ad in all five raw arrays. The lists themselves stay
     * assigned.
     */
    public void destroy() {
        destroyAd(GdtArray, gdtDestroyAd);
        destroyAd(mGdtXiaoTieShiAdArray, gdtDestroyAd);
        destroyAd(mTTAdArray, ttDestroyAd);
        destroyAd(mTTXiaoTieShiAdArray, ttDestroyAd);
        destroyAd(mTTGMAdArray,ttGmDestroyAd);
    }

    /**
     * A null list does nothing, and null elements are skipped.
     */
    private <D> void resumeAd(List<D> lists, IResumeAd<D> iResumeAd) {
        if (lists != null) {
            for (D d : lists) {
                if (d != null) {
                    iResumeAd.resume(d);
                }
            }
        }
    }

    /**
     * Same null handling as resumeAd: a missing list or a null element is skipped.
     */
    private <D> void destroyAd(List<D> lists, IDestroyAd<D> iDestroyAd) {
        if (lists != null) {
            for (D d : lists) {
                if (d != null) {
                    iDestroyAd.destroy(d);
                }
            }
        }
    }

    /**
     * 获取首页广告数据
     */
    public void loadAd(final Context context, OnAdDataCallback dataCallback) {
        // Each source is switched on per placement "jingPinCaiID". These three flags decide which
        // real observables join the zip below.
        boolean isShowGroMax = AdConfigTools.getInstance().isShowAd(context, "jingPinCaiID", "gm");
        boolean isShowGdt = AdConfigTools.getInstance().isShowAd(context, "jingPinCaiID", "gdt");
        boolean isShowTt =  AdConfigTools.getInstance().isShowAd(context, "jingPinCaiID", "tt");

        // When every source is off, onAdClosed is the only callback and adArray keeps its previous
        // contents.
        if (!isShowGdt && !isShowTt && !isShowGroMax) {
            if (dataCallback != null) {
                dataCallback.onAdClosed();
            }
        } else {
            /*
             * 首页广告数据
             */
            final String[] stringArrGroMax = AdConfigTools.getInstance().getAdOpenArr(context, "jingPinCaiID", "gm");
            String groMaxIdData = AdConfigTools.getInstance().getAdIdData(context, "jingPinCaiID", "gm");
            // A configured id wins. With none, the source's built-in home id is used, and the gdt
            // and tt ids below follow the same fallback.
            final String groMaxId = groMaxIdData == null ? TTAdManagerHolder.ID_HOME_JINGPINCAI : groMaxIdData;
            // Observable.create is lazy, so no request starts until zip subscribes. A failed load
            // emits an empty list and completes, so one source failing never becomes a zip error
            // and the remaining sources still merge.
            Observable<List<TTNativeAd>> ttGroMaxObservable = Observable.create(emitter -> {
                // The width argument is in dp: the screen width in dp minus 40. For example, a 392
                // dp screen gives 352.
                TTAdManagerHolder.of().loadListAd (context, groMaxId, 1, 3, new TTNativeAdLoadCallback() {
                    @Override
                    public void onAdLoaded(List<TTNativeAd> ads) {
                        emitter.onNext(ads);
                        emitter.onComplete();
                    }

                    @Override
                    public void onAdLoadedFial(AdError adError) {
                        Log.d("Gromore", "onNoAD: " + adError.code + " - " + adError.message);
                        Log.d("Gromore", "onNoAD: " + "thirdSdk:: " + adError.thirdSdkErrorCode + " - " + adError.thirdSdkErrorMessage);
                        emitter.onNext(Collections.emptyList());
                        emitter.onComplete();
                    }
                },(int) UIUtils.getScreenWidthDp(context) - 40);
            });
            final String[] stringArrGdt = AdConfigTools.getInstance().getAdOpenArr(context, "jingPinCaiID", "gdt");
            String gdtIdData = AdConfigTools.getInstance().getAdIdData(context, "jingPinCaiID", "gdt");
            final String gdtId = gdtIdData == null ? GdtAdTools.ID_HOME_JINGPINCAI : gdtIdData;
            // Same lazy, fail-to-empty pattern for the gdt source. A no-ad callback is logged and
            // turned into an empty list.
            Observable<List<NativeUnifiedADData>> gdtObservable = Observable.create(emitter -> {
                GdtAdTools.newInstance()
                        .loadNativeAD(context, gdtId, 1, new GdtAdTools.OnGDTNativeDataCallback() {
                            @Override
                            public void onADLoaded(List<NativeUnifiedADData> list) {
                                emitter.onNext(list);
                                emitter.onComplete();
                            }

                            @Override
                            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                                Log.d("GDT", "onNoAD: " + adError.getErrorCode() + " - " + adError.getErrorMsg());
                                emitter.onNext(Collections.emptyList());
                                emitter.onComplete();
                            }
                        });
            });

            //  头条feed广告
            final String[] stringArrTt = AdConfigTools.getInstance().getAdOpenArr(context, "jingPinCaiID", "tt");
            String ttIdData = AdConfigTools.getInstance().getAdIdData(context, "jingPinCaiID", "tt");
            final String ttId = ttIdData == null ? TTAdTools.ID_HOME_JINGPINCAI : ttIdData;
            Observable<List<TTNativeExpressAd>> ttObservable = Observable.create(emitter -> {
                // Unlike the gm request, this width is in pixels: window width minus two dp_20
                // margins. For example, 1080 px with dp_20 = 60 px gives 960 px.
                TTAdTools.newInstance().loadNativeExpressAD(context, ttId, new TTAdTools.TTNativeCallback() {

                    @Override
                    public void onNativeLoad(List<TTNativeExpressAd> list) {
                        emitter.onNext(list);
                        emitter.onComplete();
                    }

                    @Override
                    public void onNativeFail(List<TTNativeExpressAd> list, String s) {
                        emitter.onNext(Collections.emptyList());
                        emitter.onComplete();
                    }
                },ToolsDevice.getWindowPx(context).widthPixels - 2 * Tools.getDimen(context, R.dimen.dp_20));
            });

            //  合并 GroMore、广点通、头条 的广告数据
            Observable.zip(!isShowGroMax ? Observable.just(Collections.<TTNativeAd>emptyList()) : ttGroMaxObservable,
                    !isShowGdt ? Observable.just(Collections.<NativeUnifiedADData>emptyList()) : gdtObservable,
                    !isShowTt ? Observable.just(Collections.<TTNativeExpressAd>emptyList()) : ttObservable,
                    (groMaxArr,gdtArr, ttArr) -> {
                // Disabled sources were swapped for a one-shot empty list, so zip still emits once
                // the enabled sources answer. The raw lists are stored because every map's "index"
                // is resolved against them at show time.
                mTTGMAdArray = groMaxArr;
                final List<Map<String, String>> mainMaps = handleAdData(groMaxArr, stringArrGroMax, ttGMHandlerCallback);
                GdtArray = gdtArr;
                final List<Map<String, String>> gdtMaps = handleAdData(gdtArr, stringArrGdt, gdtHandlerCallback);
                mTTAdArray = ttArr;
                final List<Map<String, String>> ttMaps = handleAdData(ttArr, stringArrTt, ttHandlerCallback);
                List<Map<String, String>> maps = new ArrayList<>();
                // The loop runs to the length of the longest list, and at each position at most
                // one ad is taken. The order of preference is gm, then tt, then gdt, each only if
                // its isOpen is "2". For example, gm [closed], tt [open], gdt [open, open] gives
                // [tt#0, gdt#1].
                int maxCount = Math.max(Math.max(mainMaps.size(), gdtMaps.size()), ttMaps.size());
                for (int i = 0; i < maxCount; i++) {
                    if (!addAdMap(mainMaps, maps, i)) {
                        if (!addAdMap(ttMaps, maps, i)) {
                            addAdMap(gdtMaps, maps, i);
                        }
                    }
                }
                return maps;
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(maps -> {
                        // Runs on the main thread. The list is replaced rather than merged, so
                        // maps from the previous load are dropped.
                        adArray = maps;
                        if (dataCallback != null) {
                            dataCallback.onDataReady(maps);
                        }
                    }, error -> {
                        if (dataCallback != null) {
                            // Any error that reaches the subscriber is reported with an empty
                            // message.
                            dataCallback.onDataFail("");
                        }
                    });
        }
    }

    /**
     * Adds the entry only when it exists at that position, is non-null, and has isOpen "2". The
     * returned boolean lets the caller fall through to the next source.
     */
    private boolean addAdMap(List<Map<String, String>> mapList, List<Map<String, String>> maps, int index) {
        if (index < mapList.size() && mapList.get(index) != null && "2".equals(mapList.get(index).get("isOpen"))) {
            maps.add(mapList.get(index));
            return true;
        }
        return false;
    }


    /**
     * 获取首页小贴士广告数据
     */
    public void loadXiaoTieShi(final Context context, OnAdDataCallback dataCallback) {
        /*
         * 小贴士广告 开关
         */
        boolean isShowGdt = AdConfigTools.getInstance().isShowAd(context, "shouYeXiaoTu", "gdt");
        // Placement "shouYeXiaoTu" uses only the gdt and tt sources; gm takes no part in the
        // small-tip ad.
        boolean isShowTt =  AdConfigTools.getInstance().isShowAd(context, "shouYeXiaoTu", "tt");

        // When both sources are off, onAdClosed is reported and homeXiaoTieshi keeps its previous
        // value.
        if (!isShowGdt && !isShowTt) {
            if (dataCallback != null) {
                dataCallback.onAdClosed();
            }
        } else {
            /*
             * 小贴士广告数据
             */
            final String[] stringArrGdt = AdConfigTools.getInstance().getAdOpenArr(context, "shouYeXiaoTu", "gdt");
            String gdtIdData = AdConfigTools.getInstance().getAdIdData(context, "shouYeXiaoTu", "gdt");
            final String gdtId = gdtIdData == null ? GdtAdTools.ID_HOME_XIAOTIESHI : gdtIdData;

            // Same lazy observable as in loadAd. A no-ad result becomes an empty list, so the zip
            // below always gets a value from this source.
            Observable<List<NativeUnifiedADData>> gdtObservable = Observable.create(emitter -> {
                GdtAdTools.newInstance()
                        .loadNativeAD(context, gdtId, 1, new GdtAdTools.OnGDTNativeDataCallback() {
                            @Override
                            public void onADLoaded(List<NativeUnifiedADData> list) {
                                emitter.onNext(list);
                                emitter.onComplete();
                            }

                            @Override
                            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                                Log.d("GDT", "onNoAD: " + adError.getErrorCode() + " - " + adError.getErrorMsg());
                                emitter.onNext(Collections.emptyList());
                                emitter.onComplete();
                            }
                        });
            });

            //  头条feed广告
            final String[] stringArrTt = AdConfigTools.getInstance().getAdOpenArr(context, "shouYeXiaoTu", "tt");
            String ttIdData = AdConfigTools.getInstance().getAdIdData(context, "shouYeXiaoTu", "tt");
            final String ttId = ttIdData == null ? TTAdTools.ID_HOME_XIAOTIESHI : ttIdData;
            Observable<List<TTNativeExpressAd>> ttObservable = Observable.create(emitter -> {
                TTAdTools.newInstance().loadNativeExpressAD(context, ttId, new TTAdTools.TTNativeCallback() {

                    @Override
                    public void onNativeLoad(List<TTNativeExpressAd> list) {
                        emitter.onNext(list);
                        emitter.onComplete();
                    }

                    @Override
                    public void onNativeFail(List<TTNativeExpressAd> list, String s) {
                        emitter.onNext(Collections.emptyList());
                        emitter.onComplete();
                    }
                },ToolsDevice.getWindowPx(context).widthPixels  - 2 * Tools.getDimen(context, R.dimen.dp_20));
            });

            //  合并 广点通、头条 的广告数据
            Observable.zip(!isShowGdt ? Observable.just(Collections.<NativeUnifiedADData>emptyList()) : gdtObservable,
                    !isShowTt ? Observable.just(Collections.<TTNativeExpressAd>emptyList()) : ttObservable,
                    (gdtArr, ttArr) -> {
                // Raw small-tip arrays are stored before mapping, because onXiaoTieShiShow indexes
                // into them using each map's "index".
                mGdtXiaoTieShiAdArray = gdtArr;
                final List<Map<String, String>> gdtMaps = handleAdData(gdtArr, stringArrGdt, gdtHandlerCallback);
                mTTXiaoTieShiAdArray = ttArr;
                final List<Map<String, String>> ttMaps = handleAdData(ttArr, stringArrTt, ttHandlerCallback);
                List<Map<String, String>> maps = new ArrayList<>();
                // If one source produced nothing, every map of the other is taken as is, with no
                // isOpen check. If both are empty, the result stays empty.
                if (gdtMaps.isEmpty() || ttMaps.isEmpty()) {
                    if (gdtMaps.isEmpty()) {
                        maps.addAll(ttMaps);
                    } else if (ttMaps.isEmpty()) {
                        maps.addAll(gdtMaps);
                    }
                } else {
                    // With both present, pairs are formed only up to the shorter list. For each
                    // pair, tt wins if open, otherwise gdt if open, otherwise an empty placeholder
                    // is added. For example, tt [closed, open] with gdt [open] gives [gdt#0].
                    int maxCount = Math.min(gdtMaps.size(), ttMaps.size());
                    for (int i = 0; i < maxCount; i++) {
                        Map<String, String> gdtMap = gdtMaps.get(i);
                        Map<String, String> ttMap = ttMaps.get(i);
                        if (TextUtils.equals("2", ttMap.get("isOpen"))) {
                            maps.add(ttMap);
                        } else if (TextUtils.equals("2", gdtMap.get("isOpen"))) {
                            maps.add(gdtMap);
                        } else {
                            // The placeholder has no "index", so onXiaoTieShiShow returns
                            // immediately for it. Collections.emptyMap is immutable, so nothing
                            // may be put into it.
                            maps.add(Collections.emptyMap());
                        }
                    }
                }
                return maps;
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(maps -> {
                        // Only the first merged entry is kept as the home small-tip ad, although
                        // the callback still receives the whole list.
                        homeXiaoTieshi = maps.get(0);
                        if (dataCallback != null) {
                            dataCallback.onDataReady(maps);
                        }
                    }, error -> {
                        if (dataCallback != null) {
                            dataCallback.onDataFail("");
                        }
                    });
        }
    }

    /**
     * Turns each non-null raw ad into a map through handlerCallback and stamps it with shared
     * bookkeeping keys. "index" is the position in the raw list, counted before nulls are skipped,
     * so it always points back to the same stored object. For example, [null, adB] gives adB the
     * "index" "1".
     */
    private <D> List<Map<String, String>> handleAdData(List<D> list, String[] stringArr, HandlerCallback<D> handlerCallback) {
        List<Map<String, String>> maps = new ArrayList<>();
        // With no callback, the result is an empty list whatever the input.
        if (handlerCallback == null) {
            return maps;
        }
        for (int i = 0; i < list.size(); i++) {
            D gdtAd = list.get(i);
            if (gdtAd == null) {
                continue;
            }
            final Map<String, String> map = handlerCallback.handleData(gdtAd);
            // Only non-empty maps are kept; the callbacks in this class always set "adstyle", so
            // theirs never are. The map must be mutable because keys are added to it here.
            if (!map.isEmpty()) {
                map.put("index", String.valueOf(i));
                map.put("isShow", "false");
                // isOpen comes from the per-position config array. Positions past its end, or a
                // missing array, default to "2", so the ad counts as open. For example, stringArr
                // {"1"} with two ads gives "1" and then "2".
                if (stringArr != null) {
                    String isOpen = "2";
                    if (stringArr.length > i) {
                        isOpen = stringArr[i];
                    }
                    map.put("isOpen", isOpen);
                } else {
                    map.put("isOpen", "2");
                }
                // A random value from 8000 to 9998 inclusive. Math.random() stays below 1, so the
                // product stays below 1999, and the int cast truncates.
                map.put("all_click", String.valueOf((int) (Math.random() * 1999 + 8000)));
                map.put("clickImg", "ico2131230942");
                map.put("isAd", "广告");
                maps.add(map);
            }
        }
        return maps;
    }


    /**
     * Binds the small-tip ad described by adDatas into contentView. adDatas must come from the
     * small-tip list, because "index" is resolved against the small-tip arrays, not the feed
     * arrays.
     */
    public void onXiaoTieShiShow(Map<String, String> adDatas, View contentView) {
        // Rows without a usable "index", such as the empty placeholder maps, are left untouched.
        if (contentView == null || !adDatas.containsKey("index") || TextUtils.isEmpty(adDatas.get("index"))){
            return;
        }
        CardView cardViewParent = contentView.findViewById(com.galvidor.shipudaquan.R.id.ad_native_container_parent);
        FrameLayout flExpress = contentView.findViewById(com.galvidor.shipudaquan.R.id.fl_tt_native_container);
        TTNativeAdView ttGMAdView = contentView.findViewById(com.galvidor.shipudaquan.R.id.tt_native_ad_view);

        // The gm view is hidden up front because a small-tip ad is only ever gdt or tt.
        ttGMAdView.setVisibility(View.GONE);
        final int index = Integer.parseInt(adDatas.get("index"));
        if ("gdt".equals(adDatas.get("adstyle")) && mGdtXiaoTieShiAdArray.get(index) != null) {
            contentView.setVisibility(View.VISIBLE);
            // The horizontal margin is dp_20 minus the card's left padding, so the content lines
            // up dp_20 from the edge. For example, 60 px minus 12 px of padding gives a 48 px
            // margin.
            if (contentView instanceof AdSmallView) {
                ((AdSmallView) contentView).setMarginHorizontal(Tools.getDimen(contentView.getContext(), R.dimen.dp_20) - cardViewParent.getPaddingLeft());
            }
            Tools.showLog("onAdShow onXiaoTieShiShow 22222");
            final NativeUnifiedADData adObj = mGdtXiaoTieShiAdArray.get(index);
            NativeAdContainer nativeAdContainerRecyclingView = contentView.findViewById(com.galvidor.shipudaquan.R.id.ad_native_container);
            cardViewParent.setVisibility(View.VISIBLE);
            flExpress.setVisibility(View.GONE);
            Log.d("GDT", "onXiaoTieShiShow: " + nativeAdContainerRecyclingView);
            // Only the content root is registered as a clickable view when the ad is bound to its
            // container.
            List<View> clickableViews = new ArrayList<>();
            View contentRoot = contentView.findViewById(xh.basic.R.id.content);
            clickableViews.add(contentRoot);
            Log.d("GDT", "onXiaoTieShiShow: " + contentRoot);
            adObj.bindAdToView(contentView.getContext(), nativeAdContainerRecyclingView, null, clickableViews);
            try {
                // After binding, the container's last child, if it is an ImageView, is shrunk to
                // 80% and moved into img_container. For example, 200×150 px becomes 160×120 px,
                // since the int fields truncate after the float multiply. Any exception during the
                // move is swallowed, leaving the view as bound.
                View imgView = nativeAdContainerRecyclingView.getChildAt(nativeAdContainerRecyclingView.getChildCount() - 1);
                if (imgView instanceof ImageView) {
                    imgView.getLayoutParams().width *= 0.8f;
                    imgView.getLayoutParams().height *= 0.8f;
                    nativeAdContainerRecyclingView.removeView(imgView);
                    CardView imgContainer = contentView.findViewById(com.galvidor.shipudaquan.R.id.img_container);
                    imgContainer.addView(imgView);
                }
            } catch (Exception e) {
            }

        } else if ("tt".equals(adDatas.get("adstyle"))) {
            // The tt branch bails out when no tt small-tip ad was loaded at all.
            if (mTTXiaoTieShiAdArray == null || mTTXiaoTieShiAdArray.isEmpty() || mTTXiaoTieShiAdArray.get(index) == null) {
                return;
            }
            // 广告展示
            cardViewParent.setVisibility(View.GONE);
            // A map marked removed by the dislike callback below stays hidden on every later bind
            // of this row.
            if ("2".equals(adDatas.get("isRemoved"))) {
                flExpress.removeAllViews();
                flExpress.setVisibility(View.GONE);
                return;
            }
            if (contentView instanceof AdSmallView) {
                ((AdSmallView) contentView).setMarginHorizontal(Tools.getDimen(contentView.getContext(), R.dimen.dp_20) - cardViewParent.getPaddingLeft());
            }

            TTNativeExpressAd ad = mTTXiaoTieShiAdArray.get(index);
            if (ad != null) {
                // Choosing dislike clears and hides the frame, then records "isRemoved" in the
                // shared map, which the check above reads on the next bind.
                ad.setDislikeCallback(XHActivityManager.getInstance().getCurrentActivity(), new SimpleDislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        if (flExpress != null) {
                            flExpress.removeAllViews();
                            flExpress.setVisibility(View.GONE);
                        }
                        adDatas.put("isRemoved", "2");
                    }
                });
                ad.setExpressInteractionListener(new SimpleAdInteractionListener() {
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        flExpress.setVisibility(View.GONE);
                    }
                });
                // render is called only on the first show of this map, and "isRender" records
                // that. Later binds reuse the express view already produced.
                if (TextUtils.equals("2", adDatas.get("isRender"))) {
                    flExpress.setVisibility(View.VISIBLE);
                } else {
                    ad.render();
                    adDatas.put("isRender", "2");
                }
                // The express view may still sit in another row's frame. That old parent is
                // cleared first, because a View that already has a parent cannot be added to a
                // second ViewGroup.
                flExpress.removeAllViews();
                View expressAdView = ad.getExpressAdView();
                if (expressAdView != null && expressAdView.getParent() != null) {
                    ((ViewGroup) expressAdView.getParent()).removeAllViews();
                }
                flExpress.setVisibility(View.VISIBLE);
                flExpress.addView(expressAdView);
            } else {
                flExpress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only logs the map; no click handling happens here.
     */
    public void onXiaoTieShiClick(Map<String, String> adDatas, View contentView) {
        Log.d("tzy", "onXiaoTieShiClick: " + adDatas);
    }


    /**
     * Feed counterpart of onXiaoTieShiShow. It picks the view group for the map's "adstyle" (gm,
     * gdt or tt), shows it, hides the other two, and binds the ad at "index" in the matching feed
     * array.
     */
    public void onAdShow(Map<String, String> adDatas, View contentView) {
        if (contentView == null || !adDatas.containsKey("index") || TextUtils.isEmpty(adDatas.get("index"))){
            return;
        }
        final int index = Integer.parseInt(adDatas.get("index"));
        NativeAdContainer nativeAdContainerRecyclingView = contentView.findViewById(com.galvidor.shipudaquan.R.id.ad_native_container);
        FrameLayout flExpress = contentView.findViewById(com.galvidor.shipudaquan.R.id.fl_tt_native_container);
        TTNativeAdView ttGMAdView = contentView.findViewById(com.galvidor.shipudaquan.R.id.tt_native_ad_view);
        if (TextUtils.equals("gm", adDatas.get("adstyle"))) {
            // Only the gm branch checks that index is within the array before reading it.
            if (!mTTGMAdArray.isEmpty() && index < mTTGMAdArray.size() && mTTGMAdArray.get(index) != null) {
                nativeAdContainerRecyclingView.setVisibility(View.GONE);
                flExpress.setVisibility(View.GONE);
                ttGMAdView.setVisibility(View.VISIBLE);
                final FrameLayout rlExpress = contentView.findViewById(com.galvidor.shipudaquan.R.id.fl_express);
                // Top padding of dp_10 is set here. ttGmNativeAdRender resets it to zero when the
                // ad has been removed.
                rlExpress.setPadding(0,  Tools.getDimen(XHApplication.in(), R.dimen.dp_10), 0, 0);
                ttGmNativeAdRender(rlExpress, mTTGMAdArray.get(index), adDatas);
            }
        }else if (TextUtils.equals("gdt", adDatas.get("adstyle"))) {
            if (!GdtArray.isEmpty() && GdtArray.get(index) != null) {
                Tools.showLog("onAdShow 22222");
                nativeAdContainerRecyclingView.setVisibility(View.VISIBLE);
                flExpress.setVisibility(View.GONE);
                ttGMAdView.setVisibility(View.GONE);
                final NativeUnifiedADData adObj = GdtArray.get(index);
                List<View> clickableViews = new ArrayList<>();
                View contentRoot = contentView.findViewById(xh.basic.R.id.content);
                clickableViews.add(contentRoot);
                adObj.bindAdToView(contentView.getContext(), nativeAdContainerRecyclingView, null, clickableViews);
                try {
                    View imgView = nativeAdContainerRecyclingView.getChildAt(nativeAdContainerRecyclingView.getChildCount() - 1);
                    if (imgView instanceof ImageView) {
                        imgView.getLayoutParams().width *= 0.8f;
                        imgView.getLayoutParams().height *= 0.8f;
                        nativeAdContainerRecyclingView.removeView(imgView);
                        CardView imgContainer = contentView.findViewById(com.galvidor.shipudaquan.R.id.img_container);
                        imgContainer.addView(imgView);
                    }
                } catch (Exception e) {
                }
                // The mute icon and media view are hidden by default and shown again only for
                // pattern type 2. A recycled row that last showed such an ad therefore does not
                // keep them.
                ImageView imgMute = contentView.findViewById(com.galvidor.shipudaquan.R.id.ad_media_mute);
                imgMute.setVisibility(View.GONE);
                MediaView mediaView = contentView.findViewById(com.galvidor.shipudaquan.R.id.ad_media_view);
                mediaView.setVisibility(View.GONE);
                // 视频类广告
                if (adObj.getAdPatternType() == 2) {
                    mediaView.setVisibility(View.VISIBLE);
                    VideoOption.Builder builder = new VideoOption.Builder();
                    // 自动播放策略
                    builder.setAutoPlayPolicy(0);
                    // When the media view reports a stop, the ad is resumed at once.
                    adObj.bindMediaView(mediaView, builder.build(), new SimpleNativeADMediaListener() {
                        @Override
                        public void onVideoStop() {
                            adObj.resume();
                        }
                    });
                    imgMute.setVisibility(View.VISIBLE);
                    // The selected state mirrors "isMute" = "2" from the shared map, so the user's
                    // choice survives rebinding.
                    imgMute.setSelected("2".equals(adDatas.get("isMute")));
                    imgMute.setOnClickListener(v -> {
                        // The map is written with the state after the toggle. An unselected icon
                        // writes "2", becomes selected and mutes the video; a second tap writes
                        // "1" and unmutes it.
                        adDatas.put("isMute", imgMute.isSelected() ? "1": "2");
                        imgMute.setSelected(!imgMute.isSelected());
                        adObj.setVideoMute(imgMute.isSelected());
                    });
                }
            }
        }else if (TextUtils.equals("tt", adDatas.get("adstyle"))) {
            // Same render-once and reuse flow as the tt small-tip branch, but without a dislike
            // callback.
            if (!mTTAdArray.isEmpty() && mTTAdArray.get(index) != null) {
                nativeAdContainerRecyclingView.setVisibility(View.GONE);
                ttGMAdView.setVisibility(View.GONE);
                flExpress.setVisibility(View.VISIBLE);
                TTNativeExpressAd ad = mTTAdArray.get(index);
                if (ad != null) {
                    ad.setExpressInteractionListener(new SimpleAdInteractionListener() {
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            flExpress.setVisibility(View.GONE);
                        }
                    });
                    if (TextUtils.equals("2", adDatas.get("isRender"))) {
                        flExpress.setVisibility(View.VISIBLE);
                    } else {
                        ad.render();
                        adDatas.put("isRender", "2");
                    }
                    // The express view is detached from any earlier frame before it is added here,
                    // because a View can have only one parent.
                    flExpress.removeAllViews();
                    View expressAdView = ad.getExpressAdView();
                    if (expressAdView != null && expressAdView.getParent() != null) {
                        ((ViewGroup) expressAdView.getParent()).removeAllViews();
                    }
                    flExpress.addView(expressAdView);
                } else {
                    flExpress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only logs the map; no click handling happens here.
     */
    public void onAdClick(Map<String, String> adDatas, View contentView) {
        Log.d("tzy", "onAdClick: " + adDatas);
    }


    /**
     * Shows a gm ad in flExpress. Listeners are attached on every call, so they refer to the
     * current frame and map. If the ad was already shown, the cached view is reattached; otherwise
     * render is requested and onRenderSuccess inserts the view.
     */
    private void ttGmNativeAdRender(FrameLayout flExpress, TTNativeAd ttNativeAd, Map<String, String> adDatas) {
        // A removed ad clears the frame and also drops the top padding set by onAdShow, so the row
        // collapses.
        if ("2".equals(adDatas.get("isRemoved"))) {
            flExpress.removeAllViews();
            flExpress.setPadding(0,0,0,0);
            return;
        }

        // Dislike is wired only when the ad reports that it has one.
        if (ttNativeAd.hasDislike()) {
            ttNativeAd.setDislikeCallback(XHActivityManager.getInstance().getCurrentActivity(), new TTDislikeCallback() {
                @Override
                public void onSelected(int position, String value) {
                    Log.d("tzy", "Gromore::移除广告展示");
                    if (flExpress != null) {
                        flExpress.removeAllViews();
                        flExpress.setPadding(0,0,0,0);
                    }
                    adDatas.put("isRemoved", "2");
                }

                @Override
                public void onCancel() {
                    Log.d("tzy", "Gromore::dislike 点击了取消");
                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onShow() {

                }
            });
        }

        ttNativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                Log.d("tzy", "Gromore::AdClick");
            }

            @Override
            public void onAdShow() {
                Log.d("tzy", "Gromore::onAdShow");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                Log.d("tzy", "Gromore::onRenderFail   code=" + i + ",msg=" + s);
            }

            @Override
            public void onRenderSuccess(float v, float v1) {
                Log.d("tzy", "Gromore::onRenderSuccess");
                if (flExpress != null) {
                    View expressView = ttNativeAd.getExpressView();
                    // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT. Any other reported
                    // size is replaced by the screen width minus 40 dp, keeping the reported
                    // aspect ratio. For example, a 1080 px screen with 40 dp = 120 px and a
                    // reported 300×200 gives 960×640.
                    int width = -1, height= -2;
                    if (v != width || v1 != height) {
                        width = UIUtils.getScreenWidth(XHApplication.in()) - ToolsDevice.dp2px(XHApplication.in(), 40);
                        height = (int) (width * v1/ v);
                    }
                    if (expressView != null) {
                        UIUtils.removeFromParent(expressView);
                        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                        flExpress.removeAllViews();
                        flExpress.addView(expressView, layoutParams);
                        // Marking "isShow" and caching the view under "index" lets later binds of
                        // this row skip render.
                        adDatas.put("isShow", "2");
                        adViewMap.put(adDatas.get("index"), expressView);
                    }
                }
            }
        });
        ttNativeAd.setTTVideoListener(new TTVideoListener() {
            @Override
            public void onVideoStart() {
                Log.d("tzy", "Gromore::onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.d("tzy", "Gromore::onVideoPause");
            }

            @Override
            public void onVideoResume() {
                Log.d("tzy", "Gromore::onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                Log.d("tzy", "Gromore::onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError adError) {
                Log.d("tzy", "Gromore::onVideoError");
            }
        });

        // Both the flag and the cache entry are needed. Because cleanData empties adViewMap, a map
        // still marked as shown falls back to render.
        if ("2".equals(adDatas.get("isShow")) && adViewMap.get(adDatas.get("index")) != null) {
            Log.d("TTAdManagerHolder", "ttGmNativeAdRender:: isShow = 2");
            View view = adViewMap.get(adDatas.get("index"));
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            flExpress.removeAllViews();
            flExpress.addView(view);
        } else {
            ttNativeAd.render();
        }
    }

    /**
     * GroMore广告回调
     */
    HandlerCallback<TTNativeAd> ttGMHandlerCallback = (ttNativeAd) -> {
        // gm and tt maps carry only "adstyle". Their content comes from the ad's own rendered view
        // at show time, not from map fields.
        Map<String, String> map = new HashMap<>();
        map.put("adstyle", "gm");
        return map;
    };

    /**
     * 头条feed广告回调
     */
    HandlerCallback<TTNativeExpressAd> ttHandlerCallback = (unifiedNativeAd) -> {
        Map<String, String> map = new HashMap<>();
        map.put("adstyle", "tt");
        return map;
    };

    /**
     * Destroy actions passed to destroyAd for the tt arrays and the gm array.
     */
    IDestroyAd<TTNativeExpressAd> ttDestroyAd = (TTNativeExpressAd::destroy);
    IDestroyAd<TTNativeAd> ttGmDestroyAd = (TTNativeAd::destroy);


    /**
     * 广点通feed广告回调
     */
    HandlerCallback<NativeUnifiedADData> gdtHandlerCallback = (ad) -> {
        // gdt maps additionally copy the ad's title, image URL and description into "name", "img"
        // and "info".
        Map<String, String> map = new HashMap<>();
        map.put("adstyle", "gdt");
        map.put("name", ad.getTitle());
        map.put("img", ad.getImgUrl());
        map.put("info", ad.getDesc());
        return map;
    };

    /**
     * Resume and destroy actions used for both gdt arrays.
     */
    IResumeAd<NativeUnifiedADData> gdtIResumeAd = (NativeUnifiedADData::resume);
    IDestroyAd<NativeUnifiedADData> gdtDestroyAd = (NativeUnifiedADData::destroy);

}
