/*
 * Reads device, screen, network, package and id facts through system services. Each getter handles
 * a missing service or exception itself and returns "", 0 or null instead of throwing. getXhIMEI
 * builds an id once from the Android id plus a random UUID and stores it in the "appInfo"
 * preferences, so later calls return the stored value.
 */
package acore.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;

import acore.override.XHApplication;
import third.ad.adx.AdxDeviceTools;

/** Device, screen, network and app facts; the ids read as "" where unavailable. */
public class ToolsDevice {

    public static int dp2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    public static float px2dp(Context context, int px) {
        // For example, 300px at density 2 gives 150.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static DisplayMetrics getWindowPx(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getWindowPx() {
        // The system Resources reflect the whole display and not a context's own configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getWidthDP() {
        DisplayMetrics metrics = getWindowPx();
        // For example, 1080px at density 3 gives 360.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static void keyboardControl(boolean show, Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a null view there is nothing to focus or no window token, so the call does nothing.
        if (imm == null || view == null) return;
        if (show) {
            // Focus comes first, because showSoftInput only acts on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 0 when the package isn't installed, else its version code. */
    public static int isAppInPhone(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            // Math.max keeps an installed package with versionCode 0 from reading as "not
            // installed".
            return Math.max(1, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network or the service is missing. Callers treat
        // null as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getNetWorkSimpleType() {
        return getNetWorkSimpleType(XHApplication.in());
    }

    /** "wifi", "5G", "4G", "3G", "2G", or "" without a connection. */
    public static String getNetWorkSimpleType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // The mobile subtype decides the label, and any subtype not listed here falls to "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            default:
                // This also covers unknown or newer subtypes.
                return "3G";
        }
    }

    public static String getNetWorkType(Context context) {
        String type = getNetWorkSimpleType(context);
        // The literal text "null" is returned offline, unlike getNetWorkSimpleType's "".
        return TextUtils.isEmpty(type) ? "null" : type;
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's own id of this device, made once and kept. */
    public static String getXhIMEI(Context context) {
        // This relies on a missing key reading as "" so that the first call creates the code.
        String code = FileManager.loadShared(context, "appInfo", "xhCode").toString();
        if (TextUtils.isEmpty(code)) {
            // The random UUID makes the code differ even when the Android id is "".
            code = StringManager.stringToMD5(getAndroidId(context) + UUID.randomUUID());
            FileManager.saveShared(context, "appInfo", "xhCode", code);
        }
        return code;
    }

    public static String getIMEI(Context context) {
        String imei = AdxDeviceTools.getImei(context);
        return imei == null ? "" : imei;
    }

    /** null where it can't be read. */
    public static String getDeviceIMEI(Context context) {
        String imei = getIMEI(context);
        // This is the same lookup as getIMEI, with "" turned into null.
        return TextUtils.isEmpty(imei) ? null : imei;
    }

    public static String getAndroidId(Context context) {
        String id = AndroidIdHelper.getAndroidId();
        return id == null ? "" : id;
    }

    public static String getDevice(Context context) {
        // The format is "and#<release>#<model>#" with a trailing separator, for example
        // "and#10#Pixel#".
        return "and#" + Build.VERSION.RELEASE + "#" + Build.MODEL + "#";
    }

    public static String getPhoneDevice(Context context) {
        return Build.BRAND + "#" + Build.MODEL + "#" + Build.VERSION.RELEASE + "#";
    }

    /** Free memory in MB. */
    public static long getAvailMemory(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        // With no service, info keeps availMem 0, so the result is 0.
        if (am != null) am.getMemoryInfo(info);
        // Bytes are turned into whole MB by integer division, so 1610612736 bytes gives 1536.
        return info.availMem / (1024 * 1024);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getIpAddress(Context context) {
        try {
            // This returns the first non-loopback IPv4 address in interface enumeration order.
            // IPv6 addresses are skipped, and "" comes back when none is found or listing fails.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(ni.getInetAddresses()))
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The SIM's operator code, "" without one. */
    public static String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) XHApplication.in().getSystemService(Context.TELEPHONY_SERVICE);
        // tm or getSimOperator may be null, and both give "".
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getUserAgent(Context context) {
        try {
            // If the WebView default agent throws, the JVM http.agent property is used instead.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }
}
