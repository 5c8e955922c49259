/*
 * Holds a list of guide-share entries together with the one picked for display; the list starts
 * empty and grows through addGuideModel.
 */
package acore.Logic.popout.model;

import com.garretix.popoutlib.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导分享实体
 */

public class GuideDialogModel extends BaseModel {
    List<GuideModel> guideModelList = new ArrayList<GuideModel>();
    GuideModel willShowModel;
    public GuideDialogModel() {

    }

    /**
     * Null models are dropped, so this method never adds null to the list.
     */
    public void addGuideModel(GuideModel model) {
        if (guideModelList != null && model != null) {
            guideModelList.add(model);
        }
    }

    public List<GuideModel> getGuideModelList() {
        return guideModelList;
    }

    public void setWillShowModel(GuideModel willShowModel) {
        this.willShowModel = willShowModel;
    }

    public GuideModel getWillShowModel() {
        return willShowModel;
    }
}
