package acore.Logic.popout.model;

import com.garretix.popoutlib.model.BaseModel;

/**
 * 好评实体
 */

public class GoodCommentModel extends BaseModel {

    /**
     * These values stay raw strings. canShow compares isShow with "2" and parses showNum and
     * showTimeInterval itself.
     */
    public String isShow;   //是否展示
    public String showNum;  //  展示次数
    public String isSKShow;  //  是否在开屏后展示
    public String skNum;  //  开屏后展示次数
    public String showTimeInterval; //弹窗间隔
    public String popText; // 标题
    public String subtitle; // 副标题
    public String alertType; //  1左侧按钮为加粗项 2右侧按钮为加粗项 3按钮字体再统一设置
    public String cancelButtonText;
    public String confirmButtonText;
}
