/*
 * Once an ad has loaded, and unless ManagerAd reports Baidu-only ads for this activity, it runs
 * WeekDish's loaded list through setInsertAd for the week-list slot and refreshes the list.
 */
package amodule.activity;

import third.ad.tools.GdtAdTools;
import third.ad.tools.IAdControl;
import third.ad.tools.ManagerAd;

/**
 * 本周推荐的广告加载完成：插入已加载的列表
 */
class WeekDishAdCallBack implements IAdControl {
    private final WeekDish act;

    WeekDishAdCallBack(WeekDish act) {
        this.act = act;
    }

    @Override
    public void onLoad() {
        if (!ManagerAd.getInstance().isShowBaiduAd(act)) { //判定是否只显示百度
            // setInsertAd returns the list to show, so the result replaces act.dishList.
            act.dishList = ManagerAd.getInstance().setInsertAd(act.adControl, GdtAdTools.ID_WEEK_LIST, act.dishList, "isAd", 10);
            act.adapter.notifyDataSetChanged();
        }
    }
}
