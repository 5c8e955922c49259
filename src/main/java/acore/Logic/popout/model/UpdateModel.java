/*
 * Mutable update-prompt settings; ForceUpdateProcess treats force equal to "2" as a forced update.
 */
package acore.Logic.popout.model;

import com.garretix.popoutlib.model.BaseModel;

/**
 * 更新实体
 */

public class UpdateModel extends BaseModel {
    public String code;
    public String name;
    public String content;
    public String isShow;
    public String url;
    public String force;
    public int appNum = -1;
    public int tipNum;
}
