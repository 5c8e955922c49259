package third.ad.tools;

import acore.tools.Tools;

import amodule.tools.WeekListAdControl;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 把列表广告控制器加载到的广告插入列表数据
 */
public class ManagerAd {
    private static volatile ManagerAd instance;

    public static ManagerAd getInstance() {
        if (instance == null) {
            synchronized (ManagerAd.class) {
                if (instance == null) {
                    instance = new ManagerAd();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts the control's ads into list in place and returns the same list. Ad rows get "true"
     * under adKey. Ads already in the list are skipped, so it may run after every page merge. The
     * k-th ad goes to adControl.getAdIndex(k, interval); an ad whose position lies past the list
     * waits for a later call. Without ads the list is left as it is.
     */
    public ArrayList<Map<String, String>> setInsertAd(WeekListAdControl adControl, String gdtId, ArrayList<Map<String, String>> list, String adKey, int interval) {
        if (adControl == null || list == null) {
            return list;
        }
        ArrayList<Map<String, String>> ads = adControl.getAds();
        for (int k = 0; k < ads.size(); k++) {
            Map<String, String> ad = ads.get(k);
            if (list.contains(ad)) {
                continue;
            }
            int index = adControl.getAdIndex(k, interval);
            if (index < 0 || index >= list.size()) {
                break;
            }
            ad.put(adKey, "true");
            list.add(index, ad);
            Tools.showLog("setInsertAd " + gdtId + " index:" + index);
        }
        return list;
    }

    /**
     * 判定是否只显示百度广告：没有接入百度广告，总是 false
     */
    public boolean isShowBaiduAd(Context context) {
        return false;
    }
}
