/*
 * Runs the app-update prompt as a pop-out step. The online update data is parsed once into a
 * static `UpdateModel`. `canShow` checks the show flag, rules out a silent install and builds a
 * `VersionUpload` that `show` then starts. Two listeners turn the update dialog and silent-install
 * dialog events into click statistics or toasts.
 */
package acore.Logic.popout.process;

import acore.Logic.popout.model.UpdateModel;
import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.AppTools;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.download.down.VersionUpload;
import com.garretix.popoutlib.AbsPopoutProcess;
import com.garretix.popoutlib.callback.OnLoadConfigCallback;

import java.io.File;
import java.util.Map;

import third.umeng.OnLineParems;
import third.umeng.XHClick;

import xh.basic.R;

public class UpdateProcess extends AbsPopoutProcess<UpdateModel> {
    /**
     * Static cache: once a non-null model is parsed, later `loadConfig` calls reuse it without
     * reading the online data again. A null result is not cached, so the next call tries again.
     */
    static UpdateModel updateModel;
    VersionUpload versionUpload;
    /**
     * Sends the "immediately" and "later" choices as statistics events and shows download errors
     * as a toast on the current activity.
     */
    protected  VersionUpload.VersionUpdateListener vsUpListener = new VersionUpload.VersionUpdateListener() {

        @Override
        public void onActionDown()
        {
            super.onActionDown();
            XHClick.onEvent(XHActivityManager.getInstance().getCurrentActivity(), "appUpdate", "立即");
        }

        @Override
        public void onLaterUpdate()
        {
            super.onLaterUpdate();
            XHClick.onEvent(XHActivityManager.getInstance().getCurrentActivity(), "appUpdate", "稍后");
        }

        @Override
        public void onUnShowDialog(int tag)
        {
            super.onUnShowDialog(tag);
        }

        @Override
        public void downError(String arg0)
        {
            Log.i("garretixTag", "arg0::" + arg0);
            Tools.showToast(XHActivityManager.getInstance().getCurrentActivity(), arg0);
        }

        @Override
        public void downOk(File arg0, boolean flag)
        {

        }
    };

    @Override
    public void loadConfig(OnLoadConfigCallback<UpdateModel> callback) {
        checkUpdate(callback);
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public boolean canShow(UpdateModel model) {
        boolean canShow = false;
        if (model != null && "2".equals(model.isShow)) {
            boolean isSilent = isSilentInstall("2".equals(model.force), model.name, 1, AppTools.getVerName(XHApplication.in()), model.code, model.appNum, model.tipNum);
            versionUpload = createVersionUpload(model) ;
            if (!isSilent && versionUpload.isUpdata(true)) {
                canShow = true;
            }
        }
        return canShow;
    }
    
    /**
     * Overrides `getCurrentActivity` so the updater looks up the current activity at each call,
     * not only the one current when it was built.
     */
    VersionUpload createVersionUpload(UpdateModel model) {
        return new VersionUpload(XHActivityManager.getInstance().getCurrentActivity(), model.content,
                R.drawable.ic_launcher, AppTools.getVerName(XHApplication.in()), model.code, "2".equals(model.force), false, model.tipNum, model.appNum, model.url, FileManager.getSDCacheDir(),
                model.name, vsUpListener) {
            @Override
            public Activity getCurrentActivity() {
                return XHActivityManager.getInstance().getCurrentActivity();
            }

        };
    }

    /**
     * Tracks whether the silent-install dialog was confirmed: `onShow` resets it to true and
     * `onSureClick` clears it. `onCancel` therefore logs a close only when no confirm happened
     * since the dialog last appeared.
     */
    private boolean isCancel = true;
    private VersionUpload.VersionUpdateSilentListener silentListener = new VersionUpload.VersionUpdateSilentListener() {
        @Override
        public void onSureClick() {
            isCancel = false;
            XHClick.mapStat(XHActivityManager.getInstance().getCurrentActivity(), "a_silent",
                    "点击弹框确认", "");
        }

        @Override
        public void onCancel() {
            if (isCancel) {
                XHClick.mapStat(XHActivityManager.getInstance().getCurrentActivity(), "a_silent",
                        "点击弹框关闭“手机返回键”", "");
            }
        }

        @Override
        public void onShow() {
            isCancel = true;
            XHClick.mapStat(XHActivityManager.getInstance().getCurrentActivity(), "a_silent",
                    "静默更新弹框次数”", "");
        }
    };

    private boolean isSilentInstall(boolean isMustUpdate, String apkName, int silentLand, String currentVersionCode, String newVersionCode, int minute, int dayNum) {
        // The expected package path is the SD cache dir plus name, "_", the new version code and
        // ".apk"; `appNum` and `tipNum` are passed as the minute and day-count arguments.
        File file = new File(FileManager.getSDCacheDir() + apkName + "_" + newVersionCode + ".apk");
        return VersionUpload.isSilentInstall(isMustUpdate, XHActivityManager.getInstance().getCurrentActivity(), Uri.fromFile(file), silentLand, true, currentVersionCode, newVersionCode, minute, dayNum, silentListener);
    }

    @Override
    public void show(UpdateModel model) {
        if (versionUpload != null) {
            versionUpload.starUpdate(true, silentListener);
        }
    }

    /**
     * 查询升级信息
     */
    static void checkUpdate(final OnLoadConfigCallback<UpdateModel> callback) {
        // Returns the cached model through the callback without re-reading; otherwise it parses,
        // caches and delivers the result, which may be null.
        if (updateModel != null) {
            callback.onLoadConfig(updateModel);
            return;
        }
        Object result = OnLineParems.getUpdateData(XHApplication.in());
        updateModel = transformToModule(result);
        callback.onLoadConfig(updateModel);
    }

    private static UpdateModel transformToModule(Object result) {
        Map<String, String> resultMap = StringManager.getFirstMap(result);
        if (resultMap.isEmpty()) {
            return null;
        }
        UpdateModel updateModel = new UpdateModel();
        updateModel.force = resultMap.get("force");
        // A forced update ("2") sets `appNum` to 0 whatever "differenceNum" holds; the message
        // text comes from the nested "content" map.
        updateModel.appNum = "2".equals(updateModel.force) ? 0 : Tools.parseIntOfThrow(resultMap.get("differenceNum"));
        updateModel.tipNum = Tools.parseIntOfThrow(resultMap.get("showNum"));
        updateModel.code = resultMap.get("lineVersion");
        updateModel.isShow = resultMap.get("isShow");
        updateModel.url = resultMap.get("url");
        updateModel.name = resultMap.get("name");
        updateModel.content = StringManager.getFirstMap(resultMap.get("content")).get("message");
        return updateModel;
    }
}
