/*
 * A single static method passes each ad impression to XHClick.mapStat, with arguments in the order
 * position, platform, tab.
 */
package acore.Logic;

import android.content.Context;

import third.umeng.XHClick;

/**
 * 广告统计
 */
public class StatisticalTools {

    /**
     * 广告展示：以广告位为事件，按平台计数，再按 tab 细分
     */
    public static void add_ad_show(Context context, String platform, String adPositionId, String tabLabel) {
        XHClick.mapStat(context, adPositionId, platform, tabLabel);
    }
}
