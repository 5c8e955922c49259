/*
 * Turns GroMore, GDT and TT feed ads into list-row maps and inserts them at fixed positions of a
 * list, then binds the real SDK ad objects to row views when they are shown. loadAd requests up to
 * three sources in parallel, merges them per index into adArray and keeps the SDK objects in
 * ttGmArray, GdtArray and TTArray. getAdvertAndDishData must run after a load has filled adArray;
 * otherwise it returns the list unchanged. Each ad map carries an "index" into its source array
 * and an "adstyle" tag, and onAdShow uses both to find the SDK object. Flags such as isRender,
 * isRemoved, isShow and isMute are written back into the same map, so a recycled row shows the ad
 * again without another render.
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
import android.widget.TextView;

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
import third.ad.tools.SimpleAdInteractionListener;
import third.ad.tools.SimpleDislikeInteractionCallback;
import third.ad.tools.SimpleNativeADMediaListener;
import third.ad.tools.TTAdManagerHolder;
import third.ad.tools.TTAdTools;

public class ListFeedAdControl {
    private AdCallback mAdCallback;
    private List<Map<String, String>> adArray;

    /**
     * Each entry is the list position for ad slot i; the entry with the same index in adArray
     * fills it. The default inserts one ad at the top.
     */
    private int[] adPositions = {0};//广告位置下标
    /**
     * Caps how many ads getAds returns, and is also the number of ads asked from GDT.
     */
    private int count = 6;//广告数量
    /**
     * Last slot of adPositions that getAdvertAndDishData has handled; -1 means none yet, so the
     * next call starts at slot 0.
     */
    private int currentIndex = -1;//当前添加的广告位置
    /**
     * SDK objects for the three sources, in load order; a map's "index" value points into the
     * array that matches its "adstyle".
     */
    private List<TTNativeExpressAd> TTArray;
    private List<TTNativeAd> ttGmArray;
    private List<NativeUnifiedADData> GdtArray;

    /**
     * A null or empty array keeps the default single slot at position 0.
     */
    public ListFeedAdControl(int[] adPositions) {
        adArray = new ArrayList<>();
        if (adPositions != null && adPositions.length > 0) {
            this.adPositions = adPositions;
        }
    }

    public ListFeedAdControl(int[] adPositions, int count) {
        adArray = new ArrayList<>();
        if (adPositions != null && adPositions.length > 0) {
            this.adPositions = adPositions;
        }
        // Zero or negative counts keep the default of 6.
        if (count > 0) {
            this.count = count;
        }
    }

    public ListFeedAdControl(int count) {
        adArray = new ArrayList<>();
        // Unlike the two-argument constructor, the count is taken as given, without a positive
        // check.
        this.count = count;
    }

    public ListFeedAdControl() {
        adArray = new ArrayList<>();
    }

    /**
     * 获取广告和菜品数据
     */
    public List<Map<String, String>> getAdvertAndDishData(ArrayList<Map<String, String>> oldList, boolean isRefresh) {
        // A refresh starts slot filling from the first position again, because the caller passes a
        // fresh list.
        if (isRefresh) {
            currentIndex = -1;
        }
        if (adArray.size() > 0) {
            Tools.showLog("oldList Size:" + oldList.size());
            Tools.showLog("currentIndex:" + currentIndex);
            // Slots continue from the last one handled, so paging calls with a growing list add
            // the ads that did not fit before. Positions count the ads already inserted, because
            // each insert shifts later rows. Example: positions {2,5}, 10 rows, 2 ads: slot 0 goes
            // in at 2 (11 rows), then slot 1 goes in at 5.
            for (int i = currentIndex + 1; i < adPositions.length; i++) {
                // A slot is used only when the list, adArray and the position all reach it. A slot
                // that is too far out is tried again on a later call only if no later slot was
                // handled first.
                if (i < oldList.size() && i < adArray.size() && adPositions[i] < oldList.size()) {
                    // currentIndex moves on even when the ad is closed below, so a closed slot is
                    // skipped for good until a refresh.
                    currentIndex = i;
                    // Maps without an "isOpen" key count as open; only the value "2" means open.
                    if (!adArray.get(i).containsKey("isOpen") || "2".equals(adArray.get(i).get("isOpen")))
                        oldList.add(adPositions[i], handlerData(adArray.get(i)));
                    Tools.showLog("old_list addAd index:" + adPositions[i]);
                }
            }
        }
        return oldList;
    }

    /**
     * 处理数据
     *
     * @param task 广告数据
     * @return 处理好的广告数据
     */
    public Map<String, String> handlerData(Map<String, String> task) {
        // Hook for subclasses to reshape an ad map before it is inserted; the base version returns
        // the same map.
        return task;
    }

    /**
     * Returns the first min(count, adArray.size()) ad maps, the same map objects, or null when
     * nothing has loaded. Example: count 6 with 4 loaded ads gives 4.
     */
    public ArrayList<Map<String, String>> getAds() {
        if (adArray.size() > 0) {
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (i < adArray.size()) {
                    list.add(adArray.get(i));
                } else {
                    break;
                }
            }
            return list;
        }
        return null;
    }

    public void clearAds() {
        // Cached views go first, then the SDK ads are destroyed, then the arrays are set to null.
        // After that the null checks in onAdShow and onAdClick skip any row map that still holds
        // an old "index".
        if (adArray != null) {
            adArray.clear();
        }
        if (adViewMap != null) {
            adViewMap.clear();
        }
        destroy();
        GdtArray = null;
        ttGmArray = null;
        TTArray = null;
    }

    public void resume() {
        // Only GDT ads are resumed; GroMore and TT ads get no resume call here.
        if (GdtArray != null) {
            for (NativeUnifiedADData data : GdtArray) {
                data.resume();
            }
        }
    }

    /**
     * GDT, GroMore and TT express ads are destroyed here. resume touches GDT ads only.
     */
    public void destroy() {
        if (GdtArray != null) {
            for (NativeUnifiedADData data : GdtArray) {
                data.destroy();
            }
        }
        if (ttGmArray != null) {
            for (TTNativeAd ttNativeAd : ttGmArray) {
                ttNativeAd.destroy();
            }
        }
        if (TTArray != null) {
            for (TTNativeExpressAd ttExpressAd : TTArray) {
                // TT entries are checked for null one by one; the GDT and GroMore loops call
                // destroy on every entry.
                if (ttExpressAd != null) {
                    ttExpressAd.destroy();
                }
            }
        }
    }


    public void loadAd(Context context, String adId, String gdtAdID, String ttAdID, String gmAdID) {
        // Same as the full overload with isRandom false; isRandom is not read by that overload.
        loadAd(context, adId, gdtAdID, ttAdID, gmAdID, false);
    }

    /**
     * 加载广告 gm , gdt, tt
     */
    public void loadAd(Context context, String adId, String gdtAdID, String ttAdID, String gmAdID, boolean isRandom) {
        // Earlier ads are destroyed and dropped before each load, so adArray stays empty until the
        // new result arrives.
        clearAds();
        boolean hasGm = false, hasCsj, hasGdt;
        // GroMore is considered only when a GroMore id is passed in; GDT and TT are always checked
        // against the ad config.
        if (!TextUtils.isEmpty(gmAdID)) {
            hasGm = AdConfigTools.getInstance().isShowAd(context, adId, "gm");
        }
        hasGdt = AdConfigTools.getInstance().isShowAd(context, adId, "gdt");
        hasCsj = AdConfigTools.getInstance().isShowAd(context, adId, "tt");
        // With every source turned off, onAdClosed is reported and no request is made.
        if (!hasGdt && !hasCsj && !hasGm) {
            if (mAdCallback != null) {
                mAdCallback.onAdClosed();
            }
            return;
        }
        String idData;
        // GroMore广告
        final String[] gmOpenArray = AdConfigTools.getInstance().getAdOpenArr(context, adId, "gm");
        idData = AdConfigTools.getInstance().getAdIdData(context, adId, "gm");
        // An id from the ad config takes precedence; the passed-in id is the fallback when the
        // config has none. The GDT and TT blocks below do the same.
        String gmsPlacementId = idData != null ? idData : gmAdID;
        // Observable.create only runs its body on subscription, so a source not passed to zip
        // below is never requested.
        Observable<List<TTNativeAd>> ttGmAdLoad = Observable.create(emitter -> {
            TTAdManagerHolder.of().loadListAd(context, gmsPlacementId, 1, 3, new TTNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<TTNativeAd> ads) {
                    emitter.onNext(ads);
                    emitter.onComplete();
                }

                @Override
                public void onAdLoadedFial(AdError adError) {
                    Log.d("Gromore", "onNoAD: " + adError.code + " - " + adError.message);
                    Log.d("Gromore", "onNoAD: thirdSdk:: " + adError.thirdSdkErrorCode + " - " + adError.thirdSdkErrorMessage);
                    // A failed load emits an empty list and completes instead of an error, so zip
                    // still combines the other sources.
                    emitter.onNext(Collections.emptyList());
                    emitter.onComplete();
                }
            }, (int) UIUtils.getScreenWidthDp(context) - 40);


        });
        final String[] gdtOpenArray = AdConfigTools.getInstance().getAdOpenArr(context, adId, "gdt");
        idData = AdConfigTools.getInstance().getAdIdData(context, adId, "gdt");
        String adIdGdt = idData != null ? idData : gdtAdID;
        // GDT is asked for count ads, so its list can be longer than the others.
        Observable<List<NativeUnifiedADData>> gdtAdLoad = Observable.create(emitter -> GdtAdTools.newInstance().loadNativeAD(context, adIdGdt, count, new GdtAdTools.OnGDTNativeDataCallback() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                emitter.onNext(list);
                emitter.onComplete();
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                Log.d("tzy", "onNoAD: " + adError.getErrorCode() + " - " + adError.getErrorMsg());
                emitter.onNext(Collections.emptyList());
                emitter.onComplete();
            }
        }));

        // 穿山甲广告
        final String[] ttOpenArray = AdConfigTools.getInstance().getAdOpenArr(context, adId, "tt");
        idData = AdConfigTools.getInstance().getAdIdData(context, adId, "tt");
        String adIdCSJ = idData != null ? idData : ttAdID;
        Observable<List<TTNativeExpressAd>> ttAdLoad = Observable.create(emitter -> TTAdTools.newInstance().loadNativeExpressAD(context, adIdCSJ, new TTAdTools.TTNativeCallback() {
            @Override
            public void onNativeLoad(List<TTNativeExpressAd> list) {
                emitter.onNext(list);
                emitter.onComplete();
            }

            @Override
            public void onNativeFail(List<TTNativeExpressAd> list, String msg) {
                // A failure also completes with an empty list; any partial list passed to the
                // callback is dropped.
                emitter.onNext(Collections.emptyList());
                emitter.onComplete();
            }
        }, ToolsDevice.getWindowPx(context).widthPixels - Tools.getDimen(context, R.dimen.dp_20) * 2));
        // Disabled sources are replaced with an empty list, so zip always gets three emissions and
        // combines them once.
        Observable.zip(hasGm ? ttGmAdLoad : Observable.just(Collections.<TTNativeAd>emptyList()),
                hasGdt ? gdtAdLoad : Observable.just(Collections.<NativeUnifiedADData>emptyList()),
                hasCsj ? ttAdLoad : Observable.just(Collections.<TTNativeExpressAd>emptyList()),
                (ttGmList, gdtList, ttAdList) -> {


                    // Raw SDK lists are kept so that onAdShow can find an ad by the "index"
                    // written into its map.
                    this.ttGmArray = ttGmList;
                    List<Map<String, String>> ttGmAdList = handleAdData(ttGmList, gmOpenArray, ttGmHandlerCallback);

                    GdtArray = gdtList;
                    List<Map<String, String>> gdtAdList = handleAdData(gdtList, gdtOpenArray, gdtHandlerCallback);

                    TTArray = ttAdList;
                    List<Map<String, String>> ttAdListMap = handleAdData(ttAdList, ttOpenArray, ttHandlerCallback);


                    List<Map<String, String>> adList = new ArrayList<>();
                    // The merge runs as long as the longest source list; shorter lists simply give
                    // nothing at higher indexes.
                    int listSize = Math.max(Math.max(ttGmAdList.size(), gdtAdList.size()), ttAdListMap.size() );
                    // At each index one ad is taken, in order GroMore, then TT, then GDT, and only
                    // if its "isOpen" is "2". Example: 1 GroMore, 3 TT and 3 GDT ads, all open,
                    // give GroMore, TT, TT; the GDT ads are not used.
                    for (int i = 0; i < listSize; i++) {
                        if (addAdMap(ttGmAdList, adList, i)) {
                            continue;
                        }
                        if (addAdMap(ttAdListMap, adList, i)) {
                            continue;
                        }
                        addAdMap(gdtAdList, adList, i);
                    }
                    return adList;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(adList -> {
                    adArray = adList;
                    int size = adList.size();
                    // adLoadCallBack fires only when at least one ad survived the merge, but
                    // onAdSucc fires even for an empty result.
                    if (adLoadCallBack != null && size > 0) {
                        adLoadCallBack.loadSucess();
                    }
                    if (mAdCallback != null) {
                        mAdCallback.onAdSucc();
                    }
                }, e -> {
                    if (mAdCallback != null) {
                        mAdCallback.onAdFailed();
                    }
                });
    }

    /**
     * Returns true only when it added the map, so the merge loop skips the lower-priority sources
     * for that index. A missing, null or closed entry returns false and lets the next source try.
     */
    private boolean addAdMap(List<Map<String, String>> adRequestList, List<Map<String, String>> list, int index) {
        if (index < adRequestList.size() && adRequestList.get(index) != null) {
            if ("2".equals(adRequestList.get(index).get("isOpen"))) {
                list.add(adRequestList.get(index));
                return true;
            }
        }
        return false;
    }

    /**
     * Optional listener that is told only about loads that produced ads.
     */
    private AdLoadCallBack adLoadCallBack;

    public void setAdLoadCallBack(AdLoadCallBack adLoadCallBack) {
        this.adLoadCallBack = adLoadCallBack;
    }

    /**
     * Called on the main thread after a load that produced at least one ad.
     */
    public interface AdLoadCallBack {
        void loadSucess();
    }

    public void setAdCallback(AdCallback mAdCallback) {
        this.mAdCallback = mAdCallback;
    }

    /**
     * onAdClosed means every source was turned off, onAdFailed an error in the load chain, and
     * onAdSucc a finished load, even an empty one.
     */
    public interface AdCallback {
        void onAdClosed();

        void onAdFailed();

        void onAdSucc();
    }

    /**
     * Builds one row map per non-null ad through the source's callback and adds the shared keys.
     * The local list hides the adArray field.
     */
    private <D> List<Map<String, String>> handleAdData(List<D> adRequestList, String[] openArr, HandlerCallback<D> callBack) {
        List<Map<String, String>> adArray = new ArrayList<>();
        for (int i = 0; i < adRequestList.size(); i++) {
            D ad = adRequestList.get(i);
            if (ad != null) {
                Map<String, String> map = callBack.handleData(ad);
                //开启状态
                String openData = "2";
                // The position in the source list is kept even when earlier entries were null, so
                // it always matches the SDK array index.
                map.put("index", String.valueOf(i));
                map.put("isShow", "false");
                // The open flag comes from the config array by position; missing entries and a
                // missing array both mean open ("2"). Example: {"2","1"} with 3 ads gives "2",
                // "1", "2".
                if (openArr != null) {
                    if (openArr.length > i) {
                        openData = openArr[i];
                    }
                    map.put("isOpen", openData);
                } else {
                    map.put("isOpen", "2");
                }
                // Random display click count: 8000 plus a value in [0, 1999), truncated, so 8000
                // to 9998.
                map.put("all_click", String.valueOf((int) (8000 + Math.random() * 1999)));
                map.put("clickImg", "ico2131230942");
                map.put("isAd", "广告");
                adArray.add(map);
            }
        }
        return adArray;
    }

    /**
     * GroMore and TT rows carry only their style tag; their content is drawn by the SDK view at
     * show time.
     */
    HandlerCallback<TTNativeAd> ttGmHandlerCallback = (ad) -> {
        Map<String, String> map = new HashMap<>();
        map.put("adstyle", "gm");
        return map;
    };
    HandlerCallback<TTNativeExpressAd> ttHandlerCallback = (ad) -> {
        Map<String, String> map = new HashMap<>();
        map.put("adstyle", "tt");
        return map;
    };
    /**
     * GDT rows copy title, image URL and description into the list-row fields; the description
     * fills both info and burdens.
     */
    HandlerCallback<NativeUnifiedADData> gdtHandlerCallback = (data) -> {
        Map<String, String> map = new HashMap<>();
        map.put("name", data.getTitle());
        map.put("img", data.getImgUrl());
        map.put("info", data.getDesc());
        map.put("burdens", data.getDesc());
        map.put("adstyle", "gdt");
        return map;
    };

    /**
     * Views from GroMore renders that succeeded, keyed by the map's "index" string, so a recycled
     * row can attach the view again without another render.
     */
    private Map<String, View> adViewMap = new HashMap<>();

    /**
     * 广告展示的时候
     *
     * @param bean 广告对象
     * @param view 容器
     */
    public void onAdShow(Map<String, String> bean, View view) {
        // Acts only for maps with an index that are open ("2" or no isOpen key) and a non-null
        // view. The branch is picked from adstyle, and only if the matching SDK array still holds
        // an ad at that index.
        if (bean.containsKey("index") && !TextUtils.isEmpty(bean.get("index"))
                && (!bean.containsKey("isOpen") || "2".equals(bean.get("isOpen"))) && view != null) {
            NativeAdContainer gdtContainer = view.findViewById(com.galvidor.shipudaquan.R.id.ad_native_container);
            FrameLayout expressContainer = view.findViewById(com.galvidor.shipudaquan.R.id.fl_tt_native_container);
            TTNativeAdView adView = view.findViewById(com.galvidor.shipudaquan.R.id.tt_native_ad_view);
            int index = Integer.parseInt(bean.get("index"));
            // For GroMore, the other two containers are hidden and the ad is drawn into fl_express
            // inside the TTNativeAdView.
            if (TextUtils.equals("gm", bean.get("adstyle")) && this.ttGmArray != null && index < this.ttGmArray.size() && this.ttGmArray.get(index) != null) {
                gdtContainer.setVisibility(View.GONE);
                expressContainer.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
                FrameLayout list_img_express = view.findViewById(com.galvidor.shipudaquan.R.id.fl_express);
                ttGmNativeAdRender(list_img_express, this.ttGmArray.get(index), bean);
            } else if (TextUtils.equals("gdt", bean.get("adstyle")) && this.GdtArray != null && index < this.GdtArray.size() && this.GdtArray.get(index) != null) {
                Tools.showLog("ad----onAdShow 000000");
                try {
                    expressContainer.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    NativeUnifiedADData adItem = this.GdtArray.get(index);
                    List<View> clickableViews = new ArrayList<>();
                    View title = view.findViewById(xh.basic.R.id.content);
                    clickableViews.add(title);
                    // Registers the row container and the content view as clickable for the GDT
                    // ad.
                    adItem.bindAdToView(view.getContext(), gdtContainer, null, clickableViews);
                    // add imageView
                    try {
                        // The last child of the container after binding is taken as the ad's icon
                        // image. It is scaled to 80% (for example 100x40 becomes 80x32) and moved
                        // into the image card. Any exception in this step is ignored so the rest
                        // of the bind still runs.
                        View iconImageView = gdtContainer.getChildAt(gdtContainer.getChildCount() - 1);
                        if (iconImageView instanceof ImageView) {
                            iconImageView.getLayoutParams().width = (int) (iconImageView.getLayoutParams().width * 0.8f);
                            iconImageView.getLayoutParams().height = (int) (iconImageView.getLayoutParams().height * 0.8f);
                            gdtContainer.removeView(iconImageView);
                            CardView card = (CardView) gdtContainer.findViewById(com.galvidor.shipudaquan.R.id.a_search_result_img_container);
                            card.addView(iconImageView);
                        }
                    } catch (Exception e) {
                    }
                    // Logo, mute button and media view start hidden; only a video ad turns the
                    // latter two back on below.
                    TextView adLogo = view.findViewById(com.galvidor.shipudaquan.R.id.tt_ad_logo);
                    if (adLogo != null) {
                        adLogo.setVisibility(View.GONE);
                    }
                    ImageView muteImg = view.findViewById(com.galvidor.shipudaquan.R.id.ad_media_mute);
                    if (muteImg != null) {
                        muteImg.setVisibility(View.GONE);
                    }

                    MediaView mediaView = view.findViewById(com.galvidor.shipudaquan.R.id.ad_media_view);
                    if (mediaView != null) {
                        mediaView.setVisibility(View.GONE);
                    }
                    // 2: 视频广告
                    if (mediaView != null && adItem.getAdPatternType() == 2) {
                        mediaView.setVisibility(View.VISIBLE);
                        VideoOption.Builder builder = new VideoOption.Builder();
                        builder.setAutoPlayPolicy(0);
                        // When playback stops, the ad is resumed, so the video keeps going after a
                        // stop.
                        adItem.bindMediaView(mediaView, builder.build(), new SimpleNativeADMediaListener() {
                            @Override
                            public void onVideoStop() {
                                adItem.resume();
                            }
                        });
                        if (muteImg != null) {
                            muteImg.setVisibility(View.VISIBLE);
                            // "2" in isMute means muted and is kept in the map, so a recycled row
                            // shows the same state.
                            muteImg.setSelected("2".equals(bean.get("isMute")) ? true : false);
                            muteImg.setOnClickListener(v -> {
                                // The map is written from the state before the toggle: an unmuted
                                // button stores "2", becomes selected and mutes the video. A muted
                                // one stores "1" and unmutes it.
                                bean.put("isMute", muteImg.isSelected() ? "1" : "2");
                                muteImg.setSelected(!muteImg.isSelected());
                                adItem.setVideoMute(muteImg.isSelected());
                            });
                        }
                    }

                } catch (Exception e) {
                }

                // GDT rows mark isShow "true"; only the GroMore path checks isShow, and for the
                // value "2".
                bean.put("isShow", "true");

            } else if (TextUtils.equals("tt", bean.get("adstyle")) && this.TTArray != null && index < this.TTArray.size() && this.TTArray.get(index) != null) {
                if (view != null) {
                    gdtContainer.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    TTNativeExpressAd ad = this.TTArray.get(index);
                    // A row whose ad was disliked stays empty on every later show.
                    if ("2".equals(bean.get("isRemoved"))) {
                        expressContainer.removeAllViews();
                        expressContainer.setVisibility(View.GONE);
                        return;
                    }
                    //dislike回调
                    if (ad != null) {
                        // Choosing a dislike reason clears the container and marks the map, so the
                        // early return above applies from then on.
                        ad.setDislikeCallback(XHActivityManager.getInstance().getCurrentActivity(), new SimpleDislikeInteractionCallback() {
                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                expressContainer.removeAllViews();
                                expressContainer.setVisibility(View.GONE);
                                bean.put("isRemoved", "2");
                            }

                        });

                        //渲染失败时隐藏容器
                        ad.setExpressInteractionListener(new SimpleAdInteractionListener() {
                            @Override
                            public void onRenderFail(View v, String s, int i) {
                                Log.d("ttAD", "onRenderFail: ");
                                expressContainer.setVisibility(View.GONE);
                            }
                        });
                        //render
                        //广告展示
                        if (TextUtils.equals("2", bean.get("isRender"))) {
                            expressContainer.setVisibility(View.VISIBLE);
                        } else {
                            ad.render();
                            bean.put("isRender", "2");
                        }
                        expressContainer.removeAllViews();
                        View adRoot = ad.getExpressAdView();
                        // A View can have only one parent, so the express view is taken out of the
                        // row it was last in before being added here. Otherwise addView would
                        // throw.
                        if (adRoot != null && adRoot.getParent() != null) {
                            ((ViewGroup) adRoot.getParent()).removeAllViews();
                        }
                        expressContainer.setVisibility(View.VISIBLE);
                        expressContainer.addView(adRoot);
                    } else {
                        //没有广告，展示默认状态
                        expressContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Draws a GroMore ad into the given frame: it renders the ad on first show and attaches the
     * cached view on later shows. Listeners are set each time, before render.
     */
    private void ttGmNativeAdRender(FrameLayout list_img_express, TTNativeAd ttNativeAd, final Map<String, String> bean) {
        //当存在移除情况时，不再执行view的重新添加操作
        if ("2".equals(bean.get("isRemoved"))) {
            list_img_express.removeAllViews();
            return;
        }
        //dislike回调
        if (ttNativeAd.hasDislike()) {
            ttNativeAd.setDislikeCallback(XHActivityManager.getInstance().getCurrentActivity(), new TTDislikeCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value) {
                    Log.d("tzy", "Gromore::移除广告展示");
                    if (list_img_express != null) {
                        list_img_express.removeAllViews();
                        list_img_express.setVisibility(View.GONE);
                    }
                    // Marks the map so later shows of this row return early above.
                    bean.put("isRemoved", "2");
                }

                @Override
                public void onCancel() {
                    Log.d("tzy", "Gromore::dislike 点击了取消");
                }

                @Override
                public void onRefuse() {
                }
            });
        }

        //注册广告事件监听器
        ttNativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onAdShow() {
                Log.d("tzy", "Gromore::onAdShow");
            }

            @Override
            public void onAdClick() {

                Log.d("tzy", "Gromore::AdClick");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("tzy", "Gromore::onRenderFail   code=" + code + ",msg=" + msg);

            }

            @Override
            public void onRenderSuccess(float width, float height) {
                Log.d("tzy", "Gromore::onRenderSuccess");
                // The view is sized to the screen width less 40dp, with height from the rendered
                // aspect ratio. Example: width 1080px at density 3 gives 960; a 300x200 render
                // gives height 960*200/300 = 640.
                if (list_img_express != null) {
                    View expressView = ttNativeAd.getExpressView();
                    int screenwidth = UIUtils.getScreenWidth(XHApplication.in());
                    int iWidth = screenwidth - ToolsDevice.dp2px(XHApplication.in(), 40.0F);
                    int iHeight;
                    // The pair -1/-2 is the SDK's match-parent/wrap-content size and maps straight
                    // to those layout params.
                    if (width == -1 && height == -2) {
                        iWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        iHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        iHeight = (int) (iWidth * height / width);
                    }
                    if (expressView != null) {
                        UIUtils.removeFromParent(expressView);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWidth, iHeight);
                        list_img_express.removeAllViews();
                        list_img_express.addView(expressView, params);
                        // isShow "2" together with the cached view lets later shows skip
                        // rendering.
                        bean.put("isShow", "2");
                        adViewMap.put(bean.get("index"), expressView);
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
        // Renders when the map was never shown or no view is cached for its index; onRenderSuccess
        // then attaches the view.
        if (!"2".equals(bean.get("isShow")) || adViewMap.get(bean.get("index")) == null) {
            ttNativeAd.render();
        } else {
            if (list_img_express != null) {
                View view = adViewMap.get(bean.get("index"));
                // The cached view may still belong to an old row, so that parent is emptied before
                // it is added here; it is added without the sized params.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
                list_img_express.removeAllViews();
                list_img_express.addView(view);

            }
        }
    }

    /**
     * Only GDT rows are matched, and the matching branch just logs; clicks on the ads themselves
     * come from the views bound in onAdShow.
     */
    public void onAdClick(Map<String, String> bean, View view) {
        if (bean.containsKey("index") && !TextUtils.isEmpty(bean.get("index"))) {
            int index = Integer.parseInt(bean.get("index"));
            if ("gdt".equals(bean.get("adstyle")) && this.GdtArray != null && index < this.GdtArray.size() && this.GdtArray.get(index) != null && view != null) {
                Tools.showLog("ad----onAdClick");
            }
        }
    }

}
