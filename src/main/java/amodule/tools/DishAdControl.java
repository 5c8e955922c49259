/*
 * Loads a batch of native ads through GdtAdTools, turns each ad into a string map shaped like a
 * list item, and splices those maps into a caller's list at configured positions. loadAd first
 * clears and destroys the previous batch, then fills two parallel collections: GdtArray holds the
 * SDK ad objects and adArray holds their maps, linked by each map's "index" key.
 * getAdvertAndDishData and getAds read adArray. onAdShow uses the "index" key to fetch the
 * matching ad object and bind it to a row view. resume and destroy forward lifecycle calls to
 * every loaded ad object, so the host screen should call them from its own lifecycle.
 */
package amodule.tools;

import acore.tools.Tools;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvidor.shipudaquan.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import third.ad.tools.AdConfigTools;
import third.ad.tools.GdtAdTools;
import third.ad.tools.SimpleNativeADMediaListener;

/**
 * 菜谱的广告加载工具类
 */
public class DishAdControl {

    /**
     * One map per loaded ad, in the same order as GdtArray; a map's "index" value is the position
     * of its ad object there.
     */
    private ArrayList<Map<String, String>> adArray = new ArrayList<>();
    /**
     * Ad objects from the last load, after any video reordering. clearAds destroys them but keeps
     * this reference.
     */
    private List<NativeUnifiedADData> GdtArray;
    /**
     * Insertion slots: slot i places adArray.get(i) at list position ad[i]. The default puts one
     * ad at the top.
     */
    private int[] ad = {0};
    /**
     * Number of ads requested per load, and the cap on what getAds returns.
     */
    private int count = 6;
    /**
     * Last slot of ad already consumed by getAdvertAndDishData, so later calls on a growing list
     * continue from the next slot; -1 means no slot is used yet.
     */
    private int currentIndex = -1;

    private AdLoadCallBack adLoadCallBack;
    private AdCallback mAdCallback;

    public DishAdControl() {
    }

    /**
     * Unlike the two-argument constructor, this takes count without checking that it is positive.
     */
    public DishAdControl(int count) {
        this.count = count;
    }

    public DishAdControl(int[] ad) {
        // A null or empty array is ignored, which keeps the default single slot at position 0.
        if (ad != null && ad.length > 0) {
            this.ad = ad;
        }
    }

    public DishAdControl(int[] ad, int count) {
        if (ad != null && ad.length > 0) {
            this.ad = ad;
        }
        if (count > 0) {
            this.count = count;
        }
    }

