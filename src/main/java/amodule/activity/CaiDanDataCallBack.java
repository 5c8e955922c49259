/*
 * Handles the menu-detail response. On success it copies name and info into the header map and
 * formats each dish's counts. It adds icon values, replaces the dish list, inserts ads, refreshes
 * the adapter, and then fills the header. The load button is updated after every response,
 * successful or not.
 */
package amodule.activity;

import acore.tools.StringManager;

import android.content.Context;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import third.ad.tools.GdtAdTools;
import third.ad.tools.ManagerAd;

/**
 * 菜单详情返回：头部（name、info）和菜单的全部菜谱，插入广告
 */
class CaiDanDataCallBack extends InternetCallback {
    private final CaiDanDish act;

    CaiDanDataCallBack(CaiDanDish act, Context context) {
        super(context);
        this.act = act;
    }

    @Override
    public void loaded(int flag, String url, Object obj) {
        // Flags at or above REQ_OK_STRING count as success; anything lower skips straight to the
        // button update.
        if (flag >= ReqEncyptInternet.REQ_OK_STRING) {
            Map<String, String> data = StringManager.getFirstMap(obj);
            act.headerData.put("name", data.get("name"));
            act.headerData.put("info", data.get("info"));
            ArrayList<Map<String, String>> list = StringManager.getListMapByJson(data.get("list"));
            for (Map<String, String> map : list) {
                map.put("collection", act.formatCount(map.get("collection")));
                map.put("browse", act.formatCount(map.get("browse")));
                // Icon values are "ico" followed by the numeric drawable resource id.
                map.put("collectionImg", "ico" + R.drawable.i_find_favorite);
                map.put("browseImg", "ico" + R.drawable.i_find_see);
            }
            // Clear and then add, so a retry replaces the dishes instead of adding them a second
            // time.
            act.dishList.clear();
            act.dishList.addAll(list);
            act.dishList = ManagerAd.getInstance().setInsertAd(act.adControl, GdtAdTools.ID_CAIDAN_LIST, act.dishList, "isAd", 10);
            act.adapter.notifyDataSetChanged();
            // Runs after the header map is filled, so fillHeader sees this response's name and
            // info.
            act.fillHeader();
        }
        // 菜单一次返回全部：成功即到底，失败时按钮可点重试
        act.loadManager.changeMoreBtn(flag, 1, 0, 1, act.dishList.isEmpty());
    }
}
