package acore.tools;

import android.content.Context;

public class AppTools {
    public static String getVerName(Context context) {
        return ToolsDevice.getVerName(context);
    }

    /** 0: not installed, else the installed version code. */
    public static int isAppInPhone(Context context, String pkg) {
        return ToolsDevice.isAppInPhone(context, pkg);
    }
}
