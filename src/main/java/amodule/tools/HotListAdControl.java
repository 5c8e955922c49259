package amodule.tools;

/**
 * 热门推荐（两列网格）的广告：与列表页相同的广点通加载，由 ManagerAd 插入网格数据
 */
public class HotListAdControl extends WeekListAdControl {
}
