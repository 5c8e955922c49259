/*
 * Reuses UpdateProcess's update check as its config source and reports showable only when the
 * update is marked forced.
 */
package acore.Logic.popout.process;

import acore.Logic.popout.model.UpdateModel;

import com.garretix.popoutlib.callback.OnLoadConfigCallback;

/**
 * 强制更新 流程 继承至UpdateProcess 需要提前判断可见 再决定走更新逻辑
 */

public class ForceUpdateProcess extends UpdateProcess {


    public ForceUpdateProcess() {

    }

    @Override
    public void loadConfig(OnLoadConfigCallback<UpdateModel> onLoadConfigCallback) {
        checkUpdate(onLoadConfigCallback);
    }

    @Override
    public boolean canShow(UpdateModel arg) {
        if(arg != null){
            // versionUpload is refreshed for any non-null model before the force check, even when
            // false is returned.
            versionUpload = createVersionUpload(arg);
            return "2".equals(arg.force);
        }
        return false;
    }

}
