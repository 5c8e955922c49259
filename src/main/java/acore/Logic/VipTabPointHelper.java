/*
 * The dot shows while the "clicked" value in "vipTabPoint" is empty. clickVipTab stores "1", and
 * any non-empty stored value hides the dot from then on.
 */
package acore.Logic;

import acore.tools.FileManager;

import android.content.Context;
import android.text.TextUtils;

/**
 * 首页VIP tab的小绿点：点过一次VIP tab后不再显示
 */
public class VipTabPointHelper {
    private static final String XML_VIP_TAB = "vipTabPoint";
    private static final String KEY_CLICKED = "clicked";

    public static boolean isShow(Context context) {
        return TextUtils.isEmpty(FileManager.loadSharePreference(context, XML_VIP_TAB, KEY_CLICKED));
    }

    public static void clickVipTab(Context context) {
        FileManager.saveSharePreference(context, XML_VIP_TAB, KEY_CLICKED, "1");
    }
}
