/*
 * Groups the top section of the home page, model type 4: the grid navigation entries, the
 * horizontal navigation entries and an ad model. Callers set each one separately, and each stays
 * null until its setter runs.
 */
package amodule.model;

import java.util.List;

public class HomeTopModel extends AbsModel {

    private List<HomeGridNavModel>          mGridModels;
    private List<HomeSecondHorNavModel>     mHorNavModels;
    private AdModel mAdModel;

    public List<HomeGridNavModel> getGridModels() {
        return mGridModels;
    }

    public void setGridModels(List<HomeGridNavModel> gridModels) {
        mGridModels = gridModels;
    }

    public List<HomeSecondHorNavModel> getHorNavModels() {
        return mHorNavModels;
    }

    public void setHorNavModels(List<HomeSecondHorNavModel> horNavModels) {
        mHorNavModels = horNavModels;
    }

    public AdModel getAdModel() {
        return mAdModel;
    }

    public void setAdModel(AdModel adModel) {
        mAdModel = adModel;
    }

    @Override
    public int getModelType() {
        return 4;
    }
}
