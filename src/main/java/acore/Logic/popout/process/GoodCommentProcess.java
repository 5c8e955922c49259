/*
 * Decides whether to prompt the user for a good review, and shows that prompt. loadConfig parses
 * the online config into a GoodCommentModel. canShow applies the visitor check, a show-count
 * limit, a minimum interval between prompts and a 90-day quiet period after the last review. show
 * records the prompt in the goodcomment_show_num and goodcomment_show_time preferences that
 * canShow reads, then builds the PopDialog, whose buttons report through
 * OnGoodCommentClickCallback.
 */
package acore.Logic.popout.process;

import acore.Logic.popout.model.GoodCommentModel;
import acore.Logic.popout.utils.GoodCommentManager;
import acore.Logic.popout.view.PopDialog;
import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.FileManager;
import acore.tools.StringManager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xh.dialog.R;
import com.garretix.popoutlib.AbsPopoutProcess;
import com.garretix.popoutlib.callback.OnLoadConfigCallback;

import java.util.Map;

import third.umeng.OnLineParems;

/**
 * 好评流程
 */

public class GoodCommentProcess extends AbsPopoutProcess<GoodCommentModel> {
    private OnGoodCommentClickCallback onGoodCommentClickCallback;
    /**
     * 90 days in ms: 90 * 24 * 3,600,000 = 7,776,000,000.
     */
    private final static long GOODCOMMENT_INTERVAL_TIME = 90l * 24l * 3600000l;//好评提示的间隔时间
    private final static int SHOW_TIME_INTERVAL_MIN = 24 * 60;// 好评提示的默认间隔时间
    @Override
    protected void loadConfig(OnLoadConfigCallback<GoodCommentModel> onLoadConfigCallback) {
        onLoadConfigCallback.onLoadConfig(transformToModule(OnLineParems.getGoodPing(XHApplication.in())));
    }

    private GoodCommentModel transformToModule(String value) {
        if(TextUtils.isEmpty(value)){
            return null;
        }
        // Top-level fields come from the first map of the config, and the dialog texts come from
        // its nested content value, whose button keys are cancle and confirm.
        Map<String, String> map = StringManager.getFirstMap(value);
        Map<String, String> map1 = StringManager.getFirstMap(map.get("content"));
        if(map.isEmpty()){
            return null;
        }
        GoodCommentModel goodCommentModel = new GoodCommentModel();
        goodCommentModel.isShow = map.get("isShow");
        goodCommentModel.showNum = map.get("showNum");
        goodCommentModel.isSKShow = map.get("isSKShow");
        goodCommentModel.skNum = map.get("skShowNum");
        goodCommentModel.showTimeInterval = map.get("showTimeInterval");
        goodCommentModel.popText = map1.get("title");
        goodCommentModel.subtitle = map1.get("message");
        goodCommentModel.alertType = map1.get("alertType");
        goodCommentModel.cancelButtonText = map1.get("cancle");
        goodCommentModel.confirmButtonText = map1.get("confirm");
        return goodCommentModel;
    }

