/*
 * Immutable value holder for one splash-screen ad entry, built by FullScreenProcess from the
 * online config map, with every field set once by the constructor.
 */
package acore.Logic.popout.model;

import com.garretix.popoutlib.model.BaseModel;

/**
 * 开屏实体
 */

public class FullScreenModel extends BaseModel {
    /**
     * Daily display limit that FullScreenProcess parses from showNum, where an empty value becomes
     * 0.
     */
    public final int showNum;
    public final String interval;
    public final String actId;
    public final String name;
    public final String img;
    public final String url;
    /**
     * showTime and waitTime are passed to XHADView.initTimer as (waitTime, showTime), and a
     * missing source value becomes 0.
     */
    public final int showTime;
    public final int waitTime;
    public final String addTime;
    public final String statJson;
    public final String logJson;

    public FullScreenModel(int showNum, String interval, String actId, String name, String img, String url, int showTime, int waitTime, String addTime, String statJson, String logJson) {
        this.showNum = showNum;
        this.actId = actId;
        this.interval = interval;
        this.name = name;
        this.img = img;
        this.url = url;
        this.showTime = showTime;
        this.waitTime = waitTime;
        this.addTime = addTime;
        this.statJson = statJson;
        this.logJson = logJson;
    }
}
