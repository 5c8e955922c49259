package amodule.tools;

import acore.tools.Tools;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import third.ad.tools.AdConfigTools;
import third.ad.tools.AdPlatform;
import third.ad.tools.GdtAdTools;
import third.ad.tools.IAdControl;

/**
 * 列表页（菜单、本周推荐、三餐推荐）的广点通广告加载工具类，广告由 ManagerAd 插入列表
 */
public class WeekListAdControl {

    /**
     * Ad maps from the last load, one per SDK ad, in the order of GdtArray. Cleared at the start
     * of every load.
     */
    private ArrayList<Map<String, String>> adArray = new ArrayList<>();
    private List<NativeUnifiedADData> GdtArray;
    /**
     * Ad k goes to list position ad[k]; after the last one, one every interval rows (getAdIndex).
     */
    private int[] ad = {0};
    private int count = 6;

    private IAdControl adLoadCallBack;

    public WeekListAdControl() {
    }

    public WeekListAdControl(int[] ad, int count) {
        if (ad != null && ad.length > 0) {
            this.ad = ad;
        }
        if (count > 0) {
            this.count = count;
        }
    }

    /*
        加载广告
    */
    public void loadAd(final Context context, final String adIdFromMain, final String adidDefault) {
        clearAds();
        if (!AdConfigTools.getInstance().isShowAd(context, adIdFromMain, AdConfigTools.AD_GDT)) {
            return;
        }
        String adId = AdConfigTools.getInstance().getAdIdData(context, adIdFromMain, AdConfigTools.AD_GDT);
        if (adId == null) {
            adId = adidDefault;
        }
        GdtAdTools.newInstance().loadNativeAD(context, adId, count, new GdtAdTools.OnGDTNativeDataCallback() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> data) {
                GdtArray = data;
                // isOpen by position; positions past the array show the ad.
                String[] adOpenArr = AdConfigTools.getInstance().getAdOpenArr(context, adIdFromMain, AdConfigTools.AD_GDT);
                for (int i = 0; i < data.size(); i++) {
                    final int index = i;
                    GdtAdTools.newInstance().getNativeData(null, data.get(i), GdtAdTools.newInstance().new AddAdView() {
                        @Override
                        public void addAdView(String name, String info, String discount, String img, View.OnClickListener listener) {
                            Map<String, String> map = new HashMap<>();
                            map.put("index", String.valueOf(index));
                            map.put("name", name);
                            map.put("info", info);
                            map.put("img", img);
                            map.put("isOpen", adOpenArr.length > index ? adOpenArr[index] : "2");
                            map.put("adstyle", "gdt");
                            adArray.add(map);
                        }
                    });
                }
                Tools.showLog("ad 返回数据为：：" + adArray.size());
                if (adLoadCallBack != null && adArray.size() > 0) {
                    adLoadCallBack.onLoad();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Tools.showLog("adFail------" + adError.getErrorMsg());
            }
        });
    }

    /**
     * The ads to insert: those isOpen "2", at most count. Empty when none were loaded.
     */
    public ArrayList<Map<String, String>> getAds() {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> map : adArray) {
            if (list.size() < count && "2".equals(map.get("isOpen"))) {
                list.add(map);
            }
        }
        return list;
    }

    /**
     * List position of ad k: ad[k], then one every interval rows after the last given position.
     * -1 when there is none (interval 0 or less).
     */
    public int getAdIndex(int k, int interval) {
        if (k < ad.length) {
            return ad[k];
        }
        if (interval <= 0) {
            return -1;
        }
        return ad[ad.length - 1] + (k - ad.length + 1) * interval;
    }

    /**
     * 广告来源平台：这里只加载广点通，所以每页都是 GDT
     */
    public int getAdPlatformSrc(int page, String adPositionId) {
        return AdPlatform.GDT;
    }

    public void setAdLoadCallBack(IAdControl callBack) {
        adLoadCallBack = callBack;
    }

    private void clearAds() {
        adArray.clear();
        if (GdtArray != null) {
            for (NativeUnifiedADData nativeUnifiedADData : GdtArray) {
                nativeUnifiedADData.destroy();
            }
            GdtArray = null;
        }
    }
}
