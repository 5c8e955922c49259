/*
 * Once an ad has loaded, and unless ManagerAd reports Baidu-only ads for this activity, it runs
 * CaiDanDish's dish list through setInsertAd for the menu-list slot and refreshes the list.
 */
package amodule.activity;

import third.ad.tools.GdtAdTools;
import third.ad.tools.IAdControl;
import third.ad.tools.ManagerAd;

/**
 * 菜单详情的广告加载完成：插入菜单的菜谱列表
 */
class CaiDanAdCallBack implements IAdControl {
    private final CaiDanDish act;

    CaiDanAdCallBack(CaiDanDish act) {
        this.act = act;
    }

    @Override
    public void onLoad() {
        if (!ManagerAd.getInstance().isShowBaiduAd(act)) { //判定是否只显示百度
            // setInsertAd returns the list to show, so the result replaces act.dishList.
            act.dishList = ManagerAd.getInstance().setInsertAd(act.adControl, GdtAdTools.ID_CAIDAN_LIST, act.dishList, "isAd", 10);
            act.adapter.notifyDataSetChanged();
        }
    }
}
