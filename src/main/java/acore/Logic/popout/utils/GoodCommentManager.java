/*
 * Records which rating prompt the user chose and when, opens this app's store page, and later
 * judges from the elapsed time whether a review was likely left. setGoodComment saves the code
 * under GOODCOMMENT_TYPE and the current time under a key named by that code, then launches the
 * store. setStictis must run afterwards, on return. It reads the code, then that code's timestamp,
 * and reports success or failure. It then resets the timestamp to "0" so the same visit is not
 * counted again.
 */
package acore.Logic.popout.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import acore.tools.FileManager;

import third.umeng.XHClick;

/**
 * 类描述：应用评论管理类
 */
public class GoodCommentManager {

    public final static String GOODCOMMENT_TIME = "goodcomment_time";
    public final static String GOODCOMMENT_SHOW_TIME = "goodcomment_show_time";
    public final static String GOODCOMMENT_SHOW_NUM = "goodcomment_show_num";

    public final static String GOODCOMMENT_TYPE = "goodcomment_type";

    public final static String GOODCOMMENT_INFO = "goodcomment_info";

    public static int contentTime = 5;

    /**
     * 设置评论标志
     * @param code 评论标志
     * @param mContext 上下文
     */
    public static void setGoodComment(String code,Activity mContext){
        FileManager.saveShared(mContext, GOODCOMMENT_TYPE, GOODCOMMENT_TYPE, code);
        // The timestamp is keyed by the code itself, so setStictis can find it through the stored
        // type.
        FileManager.saveShared(mContext, code, code, System.currentTimeMillis()+"");
        openAppStore(mContext);
    }

    /**
     * 去应用商店
     * @param mContext 上下文
     */
    private static void openAppStore(Activity mContext) {
        if (mContext == null)
            return;// 防止闪退
        Uri uri;
        // If no app handles the market scheme, startActivity throws, the catch ignores it, and
        // nothing opens.
        String appStoreUrl = "market://details?id="+mContext.getPackageName();
        try {
            uri = Uri.parse(appStoreUrl);
            Intent i = new Intent(
                    Intent.ACTION_VIEW, uri);
            mContext.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * 评论统计
     * @param mContext 上下文
     */
    public static void setStictis(Activity mContext){
        String type = (String) acore.tools.FileManager.loadShared(mContext, GOODCOMMENT_TYPE, GOODCOMMENT_TYPE);
        if(!TextUtils.isEmpty(type)){
            String time = (String) FileManager.loadShared(mContext, type, type);
            if(!TextUtils.isEmpty(time)){
                // Any non-numeric stored value makes parseLong throw; the "0" written below parses
                // to 0, so the check is skipped.
                long oldTime = Long.parseLong(time);
                if(oldTime>0){
                    long curTime = System.currentTimeMillis() - oldTime;
                    // contentTime is in seconds; with 5, returning after 6000 ms counts as success
                    // and after 4000 ms as failure.
                    if(curTime >= contentTime*1000){
                        acore.tools.FileManager.saveShared(mContext, "favor_is_unlocked", "favor_is_unlocked", "2");
                        XHClick.mapStat(mContext, "ADa_evaluate","还不错","评论成功");
                    }else{
                        String contentS = String.valueOf(curTime/1000);
                        if(contentS.contains(".")){
                            contentS = contentS.substring(0,contentS.indexOf("."));
                        }
                        XHClick.mapStat(mContext, "ADa_evaluate","还不错","评论失败");
                    }
                }
            }
            contentTime = 5;
            // Writing "0" means a second call without a new setGoodComment finds oldTime 0 and
            // reports nothing.
            acore.tools.FileManager.saveShared(mContext, type, type, "0");
        }
    }
}
