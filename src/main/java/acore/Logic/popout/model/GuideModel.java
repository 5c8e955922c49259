/*
 * Plain mutable record of one guide-share popup setting, covering its texts, button labels, bold
 * choice, daily and total display limits, and the jump target given as a link or a package name
 * with an app id. toString is meant for logging the whole record.
 */
package acore.Logic.popout.model;

/**
 * 引导分享实体
 */

public class GuideModel {
    public String name; //  活动名称
    public String title;  //活动标题
    public boolean isShow;  //是否展示
    public String popText;
    public String confirmButtonText; //确定按钮
    public String cancelButtonText;  //取消按钮
    public int showNum; //每天展示次数
    public int boldIndex;  //1左侧按钮为加粗项 2右侧按钮为加粗项 3按钮字体再统一设置
    public String packageName; //跳微信的包名
    public String alertType; //外链类型
    public String url;  //链接
    public String openType; // 跳转可用 2 唤醒可用
    public String appId; //跳微信可用 需要wx..重头 需联合appid区分微信
    public String diversionKey; //第三方跳转的横向字段
    public int showTimeInterval;// 显示时间限制
    public int count;    //显示数量限制
    @Override
    public String toString() {
        // openType is left out of this string, while every other field appears in it.
        return "GuideModel{" +
                "name=" + name + '\'' +
                ", title=" + title + '\'' +
                ", isShow=" + isShow +
                ", popText='" + popText + '\'' +
                ", confirmButtonText='" + confirmButtonText + '\'' +
                ", cancelButtonText='" + cancelButtonText + '\'' +
                ", showNum=" + showNum +
                ", boldIndex=" + boldIndex +
                ", packageName='" + packageName + '\'' +
                ", alertType='" + alertType + '\'' +
                ", url='" + url + '\'' +
                ", appId='" + appId + '\'' +
                ", diversionKey='" + diversionKey + '\'' +
                ", showTimeInterval=" + showTimeInterval +
                ", count=" + count +
                '}';
    }
}
