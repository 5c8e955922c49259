/*
 * Horizontal navigation entry that carries LevelModel choices. parseJson reads a JSON list whose
 * elements each hold a nested "levels" JSON text, and builds both layers in one pass. Drawable
 * names are resolved against the app package, as in the grid navigation parser.
 */
package amodule.model;

import acore.tools.StringManager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeSecondHorNavModel {

    private String mTitle;
    private String mSubTitle;
    private String mImgUrl;
    private String mMethod;
    private int    mImgResId;
    /**
     * After parseJson this is always a list, possibly empty, holding levels in their JSON order.
     */
    private ArrayList<LevelModel> mLevelModels;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }


    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }


    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }


    public ArrayList<LevelModel> getLevelModels() {
        return mLevelModels;
    }

    public void setLevelModels(ArrayList<LevelModel> levelModels) {
        mLevelModels = levelModels;
    }


    public int getImgResId() {
        return mImgResId;
    }

    public void setImgResId(int imgResId) {
        mImgResId = imgResId;
    }

    /**
     * Returns null for a null context or empty json; otherwise it returns one entry per element,
     * in input order.
     */
    public static List<HomeSecondHorNavModel> parseJson(Context mContext, String json) {
        if (mContext == null || TextUtils.isEmpty(json)) {
            return null;
        }
        List<Map<String, String>> listMapByJson = StringManager.getListMapByJson(json);
        ArrayList<HomeSecondHorNavModel> horNavModels = new ArrayList<>();
        for (Map<String, String> map : listMapByJson) {
            HomeSecondHorNavModel secondHorNavModel = new HomeSecondHorNavModel();
            secondHorNavModel.setImgUrl(map.get("imgUrl"));
            secondHorNavModel.setTitle(map.get("title"));
            // The "desc" key fills subTitle.
            secondHorNavModel.setSubTitle(map.get("desc"));
            secondHorNavModel.setMethod(map.get("method"));
            // getIdentifier returns 0 when the named drawable does not exist, which leaves
            // imgResId at 0.
            int drawableId = mContext.getResources().getIdentifier(map.get("imgRes"),"drawable",mContext.getPackageName());
            secondHorNavModel.setImgResId(drawableId);
            // The levels value is a JSON string inside the outer map, so it is parsed a second
            // time here.
            List<Map<String, String>> levels = StringManager.getListMapByJson(map.get("levels"));
            ArrayList<LevelModel> levelModels = new ArrayList<>();
            for (Map<String, String> levelMap : levels) {
                LevelModel levelModel = new LevelModel();
                levelModel.setTitle(levelMap.get("title"));
                levelModel.setType(levelMap.get("type"));
                // Only the exact string "2" marks a level selected; "1", an empty string or a
                // missing key all give false.
                boolean isSelected = TextUtils.equals(levelMap.get("selected"), "2");
                levelModel.setSelected(isSelected);
                levelModels.add(levelModel);
            }
            secondHorNavModel.setLevelModels(levelModels);
            horNavModels.add(secondHorNavModel);
        }
        return horNavModels;
    }
}
