/*
 * Recommendation item for the home feed, model type 1, whose click and favorite count setters
 * store display-ready text with a unit suffix.
 */
package amodule.model;

import android.text.TextUtils;

public class HomeRecommendModel extends AbsModel {

    private String mTitle;
    private String mInfo;
    private String mImg;
    private String mClickNumStr;
    private String mFavNumStr;
    private String mGotoUrl;

    private int mIndex;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getClickNumStr() {
        return mClickNumStr;
    }

    public void setClickNumStr(String clickNumStr) {
        // A non-empty count like "120" is stored as "120浏览"; null or empty is stored unchanged.
        // Pass the raw count, not a getter's result, or the suffix repeats.
        if (!TextUtils.isEmpty(clickNumStr)) {
            clickNumStr += "浏览";
        }
        mClickNumStr = clickNumStr;
    }

    public String getFavNumStr() {
        return mFavNumStr;
    }

    public void setFavNumStr(String favNumStr) {
        // Same rule as setClickNumStr: "35" becomes "35收藏", and empty or null stays as given.
        if (!TextUtils.isEmpty(favNumStr)) {
            favNumStr += "收藏";
        }
        mFavNumStr = favNumStr;
    }

    public String getGotoUrl() {
        return mGotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        mGotoUrl = gotoUrl;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public int getModelType() {
        return 1;
    }
}
