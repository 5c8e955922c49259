/*
 * Builds the query string for an ad request. It gathers app, network, screen and device values
 * into static fields, then joins them as key=value pairs separated by "&". The static block loads
 * the native library "adx", which getBoot and getUpdate need before they can be called. Every call
 * to combineParams overwrites the shared static fields, so they hold only the latest call's
 * values. Only the user agent and the model name are URL-encoded here; every other value is
 * appended as it is.
 */
package third.ad.adx.model;

import acore.override.XHApplication;
import acore.tools.AndroidIdHelper;
import acore.tools.Md5Util;
import acore.tools.OAIDHelper;
import acore.tools.ToolsDevice;
import acore.tools.UIUtils;

import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.R;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.net.URLEncoder;
import java.util.UUID;

import third.ad.adx.AdxConfig;
import third.ad.adx.AdxDeviceTools;

public class AdxRequestParams {

    static {
        // Runs when the class initialises; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and the class is unusable.
        System.loadLibrary("adx");
    }

    private static String traceid;
    private static String appId;
    private static String pid;
    private static String appversion = "";
    private static int ppi;
    private static float screendensity;
    private static int networkType;
    private static String androidid = "";
    private static String androididMd5 = "";
    private static String userAgentEncoded = "";
    private static String vendor = "";
    private static String devicetype = "";
    private static String sysVersion = "";

    //s:操作系统
    private static String platform = "";
    // 屏幕宽：单位:px
    private static int screenWidth;
    // 屏幕高：单位:px
    private static int screenHeight;
    //IP
    private static String ip = "";
    //运营商
    private static String carrier = "";
    //ios不传入
    private static String imsi = "";
    //接口版本号，固定为10
    private static int apiVersion = 10;

    //定制机标记
    private static String romVersion = "";
    //横纵方向:1-横、0-竖
    private static int orientation;
    //设备序列号
    private static String imei = "";
    private static String imeiMd5 = "";
    private static String oaid = "";
    private static String oaidMd5 = "";
    /**
     * 开机时间戳，单位秒
     */
    private static long elapsetime;
    private static String appname;
    //android:包名/ios:bundleId
    private static String bundleId;
    private static String boot_mark;
    private static String update_mark;
    private static String mac;

    /**
     * 华为应用商店的versionCode
     */
    private static String verCodeOfAG = "";
    // 华为移动服务的版本号
    private static String verCodeOfHms = "";
    private static int bidFloor;

