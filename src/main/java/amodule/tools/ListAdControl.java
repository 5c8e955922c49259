/*
 * Loads native ads from up to three sources, keyed "gm", "gdt" and "tt", merges them into one list
 * of string maps, and later binds each map back to its SDK ad object when a list row appears. The
 * loadAd method asks the config which sources are enabled, requests each enabled source at the
 * same time, and zips the three results. Each source's SDK objects are kept in their own list, and
 * every merged map carries an "index" that points back into that list. The getAdvertAndDishData
 * method inserts the merged maps into a caller's feed at the slots in the ad position array. The
 * onAdShow method renders the matching ad into a recycled row view, and clearAds or destroy
 * release the SDK objects.
 */
package amodule.tools;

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
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.xh.dialog.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import third.ad.tools.AdConfigTools;
import third.ad.tools.GdtAdTools;
import third.ad.tools.HandlerCallback;
import third.ad.tools.SimpleAdInteractionListener;
import third.ad.tools.SimpleDislikeInteractionCallback;
import third.ad.tools.SimpleNativeADMediaListener;
import third.ad.tools.TTAdManagerHolder;
import third.ad.tools.TTAdTools;

/**
 * Holds the state of one ad load and its rendering; a new loadAd replaces everything, because it
 * starts by calling clearAds.
 */
public class ListAdControl {
    /**
     * Notified only when a load finishes with at least one merged ad.
     */
    static public interface AdLoadCallBack {
        public void loadSucess();
    }

    /***
     * 加载广告完毕之后，回调函数
     */
    static public interface AdCallback {
        /**
         * Called when the merged load stream ends with an error.
         */
        public void onAdFailed();

        /**
         * Called after every finished merge, even when the merged list is empty.
         */
        public void onAdSucc();

        /**
         * Called when no source is enabled, so nothing was requested.
         */
        public void onAdClosed();
    }

    private AdLoadCallBack adLoadCallBack;
    private AdCallback mAdCallback;
    /**
     * Merged ad maps from the latest load; the subscriber replaces the whole list on the main
     * thread.
     */
    private List<Map<String, String>> adArray = new ArrayList<>();
    /**
     * These three lists hold each source's SDK objects in SDK order, so a map's "index" value is a
     * position in one of them; they are null until the first merge and after clearAds.
     */
    private List<NativeUnifiedADData> GdtArray;
    private List<TTNativeExpressAd> TTArray;
    private List<TTNativeAd> TTGmArray;
    /**
     * Feed positions where ads are inserted, one slot per merged ad; the default {0} puts a single
     * ad at the top.
     */
    private int[] ad = {0};
    /**
     * Caps how many ads getAds returns and is also the ad count requested from the "gdt" source.
     */
    private int count = 6;
    /**
     * Last slot of the ad position array already inserted, so a later page goes on from the next
     * slot; -1 means none yet.
     */
    private int currentIndex = -1;

    public ListAdControl() {
    }

    /**
     * Unlike the two-argument constructor, this one stores any count, including zero or negative.
     */
    public ListAdControl(int count) {
        this.count = count;
    }

    /**
     * A null or empty position array is ignored and the default {0} is kept.
     */
    public ListAdControl(int[] ad) {
        if (ad != null && ad.length > 0) this.ad = ad;
    }

    public ListAdControl(int[] ad, int count) {
        if (ad != null && ad.length > 0) this.ad = ad;
        if (count > 0) this.count = count;
    }

