/*
 * Holds the client's request addresses as static strings, each built once at class load by
 * appending a versioned path to apiUrl, plus three helpers. replaceUrl swaps that built-in base
 * for the domain held in ApiDomainHelper.onlineApiDomain when it is set, so callers pass a
 * constant through it before sending. stringToMD5 turns text into a lowercase hex digest, and
 * getFirstMap picks the first entry from a list parsed by the inherited getListMapByJson.
 */
package acore.tools;

import android.text.TextUtils;

import config.Config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xh.basic.tool.UtilString;

/**
 * Extends UtilString so the JSON parsing helpers it provides can be called here without a class
 * prefix.
 */
public class StringManager extends UtilString {
    public static final boolean isDebugAPI = false;
    public static final String apiTitle = "https://apiand_dq";

    /*******
     * defaultDomain：正式线上环境域名
     *******/
    public static final String defaultDomain = Config.getConfig().Host;

    /*******
     * testApiUrl：测试线域名
     *******/
    private static final String testApiUrl = "http://duliapp.test.example:9809/";

    /*******
     * apiUrl：客户端实际拼接请求的域名
     *******/
    public static String apiUrl = apiTitle + defaultDomain + "/";

    /**
     * Each endpoint is apiUrl followed by a path, so every one starts with apiUrl and can be
     * rewritten by replaceUrl.
     */
    public static String api_weekDish = apiUrl + "v2/dish/weekDish";// 获取首页数据
    public static String api_dayDish = apiUrl + "v2/dish/dayDish";// 首页“每日必吃”
    public static String api_caidanInfo = apiUrl + "v2/dish/caidanInfo";// 首页“每周菜单
    public static String api_dish_seach = apiUrl + "v4/search/searchDish";// 搜索
    public static String api_dish_search_vip = apiUrl + "v4/search/byCourseDish";// 搜索VIP菜单
    public static String api_dish_detail = apiUrl + "v4/dish/info";// 菜谱详情
    public static String api_dish_meals = apiUrl + "v2/dish/meals";// 菜单
    public static String api_dish_lists = apiUrl + "v2/dish/lists";// 展示数据接口
    public static String api_dish_collection = apiUrl + "v3/collection/collection";// 收藏
    public static String api_dish_collectionList = apiUrl + "v3/collection/list";// 收藏列表

    // 分享菜谱的网址
    public static String api_share = "https://www_dq.app.example/h5/download/" + Config.getConfig().appName;// 分享--旧版
    public static String api_shareDish = "https://m_dq.app.example/" + Config.getConfig().appName + "/";// 分享--新版

    public static String Web_VIP_Url = "https://appweb_dq.app.example/Center/pay/home?";// VIP购买地址

    /**
     * The final constants below behave like the non-final ones: their full text is fixed once the
     * class is loaded.
     */
    public final static String api_getSign = apiUrl + "v3/public/getsign";// 获取签名
    public final static String api_topic_list = apiUrl + "v3/dish/dishTopicDetail";// 活动列表
    public final static String api_dish_relation_list = apiUrl + "v4/dish/relationDish";// 相关推荐菜
    public static final String api_fav_sync_status = apiUrl + "v3/Collection/getSynchronizStatus";// 获取同步状态
    public static final String api_fav_sync = apiUrl + "v3/Collection/collectionSynchroniz";// 同步收藏
    public static final String api_get_fav_status = apiUrl + "v4/Home/getCollectionStatusByCode";// 获取菜谱收藏状态
    public static final String api_dish_collectionList_v4 = apiUrl + "v4/Home/collectionList";// 收藏列表
    public static final String api_dish_collection_v4 = apiUrl + "v4/Home/collectionOperation";// 收藏
    public static final String api_dish_collection_clear_all = apiUrl + "v4/Home/collectionClearAll";// 清空所有收藏


