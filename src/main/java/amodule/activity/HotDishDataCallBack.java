/*
 * Handles one page of hot dishes. On success it formats each dish's counts and appends the dishes
 * to the grid data. It then inserts ads and refreshes the grid. Every response, successful or not,
 * ends with the load-more button update, whose result becomes the current page.
 */
package amodule.activity;

import acore.tools.StringManager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import third.ad.tools.GdtAdTools;
import third.ad.tools.ManagerAd;

/**
 * 热门推荐一页数据返回：接到网格后面，插入广告，更新加载更多按钮
 */
class HotDishDataCallBack extends InternetCallback {
    private final HotDish act;

    HotDishDataCallBack(HotDish act, Context context) {
        super(context);
        this.act = act;
    }

    @Override
    public void loaded(int flag, String url, Object obj) {
        // Reset first, so a failed request reports 0 dishes loaded to changeMoreBtn.
        act.loadedCount = 0;
        if (flag >= ReqEncyptInternet.REQ_OK_STRING) {
            ArrayList<Map<String, String>> list = StringManager.getListMapByJson(obj);
            for (Map<String, String> map : list) {
                map.put("collection", act.formatCount(map.get("collection")));
                map.put("browse", act.formatCount(map.get("browse")));
            }
            act.loadedCount = list.size();
            // Appends, so earlier pages stay in the grid.
            act.dishList.addAll(list);
            act.dishList = ManagerAd.getInstance().setInsertAd(act.adControl, GdtAdTools.ID_HOT_LIST, act.dishList, "isAd", 10);
            act.adapter.notifyDataSetChanged();
        }
        // 不足一页即到底；失败时退回一页，点按钮重取
        act.page = act.loadManager.changeMoreBtn(flag, 10, act.loadedCount, act.page, act.dishList.isEmpty());
    }
}
