/*
 * Debug and warning logs are written only in RxBus debug mode, while errors are always logged; all
 * three use RxBus.TAG.
 */
package com.sysaro.observer.uilt;

import android.util.Log;

import com.sysaro.observer.RxBus;

public class LogUtil {
    public static void d(String msg) {
        if (RxBus.isDebug()) Log.d(RxBus.TAG, msg);
    }

    public static void w(String msg) {
        if (RxBus.isDebug()) Log.w(RxBus.TAG, msg);
    }

    public static void e(String msg) {
        Log.e(RxBus.TAG, msg);
    }
}