    public static final String api_get_qn_Token = apiUrl + "v4/Other/getQiniuToken";// 获取七牛token
    public static final String api_check_tel = apiUrl + "v4/user/checkTel";// 校验手机号是否存在
    public static final String api_register = apiUrl + "v4/user/register";// 注册
    public static final String api_login_by_pass = apiUrl + "v4/user/loginByPass";// 账号密码登录
    public static final String api_login_by_code = apiUrl + "v4/user/loginByCode";// 验证码登录
    public static final String api_retrieve = apiUrl + "v4/user/retrieve";// 找回密码
    public static final String api_login_out = apiUrl + "v4/user/loginOut";// 退出登录
    public static final String api_get_user_data = apiUrl + "v4/user/getUserData";// 获取用户信息
    public static final String api_set_user_data = apiUrl + "v4/user/setUserData";// 修改用户信息
    public static final String api_bind_phone = apiUrl + "v4/user/bindPhone";// 换手机
    public static final String api_third_login = apiUrl + "v4/user/thirdLogin";// 第三方直接登录
    public static final String api_third_register = apiUrl + "v4/user/thirdRegister";// 第三方注册
    public static final String api_third_bind = apiUrl + "v4/user/bindThird";// 绑定第三方
    public static final String api_get_device_info = apiUrl + "v4/user/getDeviceInfo";// 获取设备信息
    public static final String api_bind_vip_cus = apiUrl + "v4/user/bindVipCus";// 给全局的webView自动登录的key
    public static final String api_cancel_account = apiUrl + "v4/user/cancelAccount";// 注销账号
    public static final String api_check_sms_code = apiUrl + "v4/user/checkSmsCode";// 校验短信验证码
    public static final String api_report_CsjZnfc = apiUrl + "v4/user/reportCsjZnfc";// 巨量引擎参数回传

    public static final String API_VIP_TAB_LIST = apiUrl + "v4/home/getTabList";// VIP Tab列表
    public static final String API_VIP_HOME_LIST = apiUrl + "v4/home/getVipHomeList";// VIP List列表

    public static final String API_GET_CONFIG = apiUrl + "v4/other/getConf";// 获取接口地址
    /**
     * Written out in full instead of being derived from apiUrl, so this first configuration
     * request uses a fixed address.
     */
    public static final String PRE_GET_CONFIG_1 = "https://apiand_dq.app.example/v4/other/getConf";// 获取首次接口地址固定用线上

    public static String api_home = apiUrl + "v2/index/data";// 获取首页接口
    public static String api_class = apiUrl + "v2/category/dish";// 分类
    public static String api_class_foot = apiUrl + "v2/category/ingre";// 分类（食材）

    // 上传友盟统计数据接口
    public static String API_CNZZ = apiUrl + "v4/Common/cnzz";

    // 对网址做统一处理
    public static String replaceUrl(String url) {
        // With no online domain set, the URL is returned unchanged. Otherwise every occurrence of
        // apiUrl is replaced, so with apiUrl "B/" and an online domain "D/", "B/v4/user/register"
        // becomes "D/v4/user/register". A URL without apiUrl in it passes through untouched.
        if (!TextUtils.isEmpty(ApiDomainHelper.onlineApiDomain))
            url = url.replace(apiUrl, ApiDomainHelper.onlineApiDomain);
        return url;
    }

    // String转md5
    public static String stringToMD5(String string) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes, so the result does not depend on the device's default
            // charset. A null argument throws here, and either checked exception makes the method
            // return null.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Two hex characters per byte, so a 16-byte digest yields a 32-character string.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros and the byte is signed, so it is masked to
            // 0–255 first and padded. For example, 0x0A gives "0a" and -1 gives 255, which is
            // "ff".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /****
     * 获得无序列表解析后，List的第一个Map
     *****/
    public static final Map<String, String> getFirstMap(Object jsonArray) {
        // Starts as an empty map so the caller gets a non-null, empty result when the parsed list
        // has no entries.
        Map<String, String> map = new HashMap<String, String>();
        List<Map<String, String>> list = getListMapByJson(jsonArray);
        // On a non-empty list, this returns the list's first element itself rather than a new map
        // built from it.
        if (!list.isEmpty())
            map = list.get(0);
        return map;
    }
}
