/*
 * String keys naming each ad slot: home list, search, featured dishes, welcome pages, tips,
 * sideways category row, recipe-detail recommendations and pop-up, home pop-up, and browsing
 * history.
 */
package third.ad.tools;

public class AdPlayIdConfig {
    /*首页列表广告位ID*/
    public static final String SHOUYEXIAOTU = "shouYeXiaoTu";
    /*搜索广告位ID*/
    public static final String SEACH_2 = "searchList";
    /*精品菜ID*/
    public static final String JINGPINCAI_LIST = "jingPinCaiID";
    /*欢迎页ID*/
    public static final String WELCOME = "welcome";
    /**
     * Second welcome-page slot key, separate from WELCOME.
     */
    public static final String WELCOME_2 = "welcome2";
    /*小贴士ID*/
    public static final String XIAOTIESHI = "xiaoTieShiID";
    /*横滑分类*/
    public static final String HENGHUAFENLEI = "hengHuaFenLei";
    /*菜谱详情推荐*/
    public static final String CAIPUTUIJIAN = "caipuTuiJian";
    /*菜谱详情探屏广告*/
    public static final String CAIPUTANPING = "caipuTanPing";
    /*首页探屏广告*/
    public static final String SYTANPING = "syTanPing";
    /*历史浏览广告*/
    public static final String USER_HISTORY_DISH = "userHistoryDish";
}
