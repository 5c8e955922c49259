/*
 * Serializable data holder for one VIP dish, filled field by field from the list JSON. A nested
 * serializable VideoBean carries the video's formatted time.
 */
package amodule.model;

import java.io.Serializable;

/**
 * VIP菜谱：VIP首页横向栏目和列表的一项
 */
public class VipDishModel implements Serializable {

    /**
     * A fixed value, so serialized copies still deserialize after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String img;
    private String code;
    /**
     * Click count kept as the raw string from the server, not parsed.
     */
    private String all_click;
    private String subTitle;
    private String favorites;
    private String type;
    private String iconType;
    /**
     * Null until setVideo is called; VipDataController always sets one, even when the video entry
     * gives no formatTime.
     */
    private VideoBean video;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAll_click() {
        return all_click;
    }

    public void setAll_click(String all_click) {
        this.all_click = all_click;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** "1" 新，"2" 免费 */
    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    /**
     * Static nested class, so it serializes without needing an enclosing VipDishModel instance.
     */
    public static class VideoBean implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Already-formatted text from the server, shown as it is.
         */
        private String formatTime;

        public String getFormatTime() {
            return formatTime;
        }

        public void setFormatTime(String formatTime) {
            this.formatTime = formatTime;
        }
    }
}
