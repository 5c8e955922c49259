/*
 * Thin static helpers for the download module, delegating to the app's device tools and to Android
 * resources.
 */
package com.download.tools;

import android.content.Context;

import acore.tools.ToolsDevice;

public class Tools {

    /** "wifi"、"4G" 等，没有网络时为 "null" */
    public static String getNetWorkType(Context context) {
        return ToolsDevice.getNetWorkType(context);
    }

    /** 按名字取资源 id，没有时为 0 */
    public static int getIdByName(Context context, String type, String name) {
        // Searches only this app's package. type is a resource type such as drawable or string.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void exitApp() {
        // Kills the current process outright, so no activity or service lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
