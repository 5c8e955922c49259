/*
 * Builds ShareParams for one platform and starts the share, reporting the outcome only as a toast
 * on the stored activity. Web shares carry the click URL, while any other imgType, including null,
 * is shared as an image.
 */
package third.share;

import acore.Logic.ToastHelper;

import android.app.Activity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享到单个平台（ShareSDK）；平台名即ShareSDK的平台名，微信登录也用WEI_XIN。
 */
public class ShareTools {
    public static final String WEI_XIN = "Wechat";
    public static final String WEI_QUAN = "WechatMoments";
    public static final String QQ_NAME = "QQ";
    public static final String IMG_TYPE_WEB = "web";

    private final Activity mAct;
    private final String mSuccessMsg;

    /**
     * Package-private: code in other packages goes through getBarShare, which fixes the success
     * text.
     */
    ShareTools(Activity act, String successMsg) {
        mAct = act;
        mSuccessMsg = successMsg;
    }

    public static ShareTools getBarShare(Activity act) {
        return new ShareTools(act, "分享成功");
    }

    /** 网页类型分享链接，其它类型只分享图片；最后两个参数为统计来源，未用 */
    public void showSharePlatform(String title, String content, String imgType, String imgUrl, String clickUrl,
                                  String platformName, String from, String parent) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Calling equals on the constant lets a null imgType fall through to image sharing.
        sp.setShareType(IMG_TYPE_WEB.equals(imgType) ? Platform.SHARE_WEBPAGE : Platform.SHARE_IMAGE);
        sp.setTitle(title);
        sp.setText(content);
        sp.setImageUrl(imgUrl);
        if (IMG_TYPE_WEB.equals(imgType)) sp.setUrl(clickUrl);
        // platformName must be a ShareSDK platform name, such as the constants above.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                ToastHelper.showToast(mAct, mSuccessMsg);
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                // isClientValid separates a missing client app from other errors, so the toast can
                // say which.
                ToastHelper.showToast(mAct, p.isClientValid() ? "分享失败" : "请安装客户端后再分享");
            }

            @Override
            public void onCancel(Platform p, int action) {
                ToastHelper.showToast(mAct, "取消分享");
            }
        });
        platform.share(sp);
    }
}
