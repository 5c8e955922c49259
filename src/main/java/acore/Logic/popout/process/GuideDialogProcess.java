/*
 * Decides whether to show a guide pop-up that suggests another app, and shows it. `loadConfig`
 * reads the online guide config and builds one `GuideModel` per diversion entry. `canShow` rotates
 * to the entry after the last one shown and checks the app-installed state, the show count and the
 * time interval. `show` saves the new count and diversion key, then builds a `PopDialog` on the
 * current activity. Button clicks go to the callback set through `setOnGuideClickCallback`.
 */
package acore.Logic.popout.process;

import acore.Logic.popout.model.GuideDialogModel;
import acore.Logic.popout.model.GuideModel;
import acore.Logic.popout.view.PopDialog;
import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.AppTools;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xh.dialog.R;
import com.garretix.popoutlib.AbsPopoutProcess;
import com.garretix.popoutlib.callback.OnLoadConfigCallback;

import java.util.List;
import java.util.Map;

import third.umeng.OnLineParems;

public class GuideDialogProcess extends AbsPopoutProcess<GuideDialogModel> {
    /**
     * Holds the last online config text seen, so a changed config can be detected on the next
     * load; the other constants are the shared-preference store name and its keys.
     */
    private final String COMPARE_FILE = FileManager.getDataDir() + "GuideCompareData";
    private final String POPDIALOG_INFO = "popdialog";
    private final String LAST_SHOWTIME = "confirmLastShowTime";
    private final String LAST_DIVERSIONKEY = "diversionKey";
    private final String SHOW_COUNT = "confirmCount";

    private OnGuideClickCallback onGuideSureCallback;
    private PopDialog dialog;

    /**
     * Flattens the config into one map per entry of "diversionArray", copies the shared "content"
     * fields and the top-level "isShow", "showTimeInterval" and "showNum" into each map, and hands
     * the callback a model holding them, or null when the array is empty.
     */
    @Override
    protected void loadConfig(OnLoadConfigCallback<GuideDialogModel> callback) {
        String configData = OnLineParems.getGuideData(XHApplication.in());
        String compareData = FileManager.readFile(COMPARE_FILE);
        // When the config text differs from the saved copy, the new text is saved and `delShared`
        // is called on the "popdialog" store, so state saved under the earlier config does not
        // carry over.
        if (!TextUtils.equals(configData, compareData)) {
            FileManager.saveFileToCompletePath(COMPARE_FILE, configData);
            FileManager.delShared(XHApplication.in(), POPDIALOG_INFO, "");
        }

        Map<String, String> map = StringManager.getFirstMap(configData);
        final Map<String, String> configMap = StringManager.getFirstMap(map.get("content"));
        List<Map<String, String>> list = StringManager.getListMapByJson(map.get("diversionArray"));
        // 将标题、文案等信息填充到每一个分流配置中去
        for (Map<String, String> item : list) {
            item.putAll(configMap);
            item.put("isShow", map.get("isShow"));
            item.put("showTimeInterval", map.get("showTimeInterval"));
            item.put("showNum", map.get("showNum"));
        }
        GuideDialogModel guideDialogModel = null;
        if (!list.isEmpty()) {
            guideDialogModel = new GuideDialogModel();
            for (Map<String, String> contentMap : list) {
                final GuideModel guideModel = transformToModule(contentMap);
                guideDialogModel.addGuideModel(guideModel);
            }
        }
        callback.onLoadConfig(guideDialogModel);
    }

