/*
 * Decides whether a splash-screen ad may appear, and shows it. loadConfig reads the cached online
 * config, clears the stored show counter when that config changes or its snapshot is about 180
 * days old, and turns the config into a FullScreenModel or null. show asks the injected image
 * loader for the picture, and only after a bitmap arrives does adShow attach close, click and show
 * callbacks to the XHADView and start its timer. The display count lives in the XML_FULL_SCREEN
 * shared preferences and grows each time the view reports it was shown.
 */
package acore.Logic.popout.process;

import acore.Logic.popout.PopoutManager;
import acore.Logic.popout.model.FullScreenModel;
import acore.Logic.popout.view.XHADView;
import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.garretix.popoutlib.AbsPopoutProcess;
import com.garretix.popoutlib.callback.OnLoadConfigCallback;

import java.util.Map;

import third.umeng.OnLineParems;

/**
 * 开屏广告流程
 */

public class FullScreenProcess extends AbsPopoutProcess<FullScreenModel> {
    private OnFullScreenStatusCallback onFullScreenStatusCallback;
    private OnLoadImageCallback onLoadImageCallback;
    /**
     * Snapshot of the last config seen, used to detect changes; its file modification time also
     * serves as the age of that snapshot.
     */
    private final String FILE_COMPARE_FS = FileManager.getDataDir() + "FILE_COMPARE_FS";
    private final String XML_FULL_SCREEN = "XML_FULL_SCREEN";
    private final String KEY_COUNT = "KEY_COUNT";
    private final String KEY_INTERVAL_COUNT = "KEY_INTERVAL_COUNT";
    @Override
    protected void loadConfig(OnLoadConfigCallback<FullScreenModel> onLoadConfigCallback) {
        final String fs = OnLineParems.getFullScreenData(XHApplication.in()); //  获取友盟缓存数据
        String fs_compare = FileManager.readFile(FILE_COMPARE_FS); //  获取对比数据
        long fs_compare_time = FileManager.getFileLastModifiedTime(FILE_COMPARE_FS); //  获取对比数据更新时间
        // 6 * 30 * 24 * 3600000L = 15,552,000,000 ms, about 180 days; the long literal keeps the
        // product from overflowing int. A changed config or an old snapshot clears the counter and
        // rewrites the snapshot, which also refreshes its modification time.
        if(!TextUtils.equals(fs, fs_compare) || System.currentTimeMillis() - fs_compare_time >= 6 * 30 * 24 * 3600000l){
            //  如果新旧数据不同  删除本地数据
            FileManager.delShared(XHApplication.in(), XML_FULL_SCREEN, "");
            FileManager.saveFileToCompletePath(FILE_COMPARE_FS, fs);
        }
        // The callback receives null when the config is empty or blocked, and canShow then rejects
        // it.
        onLoadConfigCallback.onLoadConfig(transformToModule(fs));
    }

    private FullScreenModel transformToModule(String value) {
        if(TextUtils.isEmpty(value) || "[]".equals(value) || "{}".equals(value)) {
            return null;
        }
        Map<String, String> map = StringManager.getFirstMap(value);
        // Only the literal "2" enables the ad; any other value or a missing key gives null.
        if(!"2".equals(map.get("isShow"))) {
            return null;
        }
        //数量限制
        String showNum = map.get("showNum");
        int showNumLine;
        // An empty showNum gives a limit of 0, which a stored count of 0 already meets, so no ad
        // is built; a non-numeric value makes Integer.parseInt throw.
        if (TextUtils.isEmpty(showNum))
            showNumLine = 0;
        else
            showNumLine = Integer.parseInt(showNum);

        int cur_day_count = Tools.parseIntOfThrow(FileManager.loadShared(XHApplication.in(), XML_FULL_SCREEN, KEY_COUNT).toString(), 0);
        int cur_day_interval_count = Tools.parseIntOfThrow(FileManager.loadShared(XHApplication.in(), XML_FULL_SCREEN, KEY_INTERVAL_COUNT).toString(), 0);
        // Example: showNum "3" with a stored count of 3 returns null, while a count of 2 lets the
        // model through.
        if (cur_day_count >= showNumLine) {// 判断当天的显示数量
            return null;
        }

        String interval = map.get("interval");
        String actId = map.get("actId");
        String img = map.get("img");
        String name = map.get("name");
        String url = map.get("url");
        String showTimeStr = map.get("showTime");
        int showTime = TextUtils.isEmpty(showTimeStr) ? 0 : Integer.parseInt(showTimeStr);
        String waitTimeStr = map.get("waitTime");
        int waitTime = TextUtils.isEmpty(waitTimeStr) ? 0 : Integer.parseInt(waitTimeStr);
        String addTime = map.get("addTime");
        String statJson = map.get("statJson");
        String logJson = map.get("logJson");

        return new FullScreenModel(showNumLine, interval, actId, name, img, url, showTime, waitTime, addTime, statJson, logJson);
    }