    /***
     * 集合融合广告数据
     *
     * @param oldList
     * @return
     */
    public List<Map<String, String>> getAdvertAndDishData(ArrayList<Map<String, String>> oldList, boolean isFrist) {
        // A first page starts again from slot 0; later pages resume after currentIndex.
        if (isFrist)
            currentIndex = -1;
        if (adArray.size() > 0) {
            Tools.showLog("oldList Size:" + oldList.size());
            Tools.showLog("currentIndex:" + currentIndex);
            // Slot i puts adArray[i] at feed position ad[i]; each insert shifts later items, so
            // positions refer to the list as it grows. Example: ad={3,10}, 8 items, 2 ads: slot 0
            // inserts at 3 (size 9); slot 1 is skipped because 10 is not below 9, and a later call
            // with more items resumes at slot 1.
            for (int i = currentIndex + 1; i < ad.length; i++) {
                // The slot needs an ad for it and a target position inside the current list; the
                // loop does not stop at a skipped slot, so later slots are still tried.
                if (i < oldList.size() && i < adArray.size() && ad[i] < oldList.size()) {
                    currentIndex = i;
                    // currentIndex has already moved to this slot, so an ad that is turned off
                    // (isOpen not "2") uses up its slot without being inserted.
                    if (adArray.get(i).containsKey("isOpen")) {
                        if ("2".equals(adArray.get(i).get("isOpen"))) {
                            oldList.add(ad[i], handlerData(adArray.get(i)));
                        }
                    } else {
                        oldList.add(ad[i], handlerData(adArray.get(i)));
                    }
                    Tools.showLog("old_list addAd index:" + ad[i]);
                }
            }
        }
        return oldList;
    }

