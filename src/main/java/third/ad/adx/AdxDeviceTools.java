/*
 * Device and package helpers for ad handling. They read installed version codes, check whether a
 * deep link resolves, read the device identifier and Wi-Fi MAC address (both cached in static
 * fields once non-empty), launch apps and install APK files. On Android O and later, when install
 * permission is missing, installApk hosts a headless AdxActivityResultFragment in the
 * FragmentActivity and opens the unknown-sources settings screen. When that screen returns,
 * installApk either calls startInstall or reports onPermissionFailed. Outcomes go to the optional
 * callbacks rather than return values.
 */
package third.ad.adx;

import acore.override.XHApplication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.galvidor.shipudaquan.R;
import com.galvidor.shipudaquan.permission.PermissionsManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import third.ad.adx.view.AdxActivityResultFragment;

public class AdxDeviceTools {
    private static final String TAG = "adx";

    public AdxDeviceTools() {
    }

    /**
     * Turns the nullable lookup into "", so a missing package or failed lookup gives an empty
     * string.
     */
    @NonNull
    public static String directGetAgVersionCode(@NonNull Context context) {
        String vc = getVersionCode(context, "com.huawei.appmarket");
        return vc == null ? "" : vc;
    }

    @NonNull
    public static String directGetHmsVersionCode(@NonNull Context context) {
        String vc = getVersionCode(context, "com.huawei.hwid");
        return vc == null ? "" : vc;
    }

    /**
     * Null when the context or package is missing, the package is not installed, or the lookup
     * throws; the int versionCode is returned as a decimal string such as "100".
     */
    @Nullable
    public static String getVersionCode(@Nullable Context context, @NonNull String packageName) {
        try {
            PackageInfo packageInfo = getPackageInfo(context, packageName);
            return packageInfo != null ? String.valueOf(packageInfo.versionCode) : null;
        } catch (AndroidRuntimeException e) {
            Log.w("adx", "getVersionCode fail");
            return null;
        } catch (Exception e) {
            Log.w("adx", "getVersionCode fail");
            return null;
        }
    }


    /**
     * An empty or null name short-circuits to null; NameNotFoundException and any other exception
     * are logged and leave packageInfo null.
     */
    @Nullable
    public static PackageInfo getPackageInfo(@Nullable Context context, @Nullable String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        } else {
            PackageInfo packageInfo = null;
            try {
                if (context != null) {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        packageInfo = pm.getPackageInfo(packageName, 128);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("adx", "getPackageInfo NameNotFoundException");
            } catch (Exception e2) {
                Log.w("adx", "getPackageInfo Exception");
            }
            return packageInfo;
        }
    }

    /**
     * 检测deeplink的应用是否安装成功
     *
     * @param context  上下文
     * @param deepLink deeplink链接
     * @return 返回应用是否安装成功
     */
    public static boolean canOpenDeepLink(Context context, String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        // Nothing is launched: the method only asks whether at least one activity resolves this
        // VIEW intent, so an empty result list gives false.
        Intent dpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        dpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> dpActivities = pm.queryIntentActivities(dpIntent, 0);
        return !dpActivities.isEmpty();
    }

    /**
     * Static caches shared by all callers: after a non-empty read, later calls return the stored
     * value; an empty or null result is retried on the next call.
     */
    private static String imei = "";
    private static String MAC = "";

