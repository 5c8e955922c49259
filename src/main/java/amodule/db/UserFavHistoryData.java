/*
 * Plain holder for one locally stored dish: code, name and image as text, plus a favourite flag
 * that getDsFav turns into its string status code.
 */
package amodule.db;

/**
 * 本地收藏/浏览记录的一条菜谱
 */
public class UserFavHistoryData {
    private String dsCode;
    private String dsName;
    private String dsImg;
    /**
     * UserFavHistorySqlite's table has no column for this, so rows read from it keep the default
     * false.
     */
    private boolean dsIsFav;

    public String getDsCode() {
        return dsCode;
    }

    public void setDsCode(String dsCode) {
        this.dsCode = dsCode;
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public String getDsImg() {
        return dsImg;
    }

    public void setDsImg(String dsImg) {
        this.dsImg = dsImg;
    }

    public boolean getDsIsFav() {
        return dsIsFav;
    }

    public void setDsIsFav(boolean dsIsFav) {
        this.dsIsFav = dsIsFav;
    }

    /** 收藏状态："2"已收藏，"1"未收藏 */
    public String getDsFav() {
        return dsIsFav ? "2" : "1";
    }
}
