/*
 * Decides whether ad slots are shown and which ad ids and positions they use, from a remote config
 * map, falling back to the bundled config in LocalAdHelper, plus a separate map for the gm
 * platform. checkAdMap fills both maps lazily, and each query calls it first. getAdList then turns
 * the JSON list stored under a slot key into AdBeans, appending the gm entry when that map enables
 * it. Queries pick the first bean whose type matches the requested platform. VIP status and
 * channel rules decide whether ads apply at all.
 */
package third.ad.tools;

import acore.Logic.LoginHelper;
import acore.override.XHApplication;
import acore.tools.ChannelUtil;
import acore.tools.CollectionsUtil;
import acore.tools.FileManager;
import acore.tools.StringManager;

import amodule.model.AdBean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import android.support.annotation.StringDef;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import third.umeng.OnLineParems;

public class AdConfigTools {

    public static final String AD_TT = "tt";
    public static final String AD_GM = "gm";
    public static final String AD_GDT = "gdt";

    /**
     * Android typedef annotation: lint limits parameters marked AdType to the three constants
     * above.
     */
    @StringDef({AD_TT, AD_GM, AD_GDT})
    @interface AdType {
    }


    private volatile static AdConfigTools mAdConfigTools;
    private final String TAG = AdConfigTools.class.getSimpleName();
    /**
     * While this is "cancel", isShowAd defers to the per-slot switch; any other value makes it
     * return true for every non-VIP user.
     */
    private String showAdId = "cancel";
    //广点通 头条
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> channelMap;
    /**
     * Static because the static getAdList reads it; the constructor sets it to an empty map, so
     * getAdList needs getInstance to have run first.
     */
    private static Map<String, String> gmMap;

    private AdConfigTools() {
        gmMap = new HashMap<>();
    }

    public static AdConfigTools getInstance() {
        if (mAdConfigTools == null) {
            synchronized (AdConfigTools.class) {
                if (mAdConfigTools == null) {
                    mAdConfigTools = new AdConfigTools();
                }
            }
        }
        return mAdConfigTools;
    }

