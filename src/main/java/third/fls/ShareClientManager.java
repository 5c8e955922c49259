/*
 * Implements the cooperative store library's share interface. Both share methods go through one
 * path that requires WeChat to be installed and then opens the app's share panel on the current
 * activity for the given platform.
 */
package third.fls;

import acore.Logic.ToastHelper;
import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.ToolsDevice;

import android.widget.Toast;

import com.hhsq.cooperativestorelib.main.interfaces.IShareManager;

import third.share.ShareTools;

public class ShareClientManager implements IShareManager {
    @Override
    public void shareUrlToWP(String url, String imageUrl, String content, String title) {
        share(url, imageUrl, content, title, ShareTools.WEI_QUAN);
    }

    @Override
    public void shareUrlToWx(String url, String imageUrl, String content, String title) {
        share(url, imageUrl, content, title, ShareTools.WEI_XIN);
    }

    private void share(String url, String imageUrl, String content, String title, String type) {
        // A result of 0 for the WeChat package means it is not installed, so a toast asks the user
        // to install the WeChat client and nothing is shared.
        if (ToolsDevice.isAppInPhone(XHApplication.in(), "com.tencent.mm") == 0) {
            ToastHelper.showToast(XHApplication.in(), "请安装微信客户端", Toast.LENGTH_SHORT);
            return;
        }
        ShareTools.getBarShare(XHActivityManager.getInstance().getCurrentActivity())
                .showSharePlatform(title, content, ShareTools.IMG_TYPE_WEB, imageUrl, url, type, "", "");
    }
}
