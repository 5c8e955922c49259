// Stand-in for Umeng common (com.umeng.commonsdk): device facts read from the system.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceConfig {
    /** The SIM's subscriber id, or null when it can't be read (no permission, no SIM). */
    public static String getImsi(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }
}
