/*
 * Collects share content through setShare, then openShare shows a full-width dialog at the bottom
 * whose three buttons each close it and share that content to WeChat, Moments or QQ through a new
 * ShareTools. The fields are read at click time, so a setShare call after opening still changes
 * what is sent.
 */
package third.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.galvidor.shipudaquan.R;

/**
 * 底部分享面板：选平台后通过ShareTools分享同一内容。
 */
public class BarShare {
    private final Activity mAct;
    private final String mSuccessMsg;
    /** 统计用的操作名，作为分享来源 */
    private final String mOperateName;
    private String mImgType, mTitle, mContent, mImgUrl, mClickUrl;

    public BarShare(Activity act, String successMsg, String operateName) {
        mAct = act;
        mSuccessMsg = successMsg;
        mOperateName = operateName;
    }

    public void setShare(String imgType, String title, String content, String imgUrl, String clickUrl) {
        mImgType = imgType;
        mTitle = title;
        mContent = content;
        mImgUrl = imgUrl;
        mClickUrl = clickUrl;
    }

    public void openShare() {
        // Returns silently rather than show a dialog on a missing or finishing activity.
        if (mAct == null || mAct.isFinishing()) return;
        Dialog dialog = new Dialog(mAct, com.xh.dialog.R.style.dialog);
        dialog.setContentView(R.layout.bar_share);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width makes the panel span the screen, while the height wraps its buttons.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPlatform(dialog, R.id.share_weixin, ShareTools.WEI_XIN);
        setPlatform(dialog, R.id.share_quan, ShareTools.WEI_QUAN);
        setPlatform(dialog, R.id.share_qq, ShareTools.QQ_NAME);
        // Cancel only closes the panel; no share is started.
        dialog.findViewById(R.id.share_cancel).setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    private void setPlatform(Dialog dialog, int id, String platform) {
        dialog.findViewById(id).setOnClickListener(v -> {
            dialog.cancel();
            // mSuccessMsg becomes the completion toast, mOperateName goes in as the source and the
            // parent argument is passed empty.
            new ShareTools(mAct, mSuccessMsg).showSharePlatform(mTitle, mContent, mImgType, mImgUrl, mClickUrl, platform, mOperateName, "");
        });
    }
}