    /**
     * requestIP and requestPid are copied into ip and pid unencoded. The result has no leading "?"
     * and starts with "traceid=".
     */
    public static String combineParams(String requestIP,String requestPid) {

        //------------------通用参数-----------------------
        traceid = UUID.randomUUID().toString() + ToolsDevice.getXhIMEI(XHApplication.in());
        appId = AdxConfig.getInstance().getAppId();
        pid = requestPid;
        // Fixed literal, not read from the installed package.
        appversion = "9.8.4";
        ppi = ToolsDevice.getWindowPx().densityDpi;
        // The fraction is kept, e.g. density 2.75 is sent as "2.75".
        screendensity = ToolsDevice.getWindowPx().density;

        // netWorkType must not be null, since a switch on a null String throws
        // NullPointerException. "5G" to "2G" map to their generation number, "wifi" to 20, and any
        // other label to 1. For example, "4G" sends nw=4.
        String netWorkType = ToolsDevice.getNetWorkSimpleType();
        switch (netWorkType) {
            case "5G":
                networkType = 5;
                break;
            case "4G":
                networkType = 4;
                break;
            case "3G":
                networkType = 3;
                break;
            case "2G":
                networkType = 2;
                break;
            case "wifi":
                networkType = 20;
                break;
            default:
                networkType = 1;
                break;
        }

        //------------------设备参数-----------------------
        androidid = AndroidIdHelper.getAndroidId();
        if (TextUtils.isEmpty(androidid)) {
            androidid = "";
        }
        // The upper-case MD5 hex is computed only for a non-empty id, so a missing id sends both
        // androidid and androididMd5 as empty.
        androididMd5 = TextUtils.isEmpty(androidid) ? "" : Md5Util.getMD5(androidid).toUpperCase();
        String ua = ToolsDevice.getUserAgent(XHApplication.in());
        // The one-argument URLEncoder.encode uses the platform's default charset.
        userAgentEncoded = TextUtils.isEmpty(ua)? "":URLEncoder.encode(ua);
        // The brand is sent unencoded, and it also decides the Huawei-only branch below.
        vendor = TextUtils.isEmpty(Build.BRAND)?"":Build.BRAND;
        devicetype = TextUtils.isEmpty(Build.MODEL) ? "" : URLEncoder.encode(Build.MODEL);
        sysVersion = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE;
        platform = "android";
        // 屏幕宽：单位:px
        screenWidth = UIUtils.getScreenWidth(XHApplication.in());
        // 屏幕高：单位:px
        screenHeight = UIUtils.getScreenHeight(XHApplication.in());
        //IP
        ip = requestIP;
        //运营商, 没有取到传 'mobile'
        String simOperator = ToolsDevice.getSimOperator();
        // Falls back to the literal "mobile" when no SIM operator is available.
        carrier = TextUtils.isEmpty(simOperator) ? "mobile": simOperator;
        //ios不传入
        String strImsi = DeviceConfig.getImsi(XHApplication.in());
        imsi = TextUtils.isEmpty(strImsi) ? "" : strImsi;
        apiVersion = 10;

        //定制机标记
        romVersion = "";
        //横纵方向:1-横、0-竖
        orientation = XHApplication.in().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;

        imei = AdxDeviceTools.getImei(XHApplication.in());
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        // Follows the same rule as androididMd5: the hash is empty when the IMEI is empty.
        imeiMd5 = TextUtils.isEmpty(imei) ? "" : Md5Util.getMD5(imei).toUpperCase();
        oaid = TextUtils.isEmpty(OAIDHelper.oaid) ? "" : OAIDHelper.oaid;
        oaidMd5 = TextUtils.isEmpty(oaid) ? "" : Md5Util.getMD5(oaid).toUpperCase();
        // Wall-clock time minus time since boot gives the boot moment in seconds. Example: now =
        // 1,700,000,000,000 ms and uptime = 3,600,000 ms give 1,699,996,400.
        elapsetime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;



        //------------------应用参数-----------------------
        boolean isHuaWei = TextUtils.equals(vendor, "HUAWEI");
        // The brand match is exact and case-sensitive. On other brands both version fields keep
        // their prior values, but they are not appended anyway.
        if(isHuaWei){
            verCodeOfAG = AdxDeviceTools.directGetAgVersionCode(XHApplication.in());
            verCodeOfHms = AdxDeviceTools.directGetHmsVersionCode(XHApplication.in());
        }
        // The label comes from the app_name string resource through the imported R class.
        appname = XHApplication.in().getString(R.string.app_name);
        bundleId = ToolsDevice.getPackageName(XHApplication.in());
        // Both marks come from the native methods declared at the end of this class.
        boot_mark = getBoot();
        update_mark = getUpdate();

        //组装请求连接部分参数
        StringBuilder sb = new StringBuilder();
        // Keys go out in a fixed order, and the "&" separator is prepended from the second key
        // onward.
        sb.append("traceid").append("=").append(traceid);
        sb.append("&").append("appId").append("=").append(appId);
        sb.append("&").append("pid").append("=").append(pid);
        sb.append("&").append("appversion").append("=").append(appversion);
        sb.append("&").append("ppi").append("=").append(ppi);
        sb.append("&").append("screendensity").append("=").append(screendensity);
        sb.append("&").append("nw").append("=").append(networkType);
        sb.append("&").append("androidid").append("=").append(androidid);
        sb.append("&").append("androididMd5").append("=").append(androididMd5);
        sb.append("&").append("ua").append("=").append(userAgentEncoded);
        sb.append("&").append("vendor").append("=").append(vendor);
        sb.append("&").append("devicetype").append("=").append(devicetype);
        sb.append("&").append("sv").append("=").append(sysVersion);
        sb.append("&").append("s").append("=").append(platform);
        sb.append("&").append("w").append("=").append(screenWidth);
        sb.append("&").append("h").append("=").append(screenHeight);
        sb.append("&").append("ip").append("=").append(ip);
        sb.append("&").append("carrier").append("=").append(carrier);
        sb.append("&").append("imsi").append("=").append(imsi);
        sb.append("&").append("apiVersion").append("=").append(apiVersion);
        sb.append("&").append("romVersion").append("=").append(romVersion);
        sb.append("&").append("orientation").append("=").append(orientation);
        sb.append("&").append("imei").append("=").append(imei);
        sb.append("&").append("imeiMd5").append("=").append(imeiMd5);
        sb.append("&").append("oaid").append("=").append(oaid);
        sb.append("&").append("oaidMd5").append("=").append(oaidMd5);
        sb.append("&").append("appname").append("=").append(appname);
        sb.append("&").append("bundleId").append("=").append(bundleId);
        // These two keys appear only on Huawei devices, which keeps the earlier key order
        // unchanged for other devices.
        if(isHuaWei){
            sb.append("&").append("verCodeOfAG").append("=").append(verCodeOfAG);
            sb.append("&").append("verCodeOfHms").append("=").append(verCodeOfHms);
        }
        sb.append("&").append("boot_mark").append("=").append(boot_mark);
        sb.append("&").append("update_mark").append("=").append(update_mark);
        // Unlike the other keys, which are sent even when empty, mac is appended last and only
        // when it has a value.
        String strMac = AdxDeviceTools.getMacAddress(XHApplication.in());
        mac = TextUtils.isEmpty(strMac)?"":strMac;
        if (!TextUtils.isEmpty(mac)) {
            sb.append("&").append("mac").append("=").append(mac);
        }
        return sb.toString();
    }

    /**
     * Implemented in the native library loaded in the static block.
     */
    public static native String getBoot();
    public static native String getUpdate();

}
