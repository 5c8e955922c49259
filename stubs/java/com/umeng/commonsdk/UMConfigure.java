// Stand-in for Umeng common (com.umeng.commonsdk; the served AAR uploads to Umeng's hosts and needs its native part): init remembers the config.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static String appKey, channel;
    public static boolean logEnabled;

    public static void init(Context context, String key, String chan, int deviceType, String pushSecret) {
        appKey = key;
        channel = chan;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
