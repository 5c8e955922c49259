/*
 * Item of the second-level home list, model type 3. It is built from the map that
 * StringManager.getFirstMap extracts from a JSON string, and its counts are kept as raw strings.
 */
package amodule.model;

import acore.tools.StringManager;

import android.text.TextUtils;

import java.util.Map;

public class HomeSecondListModel extends AbsModel {
    private String mCode;
    private String mName;
    private String mImg;
    private String mCollectionStr;
    private String mBrowseStr;
    /**
     * Position set by callers; parseJson leaves it at 0.
     */
    private int    mIndex;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public String getCollectionStr() {
        return mCollectionStr;
    }

    public void setCollectionStr(String collectionStr) {
        // Unlike HomeRecommendModel's setters, this adds no unit suffix; the value is kept exactly
        // as given.
        mCollectionStr = collectionStr;
    }

    public String getBrowseStr() {
        return mBrowseStr;
    }

    public void setBrowseStr(String browseStr) {
        mBrowseStr = browseStr;
    }

    public int getIndex() {
        return mIndex;
    }


  public void setIndex(int index) {
    mIndex = index;
  }

    /**
     * Returns null for a null or empty string; otherwise it maps "code", "name" and "img"
     * directly, "collection" to collectionStr and "browse" to browseStr.
     */
    public static HomeSecondListModel parseJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<String, String> stringMap = StringManager.getFirstMap(str);
        HomeSecondListModel secondListModel = new HomeSecondListModel();
        secondListModel.setCode(stringMap.get("code"));
        secondListModel.setName(stringMap.get("name"));
        secondListModel.setImg(stringMap.get("img"));
        secondListModel.setCollectionStr(stringMap.get("collection"));
        secondListModel.setBrowseStr(stringMap.get("browse"));
        return secondListModel;
    }

    @Override
    public int getModelType() {
        return 3;
    }
}
