/*
 * Loads the ad-exchange configuration once and serves ad ids for each ad type. The source is the
 * online parameter "adxConfig", or the bundled AdxConfig.json asset when that parameter is empty.
 * The constructor removes the appid and weight keys from the top-level map and parses every
 * remaining value as a list of maps, keyed by type. getAdIds makes a fresh random roll against
 * weight on every call, so repeated calls for the same type can return different results.
 */
package third.ad.adx;

import acore.override.XHApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import third.umeng.OnLineParems;

/**
 * adx配置
 */
public class AdxConfig {

    /**
     * Holder idiom: the single instance is built when getInstance first touches HOLDER.
     */
    private static class HOLDER {
        public static final AdxConfig INSTANCE = new AdxConfig();
    }

    public static AdxConfig getInstance() {
        return HOLDER.INSTANCE;
    }

    private final int weight;
    private final String APPID;
    //adx广告id及相关参数配置
    private final Map<String, List<Map<String, String>>> configMap = new HashMap<>();

    private AdxConfig() {
        String configStr = OnLineParems.getValueByKey(XHApplication.in(), "adxConfig");
        if (TextUtils.isEmpty(configStr)) {
            configStr = FileManager.getFromAssets(XHApplication.in(), "AdxConfig.json");
        }
        Map<String, String> map = new HashMap<>(StringManager.getFirstMap(configStr));
        APPID = map.remove("appid");
        weight = Tools.parseIntOfThrow(map.remove("weight"));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            configMap.put(entry.getKey(), StringManager.getListMapByJson(entry.getValue()));
        }
    }

    /**
     * adx是否开启
     */
    private boolean isOpen() {
        if (weight < 0) {
            return false;
        }
        // nextInt(100) yields 0–99, so weight 30 opens on 31–99, which is 69 times in 100; a
        // weight of 99 or more never opens.
        return new Random().nextInt(100) > weight;
    }

    /**
     * 获取改类型开屏的adx广告id
     *
     * @param type 广告类型
     */
    public List<String> getAdIds(String type) {
        // Null means closed or no entry for the type; otherwise the list holds each entry's "adid"
        // value, which is null for entries without that key.
        if (isOpen() && configMap.containsKey(type) && configMap.get(type) != null) {
            return Stream.of(configMap.get(type)).map(value -> value.get("adid")).collect(Collectors.toList());
        }
        return null;
    }

    public String getAppId() {
        return APPID;
    }
}
