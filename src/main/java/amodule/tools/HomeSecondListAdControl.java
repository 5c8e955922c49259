/*
 * Fetches native ads via GdtAdTools, stores each one both as an SDK object in GdtArray and as a
 * list-item map in adArray, and inserts those maps into a caller's list at fixed positions. The
 * two collections share order: a map's "index" key is the position of its ad object. loadAd always
 * discards the previous batch before requesting a new one and reports the outcome through two
 * optional callbacks. onAdShow later binds a row view to the ad that matches a map. resume and
 * destroy pass lifecycle events to each loaded ad object.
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
public class HomeSecondListAdControl {

    /**
     * Maps for loaded ads, kept in step with GdtArray so that a map's "index" points to its ad
     * object.
     */
    private ArrayList<Map<String, String>> adArray = new ArrayList<>();
    /**
     * SDK ad objects from the latest load, in their final order after video reordering. clearAds
     * destroys them without clearing this reference.
     */
    private List<NativeUnifiedADData> GdtArray;
    /**
     * Target list positions: slot i inserts adArray.get(i) at position ad[i]. By default there is
     * one slot, at the top.
     */
    private int[] ad = {0};
    /**
     * How many ads loadAd requests, and the most that getAds returns.
     */
    private int count = 6;

    /**
     * Index of the last slot of ad already handled, so repeated calls on a paged list continue
     * from there; -1 means none.
     */
    private int currentIndex = -1;

    private AdLoadCallBack adLoadCallBack;
    private AdCallback mAdCallback;

    public HomeSecondListAdControl() {
    }

    public HomeSecondListAdControl(int count) {
        // Accepts any count, including zero or negative values, unlike the constructor that also
        // takes positions.
        this.count = count;
    }

    public HomeSecondListAdControl(int[] ad) {
        // Null or empty position arrays are ignored, so the single default slot at 0 remains.
        if (ad != null && ad.length > 0) {
            this.ad = ad;
        }
    }

    public HomeSecondListAdControl(int[] ad, int count) {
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
        // Mutates and returns the caller's list. A refresh resets slot tracking, so insertion
        // starts again from slot 0.
        if (isRefresh) {
            currentIndex = -1;
        }
        if (adArray.size() > 0) {
            Tools.showLog("oldList Size:" + list.size());
            Tools.showLog("currentIndex:" + currentIndex);
            // Slots are consumed in order once their position fits. With ad = {2, 15} and a
            // 10-item list, slot 0 inserts at 2 (size 11) and slot 1 waits because 15 is not below
            // 11. When the next page brings the list to 25, slot 1 inserts at 15.
            for (int i = currentIndex + 1; i < ad.length; i++) {
                if (i < list.size() && i < adArray.size() && ad[i] < list.size()) {
                    currentIndex = i;
                    // A slot whose isOpen value is not "2" is still marked as handled, so nothing
                    // is ever inserted at that position.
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
     * Builds a fresh list of at most count maps from the front of adArray. It returns null, not an
     * empty list, when no ads are loaded.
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
     * Drops all maps and destroys the current ad objects; loadAd relies on this to start each
     * batch empty.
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
        // Uses isVideoAhead false, leaving the ad order untouched.
        loadAd(context,adIdFromMain,adidDefault,false);
    }

    public void loadAd(final Context context, final String adIdFromMain, final String adidDefault, final boolean isVideoAhead) {
          // Runs before the config is consulted, so old ads are cleared even if the new load is
          // switched off.
          clearAds();
        // The "gdt" config decides whether to load and supplies the ad id, with adidDefault used
        // when the configured id is null. A disabled config only triggers onAdClosed.
        if (AdConfigTools.getInstance().isShowAd(context,adIdFromMain,"gdt")) {
            String adId = AdConfigTools.getInstance().getAdIdData(context,adIdFromMain,"gdt");
            if (adId==null) {
                adId = adidDefault;
            }
            GdtAdTools.newInstance().loadNativeAD(context, adId, count, new GdtAdTools.OnGDTNativeDataCallback() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> data) {
                    // Shifts video ads (pattern type 2) behind all other ads while keeping order
                    // inside each group: [A, V1, B, V2] becomes [A, B, V1, V2].
                    if (isVideoAhead && null != data) { //视频广告移到列表末尾
                        List<NativeUnifiedADData> videoList = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            NativeUnifiedADData unifiedADData = data.get(i);
                            // 2: 视频广告
                            if (null != unifiedADData && unifiedADData.getAdPatternType() == 2) {
                                videoList.add(unifiedADData);
                                data.remove(unifiedADData);
                                // After the removal, the next element occupies index i, so the
                                // loop steps back one to examine it.
                                i--;
                            }
                        }
                        if (!videoList.isEmpty()) {
                            data.addAll(videoList);
                        }
                    }

                    // Saved after reordering, so the positions match the "index" stored in each
                    // map.
                    GdtArray = data;

                    // A local that hides the field and holds the number of ads actually received.
                    int count = data.size();
                    Tools.showLog("ad 返回数据为：：" + count);
                    // Open switches per ad position; a position beyond the array's length gets
                    // "2", which the insert and show logic accept.
                    String[] adOpenArr=AdConfigTools.getInstance().getAdOpenArr(context,adIdFromMain,"gdt");
                    for (int i = 0; i < count; i++) {
                        // Fixes the current position for the inner callback, so each map records
                        // where its ad sits in data.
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
                                // A made-up view count between 8000 and 9998 with the label
                                // appended.
                                map.put("all_click", String.valueOf((int) (8000 + (Math.random() * (1999)))) + "浏览");
                                // Saves "ico" concatenated with the drawable's integer resource
                                // id.
                                map.put("clickImg", "ico" + R.drawable.ico_look);
                                map.put("isAd", "广告");
                                adArray.add(map);

                            }
                        });

                    }
                    // AdLoadCallBack is notified only for a non-empty batch; AdCallback.onAdSucc
                    // is notified even when zero ads arrived.
                    if (adLoadCallBack != null && count > 0) {
                        adLoadCallBack.loadSucess();
                    }
                    if (mAdCallback != null) {
                        mAdCallback.onAdSucc();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Only AdCallback hears about failures, through onAdFailed.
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
     * Binds a row view to the ad object named by the map's "index". The map must have an "index",
     * an isOpen that is absent or "2", and adstyle "gdt", and GdtArray must hold an ad at that
     * index. parseInt runs outside the try, so a non-numeric index throws.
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
                        // Only the content view is passed as a clickable view for the ad.
                        List<View> list = new ArrayList<>();
                        View content = root.findViewById(com.rendavo.R.id.content);
                        list.add(content);
                        nuad.bindAdToView(root.getContext(), container, null, list);

                        // An ImageView left as the container's last child after binding is scaled
                        // to 80% (100x40 becomes 80x32) and moved into img_container. Exceptions
                        // in this step are ignored so the video setup still happens.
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
                        // The mute button and media view are hidden first, so a recycled row that
                        // shows a non-video ad carries no video controls over.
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
                            // Binds video playback; whenever the video stops, the listener calls
                            // nuad.resume().
                            nuad.bindMediaView(mediaView, builder.build(), new SimpleNativeADMediaListener() {
                                @Override
                                public void onVideoStop() {
                                    nuad.resume();
                                }
                            });
                            if (null != iv_mute) {
                                iv_mute.setVisibility(View.VISIBLE);
                                // The selected state follows isMute == "2". A tap stores the
                                // opposite value, flips the selection and calls setVideoMute with
                                // the new state: from "1" (unselected), a tap stores "2", selects
                                // the button and calls setVideoMute(true).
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
                    // Set once the guard passes, even if binding threw, because the outer catch
                    // swallows those errors.
                    map.put("isShow", "true");
                }
            }

        }
    }

    /**
     * Logs when the map refers to a "gdt" ad present in GdtArray and root is non-null. It makes no
     * SDK call and changes no state.
     */
    public void onAdClick(Map<String, String> map, View root) {
        if (map.containsKey("index") && !TextUtils.isEmpty(map.get("index"))) {
            int index = Integer.parseInt(map.get("index"));
            if ("gdt".equals(map.get("adstyle")) && index < GdtArray.size() && GdtArray.get(index) != null && root != null) {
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
     * Called only after a load that produced at least one ad.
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
     * Applied to each map just before getAdvertAndDishData inserts it. It returns the map
     * unchanged here, so a subclass can override it to reshape inserted items.
     */
    public Map<String, String> handlerData(Map<String, String> data) {

        return data;
    }

}