    //  判断最近是否展示过 距上次显示时间是否已经超过间隔 数量是否已经超过限制 上次好评的时间是否超过3个月
    @Override
    public boolean canShow(GoodCommentModel model) {
        if(model != null && "2".equals(model.isShow)){
            String once = FileManager.loadShared(XHApplication.in(), "appInfo", "once").toString();
            // A missing once flag or the value "true" marks the user as a visitor, and visitors
            // are not prompted.
            boolean isVisiter = TextUtils.isEmpty(once) || TextUtils.equals(once, "true");
            if(isVisiter) return false;
            String show_num_str = (String) FileManager.loadShared(XHApplication.in(), "goodcomment_show_num", "goodcomment_show_num");
            String show_time_str = (String) FileManager.loadShared(XHApplication.in(), "goodcomment_show_time", "goodcomment_show_time");

            // show_num must stay below the configured showNum: with "3", counts 0 to 2 can pass
            // and 3 cannot; an empty showNum parses as 0, so nothing passes.
            int show_num = Integer.parseInt(checkNumString(show_num_str));
            // When no prompt has been counted, the current time is stored as the first show time;
            // the interval test below skips the time check while the count is 0.
            if (show_num == 0) {//显示次数为空初始化时保存一个显示时间为当前时间，
                FileManager.saveShared(XHApplication.in(), "goodcomment_show_time", "goodcomment_show_time", System.currentTimeMillis() + "");
            }
            long show_time = Long.parseLong(checkNumString(show_time_str));

            // showTimeInterval is in minutes: "60" gives 60 * 60 * 1000 = 3,600,000 ms, and an
            // empty value gives the 1440-minute default, 86,400,000 ms.
            long shop_time_interval = TextUtils.isEmpty(model.showTimeInterval) ? SHOW_TIME_INTERVAL_MIN * 60l * 1000l
                    : Long.parseLong(model.showTimeInterval) * 60l * 1000l ;
            //默认间隔为24小时；初始次数为0或已超过间隔，且显示次数小于限制次数，最近3个月没有好评，则显示
            if ((show_num == 0 || System.currentTimeMillis() - show_time >= shop_time_interval)
                    && show_num < Integer.parseInt(checkNumString(model.showNum))) {
                String goodcomment_time = (String) FileManager.loadShared(XHApplication.in(), "goodcomment_info", "goodcomment_time");
                // With no recorded review the prompt may show; with one, it may show only after at
                // least 90 days, otherwise the method falls through to false.
                if(!TextUtils.isEmpty(goodcomment_time)){
                    //如果不为空且大于等于3个月
                    if (System.currentTimeMillis() - Long.parseLong(goodcomment_time) >= GOODCOMMENT_INTERVAL_TIME) {
                        return true;
                    }
                }else{
                    return true;
                }
            }else{
                return false;
            }
        }else{
            // A disabled or missing config resets the count to 0, so counting and the first-time
            // branch start over once it is enabled again.
            FileManager.saveShared(XHApplication.in(), "goodcomment_show_num", "goodcomment_show_num", "0");
        }
        return false;
    }

    @Override
    public void show(GoodCommentModel goodCommentModel) {
        if(goodCommentModel == null){
            return;
        }
        // Count and time are written before the dialog is built, so they change even when
        // showDialog returns early for lack of a usable activity or the dialog fails to show.
        int show_num = Integer.parseInt(checkNumString((String) FileManager.loadShared(XHApplication.in(), "goodcomment_show_num", "goodcomment_show_num")));
        FileManager.saveShared(XHApplication.in(), "goodcomment_show_num", "goodcomment_show_num", (show_num + 1) + "");
        FileManager.saveShared(XHApplication.in(), "goodcomment_show_time", "goodcomment_show_time", System.currentTimeMillis() + "");
        showDialog(goodCommentModel);
    }

    private void showDialog(final GoodCommentModel goodCommentModel) {
        final Activity activity = XHActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing() || goodCommentModel == null) {
            return;
        }

        final String alertType = goodCommentModel.alertType;
        final String subtitle = goodCommentModel.subtitle;