    /**
     * 将原始数据转化成GuideModel对象
     *
     * @param contentMap 分流key对应的配置信息
     */
    private GuideModel transformToModule(Map<String, String> contentMap) {
        // A null or empty map gives null rather than a model.
        if (contentMap != null && !contentMap.isEmpty()) {
            GuideModel guideModel = new GuideModel();
            guideModel.name = contentMap.get("name");
            guideModel.title = contentMap.get("title");
            // Only the string "2" turns display on; any other value, or a missing one, leaves
            // `isShow` false.
            guideModel.isShow = "2".equals(contentMap.get("isShow"));
            guideModel.popText = contentMap.get("message");
            guideModel.confirmButtonText = contentMap.get("confirm");
            guideModel.cancelButtonText = contentMap.get("cancel");
            guideModel.showNum = Tools.parseIntOfThrow(contentMap.get("showNum"));
            guideModel.boldIndex = Tools.parseIntOfThrow(contentMap.get("boldIndex"));
            guideModel.packageName = contentMap.get("packageName");
            guideModel.alertType = contentMap.get("alertType");
            guideModel.url = contentMap.get("url");
            guideModel.appId = contentMap.get("appId");
            // A missing or empty "openType" becomes "1". A missing "showTimeInterval" becomes 0,
            // which makes the time check in `canShow` always pass.
            guideModel.openType = TextUtils.isEmpty(contentMap.get("openType")) ? "1" : contentMap.get("openType");
            guideModel.diversionKey = contentMap.get("diversionKey");
            guideModel.showTimeInterval = Tools.parseIntOfThrow(contentMap.get("showTimeInterval"), 0);
            return guideModel;
        }
        return null;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public boolean canShow(GuideDialogModel configModel) {
        if (configModel != null && configModel.getGuideModelList()!=null && !configModel.getGuideModelList().isEmpty()) {
            final List<GuideModel> guideModelList = configModel.getGuideModelList();
            String loadDiversionKey = (String) FileManager.loadShared(XHApplication.in(), POPDIALOG_INFO, LAST_DIVERSIONKEY);
            // Picks the entry after the one whose `diversionKey` was saved last, wrapping to the
            // start; with no match the first entry is used. With 3 entries and the saved key on
            // index 2, the choice is (2 + 1) % 3 = 0.
            int index = 0;
            for (GuideModel model : guideModelList) {
                if (TextUtils.equals(model.diversionKey, loadDiversionKey)) {
                    index = (guideModelList.indexOf(model) + 1) % guideModelList.size();
                    break;
                }
            }
            GuideModel willShowModel = guideModelList.get(index);
            if (willShowModel.isShow
                    && AppTools.isAppInPhone(XHApplication.in(), willShowModel.packageName) == 0) {
                String countStr = (String) FileManager.loadShared(XHApplication.in(), POPDIALOG_INFO, SHOW_COUNT);
                String userlastTime = String.valueOf(FileManager.loadShared(XHApplication.in(), POPDIALOG_INFO, LAST_SHOWTIME));
                long lastTime = Tools.parseLongOfThrow(userlastTime, 0l);
                int time = willShowModel.showTimeInterval;
                // The interval is in minutes: with 30 it is 30 × 60 × 1000 = 1,800,000 ms. A
                // missing last time parses to 0, so the first check passes.
                boolean timeIsExpired = System.currentTimeMillis() - lastTime >= time * 60L * 1000;
                willShowModel.count = Tools.parseIntOfThrow(countStr, 0);
                if (willShowModel.count < willShowModel.showNum && timeIsExpired) {
                    configModel.setWillShowModel(willShowModel);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void show(GuideDialogModel configModel) {
        // The new count and diversion key are saved before the dialog is built, so they advance
        // even if the dialog fails to appear.
        final GuideModel willShowModel = configModel.getWillShowModel();
        if (willShowModel != null) {
            int count = ++willShowModel.count;
            FileManager.saveShared(XHApplication.in(), POPDIALOG_INFO, SHOW_COUNT, String.valueOf(count));
            FileManager.saveShared(XHApplication.in(), POPDIALOG_INFO, LAST_DIVERSIONKEY, String.valueOf(willShowModel.diversionKey));
            showDialog(willShowModel);
        }
    }

    private void showDialog(final GuideModel guideModel) {
        // Nothing happens when there is no current activity or it is finishing.
        Activity activity = XHActivityManager.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing() && guideModel != null) {
            int layoutId;
            String type = guideModel.alertType;
            String message = guideModel.popText;
            String level1 = "";
            //默认为普通样式
            String textColor = "#999999";
            String titleColor = "#333333";
            String confirmColor = "#007aff";
            String cancelColor = "#007aff";
            boolean cancelBold = false;
            boolean confirmBold = false;
            // 0/null：普通文字提示 1：原生左侧加粗 2：原生右侧加粗
            int twoWordNum = message == null ? 0 : message.length();
            // Estimates how many characters fit on one line. If the dimension resolves to 444 px
            // and the 12.5 dp text to 25 px, then (444 + 2) / (25 + 2) = 16. A longer message uses
            // the common layout; a shorter or equal one uses the good-comment layout.
            int line = getTextNumbers(activity, getDimen(activity, R.dimen.dp_222), dip2px(activity, 12.5f));
            if (twoWordNum > line) {
                layoutId = com.galvidor.shipudaquan.R.layout.pop_dialog_common;
            } else {
                layoutId = com.galvidor.shipudaquan.R.layout.pop_dialog_goodcomment;
            }
            // Type "1" bolds the cancel button and type "2" the confirm button; both turn the
            // title and text black. `finalLevel` passes the chosen label to the click callbacks.
            if ("1".equals(type)) {
                level1 = "原生左侧加粗";
                textColor = "#000000";
                cancelBold = true;
                titleColor = "#000000";
            } else if ("2".equals(type)) {
                level1 = "原生右侧加粗";
                textColor = "#000000";
                confirmBold = true;
                titleColor = "#000000";
            } else {
                level1 = "自定义样式";
            }
            final String finalLevel = level1;
            dialog = new PopDialog(activity, layoutId);
            dialog.setTitle(guideModel.title, titleColor)
                    .setMessage(message, textColor)
                    .setSureButton(guideModel.confirmButtonText, confirmColor, confirmBold, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onGuideSureCallback != null) {
                                onGuideSureCallback.onClickSure(guideModel, finalLevel, guideModel.confirmButtonText);
                            }
                        }
                    })
                    .setCancelButton(guideModel.cancelButtonText, cancelColor, cancelBold, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onGuideSureCallback != null) {
                                onGuideSureCallback.onClickCancel(guideModel, finalLevel, guideModel.cancelButtonText);
                            }
                        }
                    });
            // The last show time is saved only after `show()` returns without an exception, so a
            // failed show leaves the interval check as it was.
            try {
                dialog.show();
                FileManager.saveShared(activity, POPDIALOG_INFO, LAST_SHOWTIME, String.valueOf(System.currentTimeMillis()));
            } catch (Exception e) {
                Log.w("tzy_pop", e.getMessage());
            }
        }
    }

    /**
     * One listener receives both sure and cancel clicks; while it is null, clicks reach no
     * callback.
     */
    public void setOnGuideClickCallback(OnGuideClickCallback onGuideSureCallback) {
        this.onGuideSureCallback = onGuideSureCallback;
    }

    public interface OnGuideClickCallback {
        /**
         * Both methods get the entry, the style label and the text of the button that was pressed.
         */
        void onClickSure(GuideModel guideModel, String level1, String btnSure);

        void onClickCancel(GuideModel guideModel, String level1, String btnSure);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public static int dip2px(Context context, float value) {
        // Multiplies by screen density and rounds half away from zero. At density 2, 12.5 gives
        // (int)(25.5) = 25 and -1.5 gives -(int)(3.5) = -3.
        float scale = context.getResources().getDisplayMetrics().density;
        int v;
        if (value < 0) {
            v = -(int) (-value * scale + 0.5f);
        } else {
            v = (int) (value * scale + 0.5f);
        }
        return v;
    }

    //获取资源中的px值
    public static int getDimen(Context context, int dimenId) {
        // Reads the dimension's string form, strips "dip" and treats the rest as dp; a value with
        // another unit would make `parseFloat` throw.
        String dimenStr = context.getResources().getString(dimenId);
        return dip2px(context, Float.parseFloat(dimenStr.replace("dip", "")));
    }

    //测试文本单行显示的个数
    public static int getTextNumbers(Context context, int lineWidth, int textWidth) {
        int total = 0;
        // One dp is added to the character width and to the line width. A non-positive width
        // returns 0 instead of dividing.
        textWidth = textWidth + dip2px(context, 1);
        if (textWidth > 0)
            total = (lineWidth + dip2px(context, 1)) / textWidth;
        return total;
    }
}
