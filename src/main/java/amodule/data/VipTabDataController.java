/*
 * Fetches the VIP home tab list with an encrypted request that has no parameters, and turns each
 * JSON entry into a VipTabModel holding its id, name, make and raw actlist.
 */
package amodule.data;

import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.StringManager;

import amodule.model.VipTabModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

/**
 * VIP首页的tab列表
 */
public class VipTabDataController {

    /** 成功时列表不为空；没有tab按失败回调 */
    public void loadTabData(final OnResultCallback<List<VipTabModel>> callback) {
        ReqEncyptInternet.in().doEncypt(StringManager.API_VIP_TAB_LIST, "", new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int state, String url, Object loadData) {
                // Built before the state check, so a failed request and an empty successful one
                // both end with an empty list and take the same failure path below.
                List<VipTabModel> tabs = new ArrayList<>();
                if (state >= ReqEncyptInternet.REQ_OK_STRING) {
                    for (Map<String, String> map : StringManager.getListMapByJson(loadData)) {
                        VipTabModel tab = new VipTabModel();
                        tab.tabId = map.get("tabId");
                        tab.name = map.get("name");
                        tab.make = map.get("make");
                        // 栏目原样保留，由MainVipFragment解析
                        tab.actlist = map.get("actlist");
                        tabs.add(tab);
                    }
                }
                // The failure path never receives partial data: any tab at all counts as success.
                if (tabs.isEmpty()) {
                    callback.onFailed();
                } else {
                    callback.onSuccess(tabs);
                }
            }
        });
    }
}
