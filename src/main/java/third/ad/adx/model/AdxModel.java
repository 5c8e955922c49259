/*
 * Holds one ad's creative data as public fields, and Gson maps the JSON key "package" onto pkg. It
 * also holds many lists of tracking URLs, grouped by event. A static table, built once when the
 * class loads, maps placeholder tokens to device values. Each instance starts with its own copy of
 * that table in replaceMap, and getPicUrl picks a single image from pic or pics. The class is
 * Serializable, so a whole model can travel as an Intent extra.
 */
package third.ad.adx.model;

import acore.override.XHApplication;
import acore.tools.OAIDHelper;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import third.ad.adx.AdxDeviceTools;

public class AdxModel implements Serializable {

    public String pic;
    public String adMark;
    @SerializedName("package")
    public String pkg;
    public String price;
    public String title;
    public String desc;
    public String link;
    public int duration;

    public int width;
    public int height;

    public String adShowType;
    public String compName;

    public String coverUrl;
    public String videoUrl;
    public String secretUrl;
    public String versionName;
    public String downloadUrl;

    public String wxMiniProId;
    //可以为null
    public String wxMiniProPath;
    //可以为null
    public String universalLink;

    //监测链接
    public  List<String> instUrls;
    public  List<String> clickMonitorLink;
    public  List<String> unfoldMonitorLink;
    public  List<String> instBUrls;
    public  List<String> dwsUrls;
    public  List<String> dweUrls;
    public  List<String> dnUrls;
    public  List<String> dplinkUrls;
    public  List<String> dplinkTryUrls;
    public  List<String> dplinkErrUrls;
    //视频广告
    public  List<String> videoStartUrls;
    public  List<String> videoFirstQuartileUrls;
    public  List<String> videoMidpointUrls;
    public  List<String> videoThirdQuartileUrls;
    public  List<String> videoEndUrls;
    public  List<String> videoFailUrls;

    //权限隐私链接地址
    public String permissionUrl;

    public String mediaStyle;
    public List<String> pics;

    public String deepLink;

    public String mimeType;

    public String adSource;
    /**
     * True only when adSource is exactly "1"; null or any other value gives false, since equals is
     * called on the literal.
     */
    public boolean isRg() {
        return "1".equals(adSource);
    }

    /**
     * Filled once at class load, so device values read later, such as an OAID that arrives
     * afterwards, are not reflected here.
     */
    private static final Map<String,String> defReplaceMap = new HashMap<>();

    static{
        defReplaceMap.put("__video_duration__","0");
        defReplaceMap.put("__OS__","0");

        String imeiStr = AdxDeviceTools.getImei(XHApplication.in());
        // Null or empty identifiers become "", so every key maps to a non-null string.
        defReplaceMap.put("__IMEI__",TextUtils.isEmpty(imeiStr) ? "" : imeiStr);

        String macString = AdxDeviceTools.getMacAddress(XHApplication.in());
        defReplaceMap.put("__MAC__",TextUtils.isEmpty(macString) ? "" : macString);

        defReplaceMap.put("__OAID__",TextUtils.isEmpty(OAIDHelper.oaid) ? "" : OAIDHelper.oaid);

        defReplaceMap.put("__AAID__","");
        defReplaceMap.put("__DUID__","");
        // Stored as-is, without the emptiness check used for the other entries.
        defReplaceMap.put("__MANUFACTURER__", Build.MANUFACTURER);

        defReplaceMap.put("__LBS__","");
        defReplaceMap.put("__GEO__","");
    }

    /**
     * Each instance copies the defaults into its own HashMap, so a put on one ad's map leaves
     * defReplaceMap and other ads unchanged.
     */
    public Map<String,String> replaceMap = new HashMap<>(defReplaceMap);

    /**
     * A non-empty pic wins, else the first entry of pics, else null. Example: pic "" with pics
     * ["a","b"] returns "a".
     */
    public String getPicUrl() {
        if (!TextUtils.isEmpty(pic)) {
            return pic;
        }

        if (pics != null && !pics.isEmpty()) {
            return pics.get(0);
        }
        return null;
    }
}
