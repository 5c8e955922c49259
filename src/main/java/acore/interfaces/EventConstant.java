/*
 * String keys that name app events, grouped by area: account login and logout, user data, payment
 * and VIP, cart, comments, and the home screen. Each constant is just a name for an event. The
 * USER_LOGIN_BY_* values are short lowercase tags for how a login or registration finished, while
 * several others reuse the constant's own name as the value.
 */
package acore.interfaces;

/**事件类型常量
 */
public interface EventConstant {
    String SYNC_TOKEN = "syncToken";//同步 Token
    String USER_LOGIN = "USER_LOGIN";
    String USER_LOGOUT = "USER_LOGOUT";
    String SELECT_SHOP = "selectShop";//选择店铺

    /**
     * The values from here to the third-party registration entry tell apart the ways a login can
     * succeed; duplicate values among them would make two login paths look the same.
     */
    String USER_LOGIN_BY_VC = "vc";//通过验证码登陆成功
    String USER_LOGIN_BY_PWD = "pwd";//通过密码登陆成功
    String USER_LOGIN_BY_REGISTER = "register";//注册成功
    String USER_LOGIN_BY_RESET_PWD = "resetPwd";//重置密码
    String USER_LOGIN_BY_THIRD = "third";//第三方登陆成功
    String USER_LOGIN_BY_THIRD_REGISTER = "third_register";//第三方注册成功

    String USER_DATA_UPDATE = "userDataUpdate"; //用户数据更新
    String ADD_UP="addUp";//获赞成功
    String NOTIFY_PAY_FINISH = "notify_pay_finish";
    String VIP_SELECT_TAB = "VIP_SELECT_TAB";//vip选择tab
    //vip相关
    String VIP_STATE_CHANGE = "VIP_STATE_CHANGE";

    /** 加入购物车事件 */
    String ADD_TO_CART = "addToCart";

    String COMMENT_OK = "commentOK";//评论成功

    String HOME_NAV_SELECT = "homeNavSelect";//首页tab被点击
    String HOME_LIST_AD= "HOME_LIST_AD";//首页列表的广告
    String HOME_XIAOTIESHI_AD= "HOME_XIAOTIESHI_AD";//首页小贴士的广告
    String HOME_DATA_INSERT_DB= "HOME_DATA_INSERT_DB";//首页数据写入db
    String SELECT_LOCATION="SELECT_LOCATION";//选择地址
    String FEEDBACK_TIP_COUNT="FEEDBACK_TIP_COUNT";//意见反馈消息更新
    String HIDE_PRIVACY_DIALOG="HIDE_PRIVACY_DIALOG";//隐藏隐私协议的弹框
}
