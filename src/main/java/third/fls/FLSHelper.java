/*
 * Connects the app to the cooperative store library. isShow decides from online parameters whether
 * the entry is offered, and initFLS registers the Glide image loader, the share manager and the
 * app key and secret. openWeb launches the store with a device identifier: an MD5 of build fields
 * plus IMEI and Android ID, with an OAID-based hash and the raw OAID as fallbacks.
 */
package third.fls;

import acore.override.XHApplication;
import acore.tools.OAIDHelper;
import acore.tools.StringManager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hhsq.cooperativestorelib.main.FLSManager;
import com.galvidor.shipudaquan.permission.PermissionsManager;

import java.util.Map;

import third.ad.tools.AdConfigTools;
import third.umeng.OnLineParems;

public class FLSHelper {

    private static final String DEVICE_IDENTIFY_FILE = "deviceIdentify";

    public static final String APP_KEY_RELEASE = "YOUR_APP_KEY";
    public static final String APP_SECRET_RELEASE = "YOUR_APP_SECRET";

    public static boolean isShow() {
        String fls = OnLineParems.getValueByKey(XHApplication.in(), "fls");
        Map<String, String> flsMap = StringManager.getFirstMap(fls);
        // True only when the ad channel is open and the "isOpen" entry of the first map parsed
        // from the "fls" parameter is exactly "2".
        return AdConfigTools.getInstance().channelIsOpen()
                && TextUtils.equals("2", flsMap.get("isOpen"));
    }

    public static void initFLS(Application application) {
        FLSManager.getInstance().initWith(
                application,
                new ClientImageLoader(),
                new ShareClientManager(),
                APP_KEY_RELEASE,
                APP_SECRET_RELEASE);
    }

    public static void openWeb(Activity activity) {
        if (activity == null) return;
        String deviceIdentify;
        // Identifier fallbacks, in order: the build-based hash; if that is empty, the hash that
        // also includes OAID; if either throws, OAIDHelper.oaid as it is.
        try {
            deviceIdentify = getDeviceIdentify();
            if (TextUtils.isEmpty(deviceIdentify)) {
                deviceIdentify = getOAIDDeviceIdentify();
            }
        } catch (Exception e) {
            deviceIdentify = OAIDHelper.oaid;
        }
        // Only the activity and the identifier are passed; the other arguments are empty strings.
        FLSManager.getInstance().launchFLS(activity,
                "",
                "",
                "",
                "",
                deviceIdentify,
                "",
                "");
    }

    private static String getDeviceIdentify() {
        StringBuffer sb = new StringBuffer();
        sb.append(Build.MODEL);
        sb.append("_");
        sb.append(Build.PRODUCT);
        sb.append("_");
        sb.append(Build.DEVICE);
        sb.append("_");
        sb.append(Build.BOARD);
        sb.append("_");
        sb.append(Build.VERSION.RELEASE);
        sb.append("_");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("_");
        // IMEI and Android ID are appended with no separator, and a null IMEI adds the text "null"
        // through StringBuffer.append.
        sb.append(getIMEI());
        sb.append(getAndroidId());
        return StringManager.stringToMD5(sb.toString());
    }

    private static String getOAIDDeviceIdentify() {
        StringBuffer sb = new StringBuffer();
        sb.append(Build.MODEL);
        sb.append("_");
        sb.append(Build.PRODUCT);
        sb.append("_");
        sb.append(Build.DEVICE);
        sb.append("_");
        sb.append(Build.BOARD);
        sb.append("_");
        sb.append(Build.VERSION.RELEASE);
        sb.append("_");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("_");
        // Differs from getDeviceIdentify only by inserting OAIDHelper.oaid before the IMEI, so the
        // two hashes differ.
        sb.append(OAIDHelper.oaid);
        sb.append(getIMEI());
        sb.append(getAndroidId());
        return StringManager.stringToMD5(sb.toString());
    }

    private static String getIMEI() {
        String imei = null;
        final Context context = XHApplication.in();
        // Returns null when READ_PHONE_STATE is not granted or when the telephony call throws.
        if (PermissionsManager.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    private static String getAndroidId() {
        return Settings.Secure.getString(XHApplication.in().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
