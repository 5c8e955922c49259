/*
 * Describes one grid navigation entry and parses a JSON list into entries, resolving each entry's
 * "imgRes" name to a drawable resource id in the app's own package.
 */
package amodule.model;

import acore.tools.StringManager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeGridNavModel {
    
    private String mName;
    private String mImgUrl;
    private String mGotoUrl;
    private String mPage;

    /**
     * Local drawable id resolved from the imgRes name; 0 when Resources.getIdentifier finds no
     * such drawable.
     */
    private int    mImgResId;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getGotoUrl() {
        return mGotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        mGotoUrl = gotoUrl;
    }

    public int getImgResId() {
        return mImgResId;
    }

    public void setImgResId(int imgResId) {
        mImgResId = imgResId;
    }


    public String getPage() {
        return mPage;
    }


    public void setPage(String page) {
        mPage = page;
    }

    /**
     * Returns null for a null context or empty json; otherwise it returns one model per map in the
     * list, in the same order.
     */
    public static List<HomeGridNavModel> parseJson(Context mContext, String json) {
        if (mContext == null || TextUtils.isEmpty(json)) {
            return null;
        }
        List<Map<String, String>> listMapByJson = StringManager.getListMapByJson(json);
        List<HomeGridNavModel> navModels = new ArrayList<>();
        for (Map<String, String> stringStringMap : listMapByJson) {
            HomeGridNavModel homeNavModel = new HomeGridNavModel();
            // The "url" key fills gotoUrl, while "imgUrl", "name" and "page" fill the fields of
            // the same name.
            homeNavModel.setImgUrl(stringStringMap.get("imgUrl"));
            homeNavModel.setGotoUrl(stringStringMap.get("url"));
            homeNavModel.setName(stringStringMap.get("name"));
            String imgRes = stringStringMap.get("imgRes");
            // Looks the name up as a drawable of this package, so a name "ic_home" matching
            // res/drawable/ic_home yields that drawable's id.
            int drawableId = mContext.getResources().getIdentifier(imgRes, "drawable", mContext.getPackageName());
            homeNavModel.setImgResId(drawableId);
            homeNavModel.setPage(stringStringMap.get("page"));
            navModels.add(homeNavModel);
        }
        return navModels;
    }
}
