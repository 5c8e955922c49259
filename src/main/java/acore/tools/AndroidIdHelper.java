/*
 * Returns the device's Android ID, cached in a static field once read from secure settings; on API
 * 23+ it is read only with READ_PHONE_STATE granted.
 */
package acore.tools;

import acore.override.XHApplication;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

/**
 * 获取设备的ID
 */

public class AndroidIdHelper {

    private static String androidId;

    public static String getAndroidId() {
        // A null or empty cache means the read is tried again.
        if (!TextUtils.isEmpty(androidId)){
            return androidId;
        }
        //6.0以上系统需要已授予读取手机状态权限才获取android id
        if (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(XHApplication.in(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                androidId = Settings.Secure.getString(XHApplication.in().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
        }
        // Can be null when the permission is missing or the read threw.
        return androidId;
    }

}