    /**
     * 获取imei
     */
    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            // Without READ_PHONE_STATE the cache stays empty and "" is returned, so a call made
            // after the permission is granted reads the value afresh.
            if (!PermissionsManager.checkSelfPermission(XHApplication.in(), Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei exists from API 26; earlier versions fall back to getDeviceId. Any
                // exception, such as a missing-permission SecurityException, resets the cache to
                // "".
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
                imei = "";
            }
        }
        return imei;
    }

    /**
     * A null context or file, or a path that is missing or not a regular file, ends with onFailed
     * before any permission handling.
     */
    public static void installApk(final Context context, final File apkFile, @Nullable final InstallApkCallback callback) {
        //判断文件是否有误
        if (context == null || apkFile == null || !apkFile.exists() || !apkFile.isFile()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        //判断权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            if (context instanceof FragmentActivity) {
                final FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                // A fragment found by tag is reused, and its proxy is set again on every call so
                // that it captures this call's file and callback.
                Fragment fragment = manager.findFragmentByTag(AdxActivityResultFragment.TAG);
                if (fragment == null) {
                    fragment = new AdxActivityResultFragment();
                    // commitNowAllowingStateLoss adds the fragment synchronously, so it is
                    // attached before startActivityForResult is called on it below.
                    manager.beginTransaction().add(fragment, AdxActivityResultFragment.TAG).commitNowAllowingStateLoss();
                }
                ((AdxActivityResultFragment) fragment).setActivityResultProxy((requestCode, resultCode, data) -> {
                    // Installing needs the request code, RESULT_OK and a fresh
                    // canRequestPackageInstalls check to all pass; every other combination ends in
                    // onPermissionFailed.
                    if (requestCode == AdxActivityResultFragment.REQUEST_CODE) {
                        if (resultCode == Activity.RESULT_OK) {
                            //有安装未知应用的权限，直接执行安装
                            if (context.getPackageManager().canRequestPackageInstalls()) {
                                startInstall(context, apkFile, callback);
                                return;
                            }
                        }
                    }
                    //没有安装未知应用的权限，不执行升级
                    if (callback != null) {
                        callback.onPermissionFailed();
                    }
                });

                //跳转设置安装未知应用页面
                final Uri uri = Uri.parse("package:" + context.getPackageName());
                final Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                // Started through the fragment, so the result is delivered to that fragment rather
                // than only to the host activity.
                fragment.startActivityForResult(settingsIntent, AdxActivityResultFragment.REQUEST_CODE);
            } else {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        } else {
            startInstall(context, apkFile, callback);
        }
    }


    public static String getMacAddress(Context context) {
        if (TextUtils.isEmpty(MAC)) {
            // Strategy by SDK: below 23 asks WifiManager, 23 reads the wlan0 sysfs file, 24 and
            // above enumerate network interfaces.
            if (Build.VERSION.SDK_INT < 23) {
                MAC = getMacDefault(context);
            } else if (Build.VERSION.SDK_INT < 24) {
                MAC = getMacAddr();
            } else {
                MAC = getMacFromHardware();
            }
        }
        return MAC;
    }

    /**
     * Android  6.0 之前（不包括6.0）
     */
    private static String getMacDefault(Context context) {
        // Returns "" for a null context but null when connection info is unavailable; a non-empty
        // address is upper-cased with an English locale so its case does not depend on the device
        // locale.
        if (context == null) {
            return "";
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        String mac = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if(!TextUtils.isEmpty(mac)){
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Android 6.0（包括） - Android 7.0（不包括）
     */
    private static String getMacAddr() {
        String macSerial = null;
        String str = "";
        try {
            // Runs a shell cat on the sysfs file and keeps only the first line, trimmed; the
            // result is null if no line is read or an IOException occurs.
            Process process = Runtime.getRuntime().exec("cat " + "/sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return macSerial;
    }

    /**
     * Android 7.0之后获取Mac地址
     * 遍历循环所有的网络接口，找到接口是 wlan0
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used; if none exists, the loop ends and "" is
                // returned.
                if (!nif.getName().equals("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder result = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon. For example, bytes
                    // 0x0A and 0xFF give "0A:FF:", and the trailing colon is removed to give
                    // "0A:FF". An empty array leaves the builder empty and returns "".
                    result.append(String.format("%02X:", b));
                }
                if (!TextUtils.isEmpty(result)) {
                    result.deleteCharAt(result.length() - 1);
                }

                return result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * onStart fires before the installer is launched, not when installation finishes.
     */
    private static void startInstall(Context context, File apkFile, InstallApkCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getResources().getString(R.string.download_provider_authorities);
            uri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // NEW_TASK lets the installer start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * A null context or empty package reports onFailed(null) without trying.
     */
    public static void launchApp(Context context, String packageName, @Nullable final LaunchAppCallback callback) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage may return null for a package without a launcher entry;
            // that value goes straight to startActivity, and any exception it raises is reported
            // through onFailed(e).
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    public interface InstallApkCallback {
        void onSuccess();

        void onFailed();

        void onPermissionFailed();

        void onStart();
    }

    /**
     * onFailed receives null for bad arguments and the caught exception otherwise.
     */
    public interface LaunchAppCallback {
        void onSuccess();

        void onFailed(@Nullable Exception e);
    }
}
