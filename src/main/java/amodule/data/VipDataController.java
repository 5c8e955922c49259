/*
 * Pages through one VIP home tab's dish list using the encrypted request helper, keyed by the
 * tab's make value. Each loadData call asks for the page after the last one that succeeded. Every
 * returned JSON item is mapped into a VipDishModel, and the finished list goes to the callback.
 */
package amodule.data;

import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.StringManager;

import amodule.model.VipDishModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

/**
 * VIP首页某个tab的菜谱列表，每次加载下一页
 */
public class VipDataController {

    private final String mMake;
    /**
     * Last page that loaded successfully; it is 0 before any load, so the first request asks for
     * page 1.
     */
    private int mPage = 0;

    public VipDataController(String make) {
        mMake = make;
    }

    /** 成功时回调这一页的数据，空列表表示没有更多 */
    public void loadData(final OnResultCallback<List<VipDishModel>> callback) {
        // Held in a local so the callback commits exactly the page it asked for; two calls made
        // before either returns both ask for the same page.
        final int page = mPage + 1;
        ReqEncyptInternet.in().doEncypt(StringManager.API_VIP_HOME_LIST, "make=" + mMake + "&page=" + page, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int state, String url, Object loadData) {
                // States below REQ_OK_STRING count as failure, and the callback then receives no
                // data.
                if (state < ReqEncyptInternet.REQ_OK_STRING) {
                    callback.onFailed();
                    return;
                }
                // 失败时页码不变，重试同一页
                mPage = page;
                List<VipDishModel> models = new ArrayList<>();
                for (Map<String, String> itemMap : StringManager.getListMapByJson(loadData)) {
                    VipDishModel dishModel = new VipDishModel();
                    dishModel.setName(itemMap.get("name"));
                    dishModel.setImg(itemMap.get("img"));
                    dishModel.setCode(itemMap.get("code"));
                    dishModel.setAll_click(itemMap.get("all_click"));
                    dishModel.setSubTitle(itemMap.get("subTitle"));
                    dishModel.setFavorites(itemMap.get("favorites"));
                    dishModel.setType(itemMap.get("type"));
                    dishModel.setIconType(itemMap.get("iconType"));
                    VipDishModel.VideoBean videoBean = new VipDishModel.VideoBean();
                    // The video entry is a nested JSON object, and only its formatTime is kept.
                    videoBean.setFormatTime(StringManager.getFirstMap(itemMap.get("video")).get("formatTime"));
                    dishModel.setVideo(videoBean);
                    models.add(dishModel);
                }
                // An empty page is still reported as success, and mPage has already moved past it.
                callback.onSuccess(models);
            }
        });
    }
}