    /**
     * VIP users never get ads; otherwise a slot shows only when its platform switch is "2", and a
     * null switch counts as off.
     */
    public boolean isShowAd(Context context, String adStatistics, @AdConfigTools.AdType String adPlatform) {
        if(LoginHelper.isVip()) return false;

        if (showAdId.equals("cancel")) {
            if ("2".equals(getAdConfigSwitch(context, adStatistics, adPlatform))) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * 根据渠道判断是否请求广告
     */
    public boolean channelIsOpen() {
        // Parsed from the online "channel" parameter and parsed again on every call while still
        // empty.
        if(CollectionsUtil.isEmpty(channelMap)){
            channelMap = StringManager.getFirstMap(OnLineParems.getValueByKey(XHApplication.in(),"channel"));
        }
        String value = null;
        if(channelMap!=null){
            value = channelMap.get(ChannelUtil.getChannel(XHApplication.in()));
        }
        // Ads are allowed unless the current channel maps to "1" or isOnceAndOneDay holds; a
        // channel missing from the map gives null, which passes.
        return !TextUtils.equals("1",value)&&!isOnceAndOneDay();
    }

    /**
     * True when the "once" value in the "appInfo" shared store is anything but "false" and the
     * current time is before a fixed cutoff. The deprecated Date constructor adds 1900 to the year
     * and counts months from zero.
     */
    private boolean isOnceAndOneDay() {
        Object isOnce = FileManager.loadShared(XHApplication.in(),"appInfo","once");
        boolean isDay3Ok = !TextUtils.equals("false",isOnce.toString());
        // 2021-07-07
        Date date = new Date(121, 6, 7);

        boolean isDay3 = (System.currentTimeMillis() < date.getTime());
        return isDay3Ok && isDay3;
    }

    /**
     * Returns an empty array unless the remote config has isShow "2". It skips matching beans
     * whose position list is null and returns the positions of the first matching bean that has
     * one.
     */
    public String[] getAdOpenArr(Context context, String dataTag, @AdConfigTools.AdType String adPlatform) {
        String[] aryNew = {};

        checkAdMap(context);

        if (CollectionsUtil.isEmpty(map)) {
            return aryNew;
        }

        if ("2".equals(map.get("isShow"))) {

            List<AdBean> list = getAdList(dataTag, StringManager.getListMapByJson(map.get(dataTag)));
            for (AdBean bean : list) {
                if (bean != null && TextUtils.equals(adPlatform, bean.getType())) {
                    if(bean.getPosition() != null){
                        // Passing the zero-length array makes toArray allocate a String array
                        // sized to the list.
                        return bean.getPosition().toArray(aryNew);
                    }

                }
            }
        }

        return aryNew;
    }

    public String getAdConfigSwitch(Context context, String adStatistics, @AdConfigTools.AdType String adPlatform) {

        checkAdMap(context);

        if (CollectionsUtil.isEmpty(map)) {
            return null;
        }

        // Unlike getAdOpenArr and getAdIdData, this ignores the global isShow flag and instead
        // checks the channel rules.
        if (map == null || !channelIsOpen()) {
            return null;
        }

        List<AdBean> list = getAdList(adStatistics, StringManager.getListMapByJson(map.get(adStatistics)));

        for (AdBean bean : list) {
            if (bean != null && TextUtils.equals(adPlatform, bean.getType())) {
                return bean.getIsShow();
            }
        }

        return null;
    }


    /**
     * Gated by the global isShow "2" like getAdOpenArr; returns the adId of the first bean whose
     * type matches, else null.
     */
    public String getAdIdData(Context context, String dataTag, @AdConfigTools.AdType String adPlatform) {

        checkAdMap(context);

        if (CollectionsUtil.isEmpty(map)) {
            return null;
        }

        if ("2".equals(map.get("isShow"))) {

            List<AdBean> list = getAdList(dataTag, StringManager.getListMapByJson(map.get(dataTag)));

            for (AdBean bean : list) {
                if (bean != null && TextUtils.equals(adPlatform, bean.getType())) {
                    return bean.getAdId();
                }
            }
        }

        return null;

    }

    /**
     * Each map is reloaded only while empty, so once filled it keeps its contents and later
     * changes to the online parameters are not picked up.
     */
    private void checkAdMap(Context context) {
        /*广点通 头条 广告位开关配置*/
        if (CollectionsUtil.isEmpty(map)) {
            Log.i("dev", "新的数据");
            map = StringManager.getFirstMap(OnLineParems.getAdId(context));
            if (CollectionsUtil.isEmpty(map)) {
                map = LocalAdHelper.getInstance().getAdMap();
            }
        }

        /*gm 广告开关*/
        if (CollectionsUtil.isEmpty(gmMap)) {
            gmMap = StringManager.getFirstMap(OnLineParems.getValueByKey(XHApplication.in(), "gmAd"));
            if (CollectionsUtil.isEmpty(gmMap)) {
                gmMap = LocalAdHelper.getInstance().getGmAdMap();
            }
        }
    }

    /**
     * appid 传入
     */
    public void initADAppId(Context context) {
        // Copies gdtAdKey and TTAdKey into the static APPID fields of GdtAdTools and TTAdTools; a
        // missing or empty key leaves that field unchanged.
        checkAdMap(context);

        //广点通和头条的 APPID 获取
        if (CollectionsUtil.isEmpty(map)) {
            return;
        }

        if (!TextUtils.isEmpty(map.get("gdtAdKey"))) {
            GdtAdTools.APPID = map.get("gdtAdKey");
            Log.d(TAG, "initADAppId::广点通 APPID=" + GdtAdTools.APPID);
        }

        if (!TextUtils.isEmpty(map.get("TTAdKey"))) {
            TTAdTools.APPID = map.get("TTAdKey");
            Log.d(TAG, "initADAppId::头条 APPID=" + TTAdTools.APPID);
        }

    }

    public List<AdBean> getAdListByTag(String dataTag) {
        checkAdMap(XHApplication.in());
        // Returns the raw slot list without the isShow, channel or VIP checks the other queries
        // apply.
        return getAdList(dataTag, StringManager.getListMapByJson(map.get(dataTag)));

    }

    public String getAdConfigValue(String key, String defaultValue) {
        checkAdMap(XHApplication.in());
        // Falls back to defaultValue only when the map is empty or lacks the key; a key that is
        // present returns its stored value.
        return CollectionsUtil.isEmpty(map) || !map.containsKey(key) ? defaultValue : map.get(key);
    }

    /**
     * 获取AdList
     */
    public static List<AdBean> getAdList(String dataTag, List<Map<String, String>> listMapByJson) {

        // Beans keep the JSON order and the gm entry is added last, so a remote bean of the same
        // type wins in the first-match lookups. A null list yields an empty list, and in that case
        // the gm map is not consulted.
        List<AdBean> list = new ArrayList<>();

        if(listMapByJson!=null){
            for (Map<String, String> map : listMapByJson) {
                AdBean bean = AdBean.mapFormat(map);
                list.add(bean);
            }

            String gmStr =gmMap.get(dataTag);
            // The gm entry is added only when the slot has a non-empty gm string and the gm map's
            // isOpen value is "2".
            if (!TextUtils.isEmpty(gmStr) && "2".equals(gmMap.get("isOpen"))) {
                AdBean bean = AdBean.mapFormat(StringManager.getFirstMap(gmStr));
                list.add(bean);
            }
        }

        return list;
    }

}