        // textNumbers estimates how many characters of the dp_12 size fit across the dp_222 width;
        // a longer subtitle selects the common layout, and otherwise the good-review layout is
        // used.
        int textNumbers = getTextNumbers(XHApplication.in(), getDimen(XHApplication.in(), R.dimen.dp_222), getDimen(XHApplication.in(), R.dimen.dp_12));
        String title2 = "";
        String message2 = "";
        String cancel2 = "";
        String confirm2 = "";
        int type = subtitle != null && subtitle.length() > textNumbers ? com.galvidor.shipudaquan.R.layout.pop_dialog_common : com.galvidor.shipudaquan.R.layout.pop_dialog_goodcomment;
        boolean isCancleBold = false;
        boolean isConfirmBold = false;
        // "1" bolds cancel and "2" bolds confirm, both with black texts; any other value, null
        // included, uses grey texts without bold. The chosen label becomes twoLevel, which the
        // click callbacks receive as their alertType argument.
        if ("1".equals(alertType)) {
            cancel2 = "原生左侧加粗";
            title2 = "#000000";
            message2 = "#000000";
            isCancleBold = true;
            isConfirmBold = false;
        } else if ("2".equals(alertType)) {
            cancel2 = "原生右侧加粗";
            title2 = "#000000";
            message2 = "#000000";
            isCancleBold = false;
            isConfirmBold = true;
        } else {
            cancel2 = "自定义样式";
            title2 = "#333333";
            message2 = "#999999";
            isCancleBold = false;
            isConfirmBold = false;
        }
        final String twoLevel = cancel2;
        final PopDialog popDialog = new PopDialog(activity, type);
        popDialog.setTitle(goodCommentModel.popText, title2).setMessage(subtitle, message2)
                .setCancelButton(goodCommentModel.cancelButtonText, "#007aff", isCancleBold, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDialog.cancel();
                        if(onGoodCommentClickCallback != null){
                            onGoodCommentClickCallback.onClickCancel(twoLevel, goodCommentModel.cancelButtonText);
                        }

                    }
                })
                .setSureButton(goodCommentModel.confirmButtonText, "#007aff", isConfirmBold, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popDialog.cancel();
                        // Only the confirm button records the review through GoodCommentManager,
                        // using the activity captured when the dialog was built.
                        GoodCommentManager.setGoodComment("首页弹框确认", activity);
                        if(onGoodCommentClickCallback != null){
                            onGoodCommentClickCallback.onClickSure(twoLevel, goodCommentModel.confirmButtonText);
                        }
                    }
                });
        try {
            popDialog.show();
        } catch (Exception e) {
            Log.w("tzy_pop", e.getMessage());
        }
    }
    public void setOnGoodCommentClickCallback(OnGoodCommentClickCallback onGoodCommentClickCallback) {
        this.onGoodCommentClickCallback = onGoodCommentClickCallback;
    }
    private static int dip2px(Context context, float speldValue){
        final float scaleFactor = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 2.0, 12.3 gives 25 and -12.3 gives -25.
        return speldValue < 0 ? -(int)((-speldValue) * scaleFactor + 0.5f) : (int)(speldValue * scaleFactor + 0.5f);
    }

    public static int getDimen(Context context,int redId){
        // Expects the resource text to be a number followed by dip, such as "12.0dip", which
        // becomes 12.0 and then pixels; any other unit suffix makes parseFloat throw.
        String spStr = context.getResources().getString(redId).replace("dip", "");
        return dip2px(context, Float.parseFloat(spStr));
    }

    private static int getTextNumbers(Context context, int textview_width, int text_size) {
        int textNumbers = 0;
        int dp1 = dip2px(context, 1);
        // One dp is added to both values before dividing: at density 2.0, 444 px and 24 px become
        // 446 / 26 = 17 characters; a size that is not positive returns 0 without dividing.
        textview_width += dp1;
        text_size += dp1;
        if (text_size > 0) {
            int count = text_size;
            textNumbers = textview_width / count;
        }
        return textNumbers;
    }

    private static String checkNumString(String spString) {
        String result = "";
        // Empty strings and the literal "null" map to "0" so the parse calls get a number.
        if (TextUtils.isEmpty(spString) || "null".equals(spString)) {
            result = "0";
        } else {
            result = spString;
        }
        return result;
    }
    public interface OnGoodCommentClickCallback {
        void onClickSure(String alertType, String button);
        void onClickCancel(String alertType, String button);
    }

    public interface OnCommentTimeStatisticsCallback {
        public void onStatistics(String key, String value);
    }

    @Override
    public String getType() {
        return null;
    }

}