    /*
        将广告 加入数据中
    */
    public ArrayList<Map<String, String>> getAdvertAndDishData(ArrayList<Map<String, String>> list, boolean isRefresh) {
        // Inserts ads into the given list in place and returns that same list. A refresh restarts
        // slot counting, because the caller is supplying a new first page.
        if (isRefresh) {
            currentIndex = -1;
        }
        if (adArray.size() > 0) {
            Tools.showLog("oldList Size:" + list.size());
            Tools.showLog("currentIndex:" + currentIndex);
            // A slot is used only once the list reaches it. With ad = {3, 10} and an 8-item list,
            // slot 0 inserts at 3 and the list grows to 9. Slot 1 is skipped because 10 is not
            // below 9. A later call with the list grown to 20 resumes at slot 1 and inserts at 10.
            for (int i = currentIndex + 1; i < ad.length; i++) {
                if (i < list.size() && i < adArray.size() && ad[i] < list.size()) {
                    currentIndex = i;
                    // A slot whose map has an isOpen value other than "2" still advances
                    // currentIndex, so that position is consumed without an insert.
                    if (!adArray.get(i).containsKey("isOpen") || "2".equals(adArray.get(i).get("isOpen"))) {
                        list.add(ad[i], handlerData(adArray.get(i)));
                    }
                    Tools.showLog("old_list addAd index:" + ad[i]);
                }
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Returns up to count maps from the start of adArray as a new list, or null rather than an
     * empty list when nothing is loaded.
     */
    public ArrayList<Map<String, String>> getAds() {
        if (adArray.size() > 0) {
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < count && i < adArray.size(); i++) {
                list.add(adArray.get(i));
            }
            return list;
        } else {
            return null;
        }
    }


    /**
     * Empties the maps and destroys the ad objects. loadAd calls this first so that a new batch
     * never mixes with the old one.
     */
    public void clearAds() {
        if (adArray != null) {
            adArray.clear();
        }
        destroy();

    }

    public void resume() {
        if (GdtArray != null) {
            for (NativeUnifiedADData nativeUnifiedADData : GdtArray) {
                nativeUnifiedADData.resume();
            }
        }
    }

    public void destroy() {
        if (GdtArray != null) {
            for (NativeUnifiedADData nativeUnifiedADData : GdtArray) {
                nativeUnifiedADData.destroy();
            }
        }
    }

    /*
        加载广告
    */
    public void loadAd(final Context context,final String adIdFromMain,final  String adidDefault){
        // Delegates with isVideoAhead false, so the ads keep the order in which they arrive.
        loadAd(context,adIdFromMain,adidDefault,false);
    }

    public void loadAd(final Context context, final String adIdFromMain, final String adidDefault, final boolean isVideoAhead) {
          // Runs before the config check, so the previous batch is discarded even when ads are
          // switched off.
          clearAds();
        // AdConfigTools decides whether to load for the "gdt" source and which id to use; a null
        // configured id falls back to adidDefault. When ads are switched off, only onAdClosed is
        // reported.
        if (AdConfigTools.getInstance().isShowAd(context,adIdFromMain,"gdt")) {
            String adId = AdConfigTools.getInstance().getAdIdData(context,adIdFromMain,"gdt");
            if (adId==null) {
                adId = adidDefault;
            }

            GdtAdTools.newInstance().loadNativeAD(context, adId, count, new GdtAdTools.OnGDTNativeDataCallback() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> data) {
                    // Moves video ads (pattern type 2) to the end and keeps the relative order
                    // within both groups, e.g. [V1, A, V2, B] becomes [A, B, V1, V2].
                    if (isVideoAhead && null != data) { //视频广告移到列表末尾
                        List<NativeUnifiedADData> videoList = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            NativeUnifiedADData unifiedADData = data.get(i);
                            // 2: 视频广告
                            if (null != unifiedADData && unifiedADData.getAdPatternType() == 2) {
                                videoList.add(unifiedADData);
                                data.remove(unifiedADData);
                                // The removal shifts the next element into position i, so i is
                                // stepped back to examine that element.
                                i--;
                            }
                        }
                        if (!videoList.isEmpty()) {
                            data.addAll(videoList);
                        }
                    }

                    // Stored after reordering, so positions here match the "index" written into
                    // each map below.
                    GdtArray = data;

                    // Shadows the field: this is the number of ads actually returned, which may be
                    // fewer than requested.
                    int count = data.size();
                    Tools.showLog("ad 返回数据为：：" + count);
                    // Per-position switches from the config. Positions past the end of this array
                    // default to "2", the value that getAdvertAndDishData and onAdShow accept.
                    String[] adOpenArr=AdConfigTools.getInstance().getAdOpenArr(context,adIdFromMain,"gdt");
                    for (int i = 0; i < count; i++) {
                        // A captured copy of i, so each map records its ad's position in data.
                        final int index = i;
                        GdtAdTools.newInstance().getNativeData(null, data.get(i), GdtAdTools.newInstance().new AddAdView() {
                            /**
                             * @param name     标题
                             * @param info     内容
                             * @param discount 包含说明
                             * @param img      图片地址
                             */
                            @Override
                            public void addAdView(String name, String info, String discount, String img, View.OnClickListener listener) {
                                Map<String, String> map = new HashMap<>();
                                map.put("index", String.valueOf(index));
                                map.put("name", name);
                                map.put("isOpen", adOpenArr.length>index?adOpenArr[index]:"2");
                                map.put("img", img);
                                map.put("info", info);
                                map.put("burdens", info);
                                map.put("isShow", "false");
                                map.put("isMute", "2");
                                map.put("adstyle", "gdt");
                                // A random display count from 8000 to 9998, followed by the label
                                // text.
                                map.put("all_click", String.valueOf((int) (8000 + (Math.random() * (1999)))) + "浏览");
                                // Stores the prefix "ico" followed by the drawable's numeric
                                // resource id.
                                map.put("clickImg", "ico" + R.drawable.ico_look);
                                map.put("isAd", "广告");
                                adArray.add(map);
                            }
                        });

                    }
                    // AdLoadCallBack fires only when at least one ad came back, while
                    // AdCallback.onAdSucc fires for every loaded batch, including an empty one.
                    if (adLoadCallBack != null && count > 0) {
                        adLoadCallBack.loadSucess();
                    }
                    if (mAdCallback != null) {
                        mAdCallback.onAdSucc();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                   // A failure is reported only to AdCallback; AdLoadCallBack has no failure
                   // method.
                   Tools.showLog("adFail------" + adError.getErrorMsg());
                    if (mAdCallback != null) {
                        mAdCallback.onAdFailed();
                    }
                }
            });
        } else {
            if (mAdCallback != null) {
                mAdCallback.onAdClosed();
            }
        }

    }

