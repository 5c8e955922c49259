/*
 * Once an ad has loaded, and unless ManagerAd reports Baidu-only ads for this activity, it runs
 * HotDish's loaded grid data through setInsertAd for the hot-list slot and refreshes the grid.
 */
package amodule.activity;

import third.ad.tools.GdtAdTools;
import third.ad.tools.IAdControl;
import third.ad.tools.ManagerAd;

/**
 * 热门推荐的广告加载完成：插入已加载的网格数据
 */
class HotDishAdCallBack implements IAdControl {
    private final HotDish act;

    HotDishAdCallBack(HotDish act) {
        this.act = act;
    }

    @Override
    public void onLoad() {
        if (!ManagerAd.getInstance().isShowBaiduAd(act)) { //判定是否只显示百度
            // setInsertAd returns the list to show, so the result replaces act.dishList.
            act.dishList = ManagerAd.getInstance().setInsertAd(act.adControl, GdtAdTools.ID_HOT_LIST, act.dishList, "isAd", 10);
            act.adapter.notifyDataSetChanged();
        }
    }
}