    /**
     * Returns null when no ads are loaded, and otherwise the first min(count, loaded) maps from
     * the merged list.
     */
    public ArrayList<Map<String, String>> getAds() {
        ArrayList<Map<String, String>> result = null;
        if (adArray.size() > 0) {
            result = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                if (index<adArray.size()) {
                    result.add(adArray.get(index));
                } else
                    break;
            }
        }
        return result;
    }

    public void clearAds() {
        if (adArray != null)
            adArray.clear();
        if (adViewMap != null)
            adViewMap.clear();
        // The SDK objects are destroyed while the lists still point to them; only then are the
        // lists dropped.
        destroy();
        GdtArray = null;
        TTArray = null;
        TTGmArray = null;
    }

    /**
     * Only the "gdt" ad objects get a resume call.
     */
    public void resume() {
        if (GdtArray != null) {
            for (NativeUnifiedADData ad : GdtArray) {
                ad.resume();
            }
        }
    }

    public void destroy() {
        if (GdtArray != null) {
            for (NativeUnifiedADData ad : GdtArray) {
                ad.destroy();
            }
        }
        if (TTArray != null) {
            for (TTNativeExpressAd ad : TTArray) {
                ad.destroy();
            }
        }
        if (TTGmArray != null) {
            for (TTNativeAd ad : TTGmArray) {
                ad.destroy();
            }
        }
    }

    /**
     * 广告数据转换函数
     *
     * @param data
     */
    public Map<String, String> handlerData(Map<String, String> data) {
        // Hook that runs on each ad map as it is inserted into the feed; here it returns the same
        // map unchanged.
        return data;
    }

    /**
     * Same as the six-argument loadAd with clear set to false.
     */
    public void loadAd(Context context, final String skin, final String bqd, final String txlm, final String gm) {
        this.loadAd(context, skin, bqd, txlm, gm, false);
    }

    /****
     * 请求加载广告数据
     *
     * @param context
     * @param skin    模块
     * @param bqd     广点通广告
     * @param txlm    穿山甲广告
     * @param gm      groMore广告
     * @param clear   是否清除
     */
    public void loadAd(final Context context, final String skin, final String bqd, final String txlm, final String gm, final boolean clear) {
        // Old ads are destroyed before new ones are requested, so the stored indexes never point
        // into a stale SDK list.
        clearAds();
        // The "gm" source also needs a non-empty id argument; "gdt" and "tt" depend only on the
        // config.
        boolean isGmOpen = !TextUtils.isEmpty(gm) && AdConfigTools.getInstance().isShowAd(context, skin, "gm");
        boolean isBqdOpen = AdConfigTools.getInstance().isShowAd(context, skin, "gdt");
        boolean isTxlmOpen = AdConfigTools.getInstance().isShowAd(context, skin, "tt");
        if (isGmOpen || isBqdOpen || isTxlmOpen) {
            //groMore广告加载
            String[] gmArray = AdConfigTools.getInstance().getAdOpenArr(context, skin, "gm");
            // An ad id from the config takes priority, and the id passed in is used only when the
            // config has none.
            String gmAdId = AdConfigTools.getInstance().getAdIdData(context, skin, "gm");
            if (gmAdId == null) {
                gmAdId = gm;
            }
            String finalGmAdId = gmAdId;
            // Nothing is requested until zip subscribes, and a disabled source is swapped for an
            // empty Observable, so its request never runs.
            Observable<List<TTNativeAd>> gmObservable = Observable.create(new ObservableOnSubscribe<List<TTNativeAd>>() {
                @Override
                public void subscribe(ObservableEmitter<List<TTNativeAd>> emitter) throws Exception {
                    // The requested width is the screen width in dp minus 40.
                    TTAdManagerHolder.of().loadSingleExpressAd(context, finalGmAdId, new TTNativeAdLoadCallback() {
                        @Override
                        public void onAdLoaded(List<TTNativeAd> list) {
                            emitter.onNext(list);
                            emitter.onComplete();
                        }

                        @Override
                        public void onAdLoadedFial(AdError adError) {
                            Log.d("Gromore", "onNoAD: " + adError.code + " - " + adError.message);
                            Log.d("Gromore", "onNoAD: thirdSdk:: " + adError.thirdSdkErrorCode + " - " + adError.thirdSdkErrorMessage);
                            // A failure emits an empty list instead of an error, so one failed
                            // source cannot stop zip from combining the others.
                            emitter.onNext(Collections.emptyList());
                            emitter.onComplete();
                        }
                    }, (int) UIUtils.getScreenWidthDp(context) - 40);
                }
            });

            //广点通广告数据请求
            String[] bqdArray = AdConfigTools.getInstance().getAdOpenArr(context, skin, "gdt");
            String bqdAdId = AdConfigTools.getInstance().getAdIdData(context, skin, "gdt");
            if (bqdAdId == null) {
                bqdAdId = bqd;
            }
            String finalIdBqd = bqdAdId;
            Observable<List<NativeUnifiedADData>> gdtObservable = Observable.create(new ObservableOnSubscribe<List<NativeUnifiedADData>>() {
                @Override
                public void subscribe(ObservableEmitter<List<NativeUnifiedADData>> emitter) throws Exception {
                    // Asks the "gdt" source for count ads at once.
                    GdtAdTools.newInstance().loadNativeAD(context, finalIdBqd, count, new GdtAdTools.OnGDTNativeDataCallback() {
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
                }
            });
            //穿山甲广告数据请求
            String[] txlmArray = AdConfigTools.getInstance().getAdOpenArr(context, skin, "tt");
            String txlmAdId = AdConfigTools.getInstance().getAdIdData(context, skin, "tt");
            if (txlmAdId == null) {
                txlmAdId = txlm;
            }
            String finalIdTxlm = txlmAdId;
            Observable<List<TTNativeExpressAd>> ttObservable = Observable.create(new ObservableOnSubscribe<List<TTNativeExpressAd>>() {
                @Override
                public void subscribe(ObservableEmitter<List<TTNativeExpressAd>> emitter) throws Exception {
                    // The width is the window width in pixels minus twice the dp_20 dimension.
                    int width = ToolsDevice.getWindowPx(context).widthPixels - Tools.getDimen(context, R.dimen.dp_20) * 2;
                    TTAdTools.newInstance().loadNativeExpressAD(context, finalIdTxlm, new TTAdTools.TTNativeCallback() {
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
                    }, width);
                }
            });
            // zip waits for exactly one list from each of the three sources; apply runs on the
            // thread of the last callback, and only the subscriber is moved to the main thread.
            Observable.zip( isGmOpen ? gmObservable : Observable.just(Collections.<TTNativeAd>emptyList()),
                            isBqdOpen ? gdtObservable : Observable.just(Collections.<NativeUnifiedADData>emptyList()),
                            isTxlmOpen ? ttObservable : Observable.just(Collections.<TTNativeExpressAd>emptyList()),
                            new Function3<List<TTNativeAd>, List<NativeUnifiedADData>, List<TTNativeExpressAd>, List<Map<String, String>>>() {
                @Override
                public List<Map<String, String>> apply(List<TTNativeAd> TTGMData, List<NativeUnifiedADData> bqdData, List<TTNativeExpressAd> txlmData) {
                    // Each SDK list is stored before it is converted, so the indexes written by
                    // handleAdData match positions in these fields.
                    TTGmArray = TTGMData;
                    //穿山甲融合广告数据处理
                    List<Map<String, String>> gmList = handleAdData(TTGMData, gmArray, ttGMHandlerCallback);
                    GdtArray = bqdData;
                    //广点通广告数据处理
                    List<Map<String, String>> bqdList = handleAdData(bqdData, bqdArray, gdtHandlerCallback);
                    TTArray = txlmData;
                    //穿山甲广告数据处理
                    List<Map<String, String>> txlmList = handleAdData(txlmData, txlmArray, ttHandlerCallback);

                    //合并所有数据
                    List<Map<String, String>> adList;
                    adList = new ArrayList<>();
                    // At each position i the first source with an open ad wins, in the order "gm",
                    // then "tt", then "gdt". Example: gm 1, tt 3, gdt 2 ads gives gm0, tt1, tt2,
                    // three maps in all; losing ads at the same position are dropped.
                    for (int i = 0; i < Math.max(Math.max(gmList.size(), bqdList.size()), txlmList.size()); i++) {
                        if (!addAdMap(gmList, adList, i)) {
                            if (!addAdMap(txlmList, adList, i)) {
                                addAdMap(bqdList, adList, i);
                            }
                        }
                    }
                    return adList;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                // The earlier merged list is replaced, not extended.
                this.adArray = list;
                int currentSize = list.size();
                // onAdSucc below still runs when the list is empty; only this callback requires at
                // least one ad.
                if (adLoadCallBack != null && currentSize > 0) {
                    adLoadCallBack.loadSucess();
                }
                if (mAdCallback != null) {
                    mAdCallback.onAdSucc();
                }
            }, throwable -> {
                if (mAdCallback != null) {
                    mAdCallback.onAdFailed();
                }
            });
        } else {
            // No source is enabled, so nothing is requested and adArray stays empty after
            // clearAds.
            if (mAdCallback != null) {
                mAdCallback.onAdClosed();
            }
        }
    }

    /**
     * Adds the map at index only when it exists, is not null, and has isOpen "2"; the returned
     * flag tells the merge loop whether to try the next source.
     */
    private boolean addAdMap(List<Map<String, String>> nativeADList, List<Map<String, String>> adList, int index) {
        boolean add = false;
        if (index < nativeADList.size() && nativeADList.get(index) != null) {
            if ("2".equals(nativeADList.get(index).get("isOpen"))) {
                adList.add(nativeADList.get(index));
                add = true;
            }
        }
        return add;
    }

    /**
     * Turns one source's SDK list into display maps using the source's callback and that source's
     * open-flag array from the config.
     */
    private <D> List<Map<String, String>> handleAdData(List<D> list, String[] gmArray, HandlerCallback<D> handlerCallback) {
        List<Map<String, String>> res = new ArrayList<>();
        Map<String, String> data;
        for (int index = 0; index < list.size(); index++) {
            D nativeData = list.get(index);
            // Null entries are skipped, but index still counts them, so "index" always matches the
            // ad's position in the SDK list.
            if (nativeData != null) {
                data = handlerCallback.handleData(nativeData);
                // Every map starts with isShow "false"; onAdShow and ttGmNativeAdRender later set
                // it to "true" or "2".
                data.put("index", String.valueOf(index));
                data.put("isShow", "false");
                if (gmArray != null) {
                    // The open flag for position index comes from the config array; positions past
                    // its end, or a missing array, default to "2", which counts as open.
                    data.put("isOpen", gmArray.length > index ? gmArray[index] : "2");
                } else {
                    data.put("isOpen", "2");
                }
                // A random integer from 8000 to 9998: Math.random() is below 1, so 8000 plus under
                // 1999 truncates to at most 9998.
                data.put("all_click", String.valueOf((int) (8000 + Math.random() * (9999 - 8000))));
                data.put("clickImg", "ico2131230942");
                data.put("isAd", "广告");
                res.add(data);
            }
        }
        return res;
    }

    /**
     * The "gm" and "tt" maps carry only their style tag, because those ads render their own views.
     */
    HandlerCallback<TTNativeAd> ttGMHandlerCallback = nativeData -> {
        Map<String, String> data = new HashMap<>();
        data.put("adstyle", "gm");
        return data;
    };

    private HandlerCallback<TTNativeExpressAd> ttHandlerCallback = nativeData -> {
        Map<String, String> data = new HashMap<>();
        data.put("adstyle", "tt");
        return data;
    };

    /**
     * "gdt" maps copy the title, image URL and description; the description fills both "info" and
     * "burdens".
     */
    private HandlerCallback<NativeUnifiedADData> gdtHandlerCallback = nativeData -> {
        Map<String, String> data = new HashMap<>();
        data.put("name", nativeData.getTitle());
        data.put("img", nativeData.getImgUrl());
        data.put("info", nativeData.getDesc());
        data.put("burdens", nativeData.getDesc());
        data.put("adstyle", "gdt");
        return data;
    };

    /**
     * Rendered "gm" express views cached by the map's "index" string, so a recycled row can
     * reattach the view instead of rendering again.
     */
    Map<String, View> adViewMap = new HashMap<>();

    /***
     * 广告可见时回调调用方法
     *
     * @param data
     * @param convertedView
     */
    public void onAdShow(final Map<String, String> data, View convertedView) {
        //如果是有广告平台数据并且父布局是否存在
        if (data.containsKey("index") && !TextUtils.isEmpty(data.get("index"))) {
            //如果打开父布局为空或者父布局打开，那么进入下一步
            if (!data.containsKey("isOpen") || "2".equals(data.get("isOpen"))) {
                // Only maps that have an index and are open reach here; a null row view is
                // ignored.
                if (convertedView != null) {
                    // This index points into the SDK list for the map's adstyle, so the same
                    // number means different ads for different styles.
                    int index = Integer.parseInt(data.get("index"));
                    NativeAdContainer adNativeContainer = convertedView.findViewById(com.galvidor.shipudaquan.R.id.ad_native_container);
                    FrameLayout ttNativeContainer = convertedView.findViewById(com.galvidor.shipudaquan.R.id.fl_tt_native_container);
                    TTNativeAdView gmNativeContainer = convertedView.findViewById(com.galvidor.shipudaquan.R.id.tt_native_ad_view);
                    //groMore 数据,数据不为空则进入下一步
                    if (TextUtils.equals("gm", data.get("adstyle")) && TTGmArray != null && index < TTGmArray.size() && TTGmArray.get(index) != null) {
                        // Only the container for the "gm" style is shown, so the row never keeps a
                        // view from a style it held before recycling.
                        adNativeContainer.setVisibility(View.GONE);
                        ttNativeContainer.setVisibility(View.GONE);
                        gmNativeContainer.setVisibility(View.VISIBLE);
                        ttGmNativeAdRender(convertedView.findViewById(com.galvidor.shipudaquan.R.id.fl_express), TTGmArray.get(index), data);
                    } else if (TextUtils.equals("gdt", data.get("adstyle")) && GdtArray != null && index < GdtArray.size() && GdtArray.get(index) != null) {//广点通 数据,数据不为空则进入下一步
                        Tools.showLog("ad----onAdShow 000000");
                        try {
                            adNativeContainer.setVisibility(View.VISIBLE);
                            ttNativeContainer.setVisibility(View.GONE);
                            gmNativeContainer.setVisibility(View.GONE);
                            final NativeUnifiedADData currentAD = GdtArray.get(index);
                            //绑定广点通广告到所属的容器
                            List<View> clickableViews = new ArrayList<>();
                            // The row's content view is the one area registered for "gdt" ad
                            // clicks.
                            clickableViews.add(convertedView.findViewById(xh.basic.R.id.content));
                            currentAD.bindAdToView(convertedView.getContext(), adNativeContainer, null, clickableViews);

                            try {
                                //取得渲染好的img或者media
                                View adChild = adNativeContainer.getChildAt(adNativeContainer.getChildCount() - 1);
                                // The image is taken to be the last child the SDK added to the
                                // container after binding; any exception while moving it is
                                // ignored.
                                if (adChild instanceof ImageView) {
                                    // Each side is cut to 80% of its layout size before the image
                                    // moves into the card container.
                                    adChild.getLayoutParams().width = (int) (adChild.getLayoutParams().width * 0.8F);
                                    adChild.getLayoutParams().height = (int) (adChild.getLayoutParams().height * 0.8F);
                                    CardView imgContainer = adNativeContainer.findViewById(com.galvidor.shipudaquan.R.id.img_container);
                                    if (imgContainer != null) {
                                        adNativeContainer.removeView(adChild);
                                        imgContainer.addView(adChild);
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // The mute button and media view start hidden and are shown again only
                            // for video ads.
                            ImageView muteView = convertedView.findViewById(com.galvidor.shipudaquan.R.id.ad_media_mute);
                            if (muteView != null) {
                                muteView.setVisibility(View.GONE);
                            }
                            MediaView mediaView = convertedView.findViewById(com.galvidor.shipudaquan.R.id.ad_media_view);
                            if (mediaView != null) {
                                mediaView.setVisibility(View.GONE);
                            }

                            if (mediaView != null && currentAD.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                                //给广告播放器设置自动播放视频策略
                                mediaView.setVisibility(View.VISIBLE);
                                VideoOption.Builder builder = new VideoOption.Builder();
                                // Videos start by themselves only on Wi-Fi.
                                builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
                                currentAD.bindMediaView(mediaView, builder.build(), new SimpleNativeADMediaListener() {
                                    @Override
                                    public void onVideoStop() {
                                        // A stopped video is resumed right away.
                                        currentAD.resume();
                                    }
                                });

                                if (muteView != null) {
                                    muteView.setVisibility(View.VISIBLE);
                                    // The mute state lives in the map so it survives row
                                    // recycling: "2" means muted and shows the button as selected.
                                    muteView.setSelected("2".equals(data.get("isMute")));
                                    muteView.setOnClickListener(v -> {
                                        // The map value is written from the state before the
                                        // toggle: an unselected button stores "2", then turns
                                        // selected and mutes the video, so "2" stays tied to
                                        // muted.
                                        data.put("isMute", muteView.isSelected() ? "1" : "2");
                                        muteView.setSelected(!muteView.isSelected());
                                        currentAD.setVideoMute(muteView.isSelected());
                                    });
                                }
                            }
                        } catch (Exception ex) {
                        }
                        // Set to "true" even when binding above threw, because those exceptions
                        // are swallowed.
                        data.put("isShow", "true");
                    } else if (TextUtils.equals("tt", data.get("adstyle")) && TTArray != null && index < TTArray.size() && TTArray.get(index) != null) { //穿山甲 数据,数据不为空则进入下一步
                        adNativeContainer.setVisibility(View.GONE);
                        gmNativeContainer.setVisibility(View.GONE);

                        // A "tt" ad the user dismissed stays hidden on every later bind.
                        if ("2".equals(data.get("isRemoved"))) {
                            ttNativeContainer.removeAllViews();
                            ttNativeContainer.setVisibility(View.GONE);
                            return;
                        }

                        TTNativeExpressAd ad = TTArray.get(index);
                        if (ad != null) {
                            // A dislike choice hides the ad and records isRemoved "2" in the map,
                            // so the dismissal outlasts recycling.
                            ad.setDislikeCallback(XHActivityManager.getInstance().getCurrentActivity(), new SimpleDislikeInteractionCallback() {
                                @Override
                                public void onSelected(int position, String value, boolean enforce) {

                                    ttNativeContainer.removeAllViews();
                                    ttNativeContainer.setVisibility(View.GONE);

                                    data.put("isRemoved", "2");
                                }
                            });
                            ad.setExpressInteractionListener(new SimpleAdInteractionListener() {
                                @Override
                                public void onRenderFail(View view, String s, int i) {
                                    Log.d("ttAD", "onRenderFail: ");
                                    ttNativeContainer.setVisibility(View.GONE);
                                }
                            });
                            // render is called only on the first bind; after that the map's
                            // isRender "2" leads to reusing the view that was already rendered.
                            if (TextUtils.equals("2", data.get("isRender"))) {
                                ttNativeContainer.setVisibility(View.VISIBLE);
                            } else {
                                ad.render();
                                data.put("isRender", "2");
                            }

                            // The express view may still sit in another recycled row, so its old
                            // parent is emptied before the view is added here.
                            ttNativeContainer.removeAllViews();
                            View view = ad.getExpressAdView();
                            if (view != null && view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeAllViews();
                            }
                            ttNativeContainer.setVisibility(View.VISIBLE);
                            ttNativeContainer.addView(view);
                        } else {
                            ttNativeContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds a "gm" ad into fl_express; rendering is asynchronous, and the view is attached in
     * onRenderSuccess, then cached in adViewMap for later binds.
     */
    private void ttGmNativeAdRender(FrameLayout fl_express, TTNativeAd ttNativeAd, Map<String, String> data) {
        // A dismissed ad only clears its container, with no listeners set and no render.
        if ("2".equals(data.get("isRemoved"))) {
            if (fl_express != null) {
                fl_express.removeAllViews();
            }
            return;
        }

        // The dislike callback is set only when the ad supports it; choosing a reason clears the
        // container and marks the map with isRemoved "2".
        if (ttNativeAd.hasDislike()) {
            ttNativeAd.setDislikeCallback(XHActivityManager.getInstance().getCurrentActivity(), new TTDislikeCallback() {
                @Override
                public void onSelected(int position, String value) {
                    Log.d("tzy", "Gromore::移除广告展示");
                    if (fl_express != null) {
                        fl_express.removeAllViews();
                    }
                    data.put("isRemoved", "2");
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
            public void onRenderFail(View view, String msg, int code) {
                Log.d("tzy", "Gromore::onRenderFail   code=" + code + ",msg=" + msg);
            }

            @Override
            public void onRenderSuccess(float width, float height) {
                Log.d("tzy", "Gromore::onRenderSuccess");
                // With no container there is nowhere to attach, so the view is neither added nor
                // cached.
                if (fl_express == null) {
                    return;
                }
                //返回view的宽高 单位 dp
                View mExpressView = ttNativeAd.getExpressView();
                int expressWidth;
                int expressHeight;
                // -1 by -2 from the SDK means match-parent by wrap-content and is used as is; any
                // other size keeps its aspect ratio at screen width minus 40dp. Example: 960px
                // available and a 300x200 result gives 960 by 640.
                if (width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    expressWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    expressHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    int screenWidth = UIUtils.getScreenWidth(XHApplication.in()) - ToolsDevice.dp2px(XHApplication.in(), 40.0F);
                    expressWidth = screenWidth;
                    expressHeight = (int) (screenWidth * height / width);
                }
                if (mExpressView != null) {
                    UIUtils.removeFromParent(mExpressView);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(expressWidth, expressHeight);
                    fl_express.removeAllViews();
                    fl_express.addView(mExpressView, params);
                    // isShow "2" together with the cached view lets the next bind of this index
                    // skip rendering.
                    data.put("isShow", "2");
                    adViewMap.put(data.get("index"), mExpressView);
                }
            }
        });
        // The video callbacks only log.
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
            public void onVideoError(AdError error) {
                Log.d("tzy", "Gromore::onVideoError");
            }
        });
        // A map must be both marked shown and have a cached view; otherwise render runs again and
        // onRenderSuccess attaches the result.
        if (!TextUtils.equals("2", data.get("isShow")) || adViewMap.get(data.get("index")) == null) {
            ttNativeAd.render();
        } else {
            View view = adViewMap.get(data.get("index"));
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            fl_express.removeAllViews();
            fl_express.addView(view);
        }
    }

    /****
     * 广告的点击回调，用于统计自己平台的数据
     *
     * @param data
     * @param convertedView
     */
    public void onAdClick(Map<String, String> data, View convertedView) {
        // Only logs the click; the map and view are not used.
        Log.d("ttAD", "onAdClick: ");
    }

    /**
     * Both setters take effect on the next load result; a callback set after a load finished is
     * not called for that load.
     */
    public void setAdLoadCallBack(AdLoadCallBack adLoadCallBack) {
        this.adLoadCallBack = adLoadCallBack;
    }

    public void setAdCallback(AdCallback adCallback) {
        this.mAdCallback = adCallback;
    }
}