    /**
     * Binds the map's ad object to a row view. It does nothing unless the map has an "index",
     * isOpen is absent or "2", adstyle is "gdt", and that index holds an ad in GdtArray. A
     * non-numeric index makes parseInt throw outside the try.
     */
    public void onAdShow(final Map<String, String> map, View root) {
        if (map.containsKey("index") && !TextUtils.isEmpty(map.get("index"))) {
            if (!map.containsKey("isOpen") || "2".equals(map.get("isOpen"))) {
                int index = Integer.parseInt(map.get("index"));
                if ("gdt".equals(map.get("adstyle")) && GdtArray != null && index < GdtArray.size() && GdtArray.get(index) != null && root != null) {
                    Tools.showLog("ad----onAdShow 000000");
                    try {
                        final NativeUnifiedADData nuad = GdtArray.get(index);
                        final NativeAdContainer container = root.findViewById(R.id.ad_native_container);
                        // The content view is the only view registered as clickable for the ad.
                        List<View> list = new ArrayList<>();
                        View content = root.findViewById(com.rendavo.R.id.content);
                        list.add(content);
                        nuad.bindAdToView(root.getContext(), container, null, list);

                        // If binding leaves an ImageView as the container's last child, it is
                        // scaled to 80% (50x20 becomes 40x16) and moved into img_container.
                        // Exceptions here are swallowed so the rest of the binding still runs.
                        try {
                            View childAt = container.getChildAt(container.getChildCount() - 1);
                            if (childAt instanceof ImageView) {
                                childAt.getLayoutParams().width = (int) (childAt.getLayoutParams().width * 0.8f);
                                childAt.getLayoutParams().height = (int) (childAt.getLayoutParams().height * 0.8f);
                                container.removeView(childAt);
                                ((CardView) root.findViewById(R.id.img_container)).addView(childAt);
                            }
                        } catch (Exception e) {
                        }
                        // The mute button and media view start hidden, so a reused row that shows
                        // an image ad keeps no video controls from an earlier ad.
                        final ImageView iv_mute = (ImageView) root.findViewById(R.id.ad_media_mute);
                        if (iv_mute != null) {
                            iv_mute.setVisibility(View.GONE);
                        }
                        final MediaView mediaView = root.findViewById(R.id.ad_media_view);
                        if (mediaView != null) {
                            mediaView.setVisibility(View.GONE);
                        }
                        // 2: 视频广告
                        if (mediaView != null && nuad.getAdPatternType() == 2) {
                            mediaView.setVisibility(View.VISIBLE);
                            VideoOption.Builder builder = new VideoOption.Builder();
                            builder.setAutoPlayPolicy(0);
                            // Once the video is bound, a stopped video triggers nuad.resume().
                            nuad.bindMediaView(mediaView, builder.build(), new SimpleNativeADMediaListener() {
                                @Override
                                public void onVideoStop() {
                                    nuad.resume();
                                }
                            });
                            if (null != iv_mute) {
                                iv_mute.setVisibility(View.VISIBLE);
                                // The button's selected state mirrors isMute == "2". Each tap
                                // flips both, then passes the new selected state to setVideoMute.
                                // From "2" (selected), a tap stores "1", deselects the button and
                                // calls setVideoMute(false).
                                iv_mute.setSelected("2".equals(map.get("isMute")));
                                iv_mute.setOnClickListener(v -> {
                                    map.put("isMute", iv_mute.isSelected() ? "1" : "2");
                                    iv_mute.setSelected(!iv_mute.isSelected());
                                    nuad.setVideoMute(iv_mute.isSelected());
                                });
                            }
                        }
                    } catch (Exception e) {
                    }
                    // The map is marked shown once the guard passes, whether or not the binding
                    // steps threw, because the outer catch swallows errors.
                    map.put("isShow", "true");
                }
            }

        }
    }

    /**
     * Checks the same map and GdtArray conditions as onAdShow and then only logs. It records
     * nothing and makes no SDK call.
     */
    public void onAdClick(Map<String, String> map, View root) {
        if (map.containsKey("index") && !TextUtils.isEmpty(map.get("index"))) {
            int index = Integer.parseInt(map.get("index"));
            if ("gdt".equals(map.get("adstyle")) && GdtArray != null && index < GdtArray.size() && GdtArray.get(index) != null && root != null) {
                Tools.showLog("ad----onAdClick");
            }
        }
    }

    public void setAdLoadCallBack(AdLoadCallBack callBack) {
        adLoadCallBack = callBack;
    }

    public void setAdCallback(AdCallback callback) {
        this.mAdCallback = callback;
    }

    /**
     * Fired only after a load that returned at least one ad.
     */
    public interface AdLoadCallBack {
        void loadSucess();
    }

    public interface AdCallback {
        void onAdSucc();

        /**
         * 广告关闭
         */
        void onAdClosed();

        void onAdFailed();
    }

    /**
     * Called on each map just before getAdvertAndDishData inserts it. It returns the map unchanged
     * here, so a subclass can override it to adjust the inserted items.
     */
    public Map<String, String> handlerData(Map<String, String> data) {

        return data;
    }
}
