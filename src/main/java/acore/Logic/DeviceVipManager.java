/*
 * Fetches the device's VIP record from the server, caches its first map in shared preferences
 * under DEVICEVIP_XML, and answers later queries from that cache. loadDeviceInfo fills the cache
 * that isDeviceVip, getVipMsg and getDeviceName read by key, so those getters reflect server data
 * only after a successful load. bindVip posts a binding request and, on success, drops the cached
 * device data and may broadcast a VIP state change.
 */
package acore.Logic;

import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;

import com.sysaro.observer.ObserverManager;

import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

/**
 * 功能描述: 设备vip信息管理类
 */

public class DeviceVipManager {
    public static final String KEY_ISVIP = "is_vip";
    public static final String KEY_VIP_MSG = "vip_msg";
    public static final String KEY_DEVICE_NAME = "device_name";

    public static final String DEVICEVIP_XML = "DevVip_INFO";

    /**
     * Raw is_vip value from the latest isDeviceVip call; it is written there as a side effect, not
     * by the load or bind methods.
     */
    public static String deviceVipStatus;

    /**
     * 加载设备vip信息
     */
    public static void loadDeviceInfo(final OnResultCallback<Map<String, String>> lls) {
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_get_device_info, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int state, String type, Object loadData) {
                // A state of 50 or more counts as a loaded response; anything lower reports
                // onFailed and leaves the cached map untouched.
                if (state >= 50) {
                    Map<String, String> map = StringManager.getFirstMap(loadData);
                    FileManager.saveShared(XHApplication.in(), DEVICEVIP_XML, map);
                    if (lls != null) {
                        lls.onSuccess(map);
                    }
                } else {
                    if (lls != null) {
                        lls.onFailed();
                    }
                }
            }
        });
    }


    /**
     * 绑定vip
     */
    public static void bindVip(final OnResultCallback<Boolean> lls) {
        // Read before the request so that the change notification below fires only for a user who
        // was not already VIP.
        final boolean isVip = LoginHelper.isVip();
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_bind_vip_cus, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int state, String type, Object loadData) {
                if (state >= 50) {
                    Map<String, String> map = StringManager.getFirstMap(loadData);
                    // Only a state field of exactly "2" counts as bound; any other value, or a
                    // request state under 50, falls through to onFailed, so onSuccess only ever
                    // receives true.
                    boolean success = "2".equals(map.get("state"));
                    if (success) {
                        FileManager.delShared(XHApplication.in(), DEVICEVIP_XML, "");
                        if (!isVip) {
                            ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                        }
                        if (lls != null) {
                            lls.onSuccess(success);
                        }
                        return;
                    }
                }
                if (lls != null) {
                    lls.onFailed();
                }
            }
        });
    }

    /**
     * 是否绑定vip
     */
    public static boolean isDeviceVip() {
        String isVip = FileManager.loadShared(XHApplication.in(), DEVICEVIP_XML, KEY_ISVIP).toString();
        deviceVipStatus = isVip;
        return "2".equals(isVip);
    }

    /**
     * 获取vip信息
     */
    public static String getVipMsg() {
        String msg = FileManager.loadShared(XHApplication.in(), DEVICEVIP_XML, KEY_VIP_MSG).toString();
        return msg;
    }

    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        String msg = FileManager.loadShared(XHApplication.in(), DEVICEVIP_XML, KEY_DEVICE_NAME).toString();
        return msg;
    }
}