    @Override
    public void show(final FullScreenModel fullScreenModel) {
        // onPreShow fires even for a null model, before any image is requested.
        if(onFullScreenStatusCallback != null){
            onFullScreenStatusCallback.onPreShow(fullScreenModel);
        }
        // Without an image loader nothing is displayed; the ad appears asynchronously from the
        // loader's callback.
        if(onLoadImageCallback != null && fullScreenModel != null){
            onLoadImageCallback.onLoadImage(fullScreenModel.img, new OnAfterLoadImageCallback() {
                @Override
                public void onAfterLoadImage(Bitmap bitmap) {
                    adShow(fullScreenModel, bitmap);
                }
            });
        }


    }

    private void adShow(final FullScreenModel fullScreenModel, Bitmap bitmap) {
        PopoutManager.log("FullSrceenDialogControl :: adShow");
        // A null bitmap skips the ad and leaves the counter unchanged.
        if (null != bitmap) {
            final XHADView adScrollView = XHADView.getInstance(XHActivityManager.getInstance().getCurrentActivity());
            if (adScrollView != null) {
                //  设置关闭回调
                adScrollView.setOnManualCloseStatisticsCallback(new XHADView.OnManualCloseStatisticsCallback() {
                    @Override
                    public void onManualClose() {
                        if(onFullScreenStatusCallback != null){
                            onFullScreenStatusCallback.onClickClose(fullScreenModel);
                        }
                    }
                });
                //  设置图片点击监听
                adScrollView.setADClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adScrollView.hide();
                        if(onFullScreenStatusCallback != null){
                            onFullScreenStatusCallback.onClickImage(fullScreenModel);
                        }
                    }
                });
                adScrollView.refreshContext(XHActivityManager.getInstance().getCurrentActivity());
                adScrollView.setImage(bitmap);
                //  设置开屏显示的回调
                adScrollView.setOnShowCallback(new XHADView.OnShowCallback() {
                    @Override
                    public void onShow() {
                        // The counter rises only when the view reports that it became visible, so
                        // a load that fails does not count against showNum.
                        int cur_day_count = Tools.parseIntOfThrow(FileManager.loadShared(XHApplication.in(), XML_FULL_SCREEN, KEY_COUNT).toString(), 0);
                        FileManager.saveShared(XHApplication.in(), XML_FULL_SCREEN, KEY_COUNT, cur_day_count + 1 + "");
                        if(onFullScreenStatusCallback != null){
                            onFullScreenStatusCallback.onShow(fullScreenModel);
                        }
                    }
                });
                adScrollView.initTimer(fullScreenModel.waitTime, fullScreenModel.showTime);
            }
        }
    }

    public void setOnFullScreenStatusCallback(OnFullScreenStatusCallback onFullScreenStatusCallback) {
        this.onFullScreenStatusCallback = onFullScreenStatusCallback;
    }


    public void setOnLoadImageCallback(OnLoadImageCallback onLoadImageCallback) {
        this.onLoadImageCallback = onLoadImageCallback;
    }

    @Override
    public boolean canShow(FullScreenModel fullScreenModel) {
        return fullScreenModel != null;
    }

    @Override
    public String getType() {
        return null;
    }
    //  用于获取图片资源
    public interface OnLoadImageCallback{
        /**
         * The implementer loads the image at url and calls onAfterLoadImage with the bitmap, or
         * with null to skip the ad.
         */
        void onLoadImage(String url, OnAfterLoadImageCallback onAfterLoadImageCallback);
    }
    public interface OnAfterLoadImageCallback{
        public void onAfterLoadImage(Bitmap bitmap);
    }
    /**
     * onPreShow comes from show, onShow when the view appears, and onClickClose or onClickImage
     * from user actions on the view.
     */
    public interface OnFullScreenStatusCallback{
        void onPreShow(FullScreenModel model);
        void onShow(FullScreenModel model);
        void onClickClose(FullScreenModel model);
        void onClickImage(FullScreenModel model);
    }

}
