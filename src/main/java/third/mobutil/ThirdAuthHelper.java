/*
 * Sets the listener on the ShareSDK platform found by name, then calls showUser, which authorizes
 * if needed and reports the profile through that listener.
 */
package third.mobutil;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方授权（ShareSDK）：授权并取用户信息，结果以Platform.ACTION_USER_INFOR回到listener。
 */
public class ThirdAuthHelper {

    public static void thirdAuth(Activity activity, String platformName, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }
}
