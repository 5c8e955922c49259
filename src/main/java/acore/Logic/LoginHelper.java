/*
 * Keeps the signed-in account as one static User and runs phone, password, code and WeChat login,
 * registration, binding, logout and profile updates through encrypted POST requests. init rebuilds
 * that User from the UserInfo preferences at start. After that, successful login, register, bind
 * and profile calls either write the server's fields to those preferences and reparse the user, or
 * patch single fields in place. Most responses go through LoginInternetCallback, which unwraps the
 * status and data envelope before loadResult sees it. Observers are told of login, logout and
 * profile changes, and VIP_STATE_CHANGE fires when isVip differs from its value before the
 * request. Separate preference files keep the last login kind, the agreement flag and a per-day
 * login stamp.
 */
package acore.Logic;

import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.ChannelUtil;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.model.User;
import amodule.model.WeChatUser;
import amodule.tools.FavHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.sysaro.observer.ObserverManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import third.mobutil.ThirdAuthHelper;
import third.share.ShareTools;
import third.umeng.OnLineParems;
import third.umeng.XHClick;

import xh.basic.tool.UtilFile;
import xh.basic.tool.UtilString;

/**
 * 登录帮助类
 */
public class LoginHelper {

    /**
     * Preferences file that holds the logged-in user's fields as strings; a non-empty
     * userHeaderCode in it decides at start whether a user is restored.
     */
    private static final String USER_INFO_XML = "UserInfo";
    /**
     * Keys in the separate login preferences file. Phone-based logins clear the WeChat pair, and
     * WeChat logins clear the phone, so only one last-login kind is kept.
     */
    private static final String LAST_PHONE = "lastPhone";
    private static final String LAST_WECHAT_IMAGE = "lastWechatImage";
    private static final String LAST_WECHAT_LOGIN = "lastWechatLogin";
    private static final String LOGIN = "login";
    /**
     * Key names shared by request params, the UserInfo file and updateLocalUserData, so a profile
     * change sent to the server is applied locally under the same names.
     */
    public static final String TEL = "tel";
    public static final String SEX = "sex";
    public static final String NICK_NAME = "nickName";
    public static final String HEAD_IMG = "headPortraitImage";
    /**
     * Agreement flag key, stored in the appInfo preferences file rather than in UserInfo.
     */
    private static final String KEY = "agree_agreement";

    /**
     * Empty marker annotation; it only tags the key parameter of updateUser and enforces nothing.
     */
    @interface UpdateUser {
    }

    /**
     * Current user shared by every method here; null means logged out. It is set by init and
     * updateUserInfo, patched in place by updateLocalUserData and thirdBind, and cleared only by a
     * confirmed logout.
     */
    private static User mUser;

    public static void init(Context context) {
        // isLogin and the VIP checks read only mUser, so this must run before them; a null context
        // throws instead of silently leaving the user unset.
        if (context == null) {
            throw new IllegalArgumentException("Context is null, can't auto login.");
        }
        mUser = initLoadUser(context);
    }

    private static User initLoadUser(Context context) {
        // Returns a User only when the stored userHeaderCode is non-empty, so a file without it
        // counts as logged out. The unchecked cast relies on the shown writers to this file
        // storing only strings.
        if (context == null) return null;
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_XML, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(preferences.getString("userHeaderCode", null))) {
            return parseUserByMap((Map<String, String>) preferences.getAll());
        }
        return null;
    }

    private static boolean saveUser(Context context, Map<String, String> map) {
        // Writes each entry whose key and value are both non-null and skips the rest. Keys absent
        // from map keep their earlier stored value rather than being removed. Returns false for
        // null input, else the result of the synchronous commit.
        if (context == null || map == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_XML, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        return editor.commit();
    }

    private static boolean updateUser(Context context, @UpdateUser String key, String value) {
        // Persists a single field synchronously, so updateLocalUserData can change one profile
        // value without rewriting the others.
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_XML, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    private static User parseUserByMap(Map<String, String> map) {
        // Copies only non-empty values, so an empty string leaves the User's default in place. The
        // vip entry holds nested JSON whose first object supplies is_vip, is_open_vip and vip_msg,
        // and a VIP object is attached even when those keys are missing. Returns null only for a
        // null map.
        User user = null;
        if (map != null) {
            user = new User();
            if (!TextUtils.isEmpty(map.get("nickName"))) {
                user.setNickName(map.get("nickName"));
            }
            if (!TextUtils.isEmpty(map.get("id"))) {
                user.setId(map.get("id"));
            }
            if (!TextUtils.isEmpty(map.get("headPortraitPath"))) {
                user.setHeadPortraitPath(map.get("headPortraitPath"));
            }
            if (!TextUtils.isEmpty(map.get("sex"))) {
                user.setSex(map.get("sex"));
            }
            if (!TextUtils.isEmpty(map.get("tel"))) {
                user.setTel(map.get("tel"));
            }
            if (!TextUtils.isEmpty(map.get("WX"))) {
                user.setWX(map.get("WX"));
            }
            if (!TextUtils.isEmpty(map.get("userCollectionNum"))) {
                user.setUserCollectionNum(map.get("userCollectionNum"));
            }
            if (!TextUtils.isEmpty(map.get("userHeaderCode"))) {
                user.setUserHeaderCode(map.get("userHeaderCode"));
            }
            if (!TextUtils.isEmpty(map.get("userCode"))) {
                user.setUserCode(map.get("userCode"));
            }
            if (!TextUtils.isEmpty(map.get("reg_date"))) {
                user.setReg_date(map.get("reg_date"));
            }
            Map<String, String> vipMap = StringManager.getFirstMap(map.get("vip"));
            User.VIP vip = new User.VIP();
            vip.setIsVip(vipMap.get("is_vip"));
            vip.setIsOpenVip(vipMap.get("is_open_vip"));
            vip.setVip_msg(vipMap.get("vip_msg"));
            user.setVip(vip);
        }
        return user;
    }

    /**
     * 用户是否登陆
     */
    public static boolean isLogin() {
        // Checks only the in-memory user, not the server session.
        return mUser != null;
    }

    /**
     * 当前是否会员（包含设备会员和用户会员）
     */
    public static boolean isVip() {
        // && binds tighter than ||, so this reads isUserVip() || (isDeviceVip() && !isLogin()),
        // and device VIP counts only while logged out. Example: a logged-in non-VIP user on a VIP
        // device gives false, and the same device with no one logged in gives true.
        return isUserVip() || isDeviceVip() && !isLogin();
    }

    /**
     * 当前是否用户会员
     */
    public static boolean isUserVip() {
        return mUser != null && mUser.isVip();
    }

    /**
     * 当前设备是否会员
     */
    public static boolean isDeviceVip() {
        return DeviceVipManager.isDeviceVip();
    }

    /**
     * vivo发布版本
     */
    public static boolean isVivoRelease() {
        // True only on the vivo channel when the online vivoAd parameter's release field equals
        // "2". Any other channel returns false without reading the online parameters.
        boolean isVivo = TextUtils.equals("developer.vivo.com.cn", ChannelUtil.getChannel(XHApplication.in()));
        if (!isVivo) return false;
        Map<String, String> map = StringManager.getFirstMap(OnLineParems.getValueByKey(XHApplication.in(), "vivoAd"));
        boolean isOnline = !TextUtils.equals("2", map.get("release"));
        return !isOnline;
    }

    /**
     * 会员提升信息，不是会员，返回空字符串
     */
    public static String getVipMsg() {
        // User VIP takes priority. Unlike isVip, this falls back to the device message even while
        // a user is logged in.
        String vipMsg = "";
        if (isUserVip()) {
            vipMsg = mUser.getVipMsg();
        } else if (isDeviceVip()) {
            vipMsg = DeviceVipManager.getVipMsg();
        }
        return vipMsg;
    }

    public static User getUser() {
        return mUser;
    }

    public static String getUserHeaderCode() {
        // Returns an empty string when logged out; otherwise it returns whatever the user holds.
        // That may be null for a user built by updateUserInfo without this field.
        return mUser == null ? "" : mUser.getUserHeaderCode();
    }

    public static String getUserCode() {
        return mUser == null ? "" : mUser.getUserCode();
    }


    /**
     * 用户是否绑定微信
     */
    public static boolean hasBindWx() {
        // Binding is inferred from a non-empty WX field, which thirdBind fills with the WeChat
        // nickname.
        return mUser != null && !TextUtils.isEmpty(mUser.getWX());
    }

    /**
     * 用户是否绑定手机号
     */
    public static boolean hasBindPhone() {
        return mUser != null && !TextUtils.isEmpty(mUser.getTel());
    }

    /**
     * *****************************登录，注册，验证手机号**********************************
     */

    /**
     * 检测手机号是否注册
     */
    public static void checkRegPhone(String phone, OnResultCallback<Boolean> callback) {
        // With no network only a toast is shown, and the callback is never called, unlike the
        // other request methods here.
        if (!isNetworkAvailable(XHApplication.in())) {
            ToastHelper.showToast(XHApplication.in(), "当前网络不佳，请稍后重试");
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(TEL, phone);
        // Uses a plain InternetCallback, so the raw response is parsed directly instead of being
        // unwrapped by LoginInternetCallback's status check.
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_check_tel, params, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    Map<String, String> map = parseJsonToMap(o);
                    if (callback != null) {
                        if (!map.isEmpty()) {
                            // existence "1" means registered; any other or missing value gives
                            // false. An empty parsed map is reported through onFailed.
                            boolean isExist = "1".equals(map.get("existence"));
                            callback.onSuccess(isExist);
                        } else {
                            callback.onFailed();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 给账号绑定手机号
     * params:
     * phone:tel 绑定手机号
     * phoneZone:phoneZone 手机号区号
     * pwd:password 密码
     * code:code 验证码
     */
    public static void bindPhone(final String tel, String phoneZone, String password, String code, OnResultCallback<User> callback) {
        if (!isNetworkAvailable(XHApplication.in())) {
            ToastHelper.showToast(XHApplication.in(), "当前网络不佳，请稍后重试");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", tel);
        params.put("phoneZone", phoneZone);
        params.put("pwd", password);
        params.put("code", code);

        // lastVipStatus is captured when the callback object is built, which is before the
        // response arrives. It is then compared with isVip after mUser changes to decide whether
        // VIP_STATE_CHANGE fires; the other login methods repeat this pattern.
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_bind_phone, params, new LoginInternetCallback(XHApplication.in()) {
            boolean lastVipStatus = isVip();

            @Override
            public void loadResult(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    // Only the phone is applied locally, through updateLocalUserData, which needs
                    // mUser to be non-null. The response body is not used.
                    final Map<String, String> map = new HashMap<>();
                    map.put(TEL, tel);
                    updateLocalUserData(map);
                    if (callback != null) {
                        callback.onSuccess(mUser);
                    }
                    // Observers receive the "register" tag here as well, with a null user on
                    // failure.
                    ObserverManager.notify("USER_LOGIN", "register", mUser);
                    if (lastVipStatus != isVip()) {
                        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                    }
                } else {
                    ObserverManager.notify("USER_LOGIN", "register", null);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 注册
     * phone  手机号
     * password  密码
     * code  验证码
     */
    public static void register(final String tel, String phoneZone, String password, String code, OnResultCallback<User> callback) {
        if (!isNetworkAvailable(XHApplication.in())) {
            ToastHelper.showToast(XHApplication.in(), "当前网络不佳，请稍后重试");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(TEL, tel);
        params.put("phoneZone", phoneZone);
        params.put("pass", password);
        params.put("code", code);
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_register, params, new LoginInternetCallback(XHApplication.in()) {
            boolean lastVipStatus = isVip();
            // Ensures the login stat is recorded at most once per request, even if loadResult runs
            // again on the same callback.
            boolean isOver;

            @Override
            public void loadResult(int i, String s, Object o) {
                if (!isOver) {
                    isOver = true;
                    XHClick.mapStat(XHApplication.in(), "LoginPage", "Login_isSuccess", i >= ReqEncyptInternet.REQ_OK_STRING ? "成功" : "失败");
                }
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    final Map<String, String> map = parseJsonToMap(o);

                    // Saves the returned fields and rebuilds mUser before the callback runs, so
                    // the callback and observers both see the new user.
                    updateUserInfo(map);
                    if (callback != null) {
                        callback.onSuccess(mUser);
                    }
                    // Remembers the phone and clears the WeChat marker and avatar, switching the
                    // last-login kind to phone.
                    saveLastPhoneNum(tel);
                    cleanLastWeChatImage();
                    ObserverManager.notify("USER_LOGIN", "register", mUser);
                    if (lastVipStatus != isVip()) {
                        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                    }

                    // Registration reports an install event instead of calling statFirstLogin.
                    XHApplication.in().reportCSJZNFC(XHApplication.INSTALL);
                } else {
                    ObserverManager.notify("USER_LOGIN", "register", null);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

            }
        });
    }

    /**
     * 密码登陆
     *
     * @param tel      手机号
     * @param password 密码
     */
    public static void loginByPass(final String tel, String password, OnResultCallback<User> callback) {
        if (!isNetworkAvailable(XHApplication.in())) {
            ToastHelper.showToast(XHApplication.in(), "当前网络不佳，请稍后重试");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(TEL, tel);
        params.put("pass", password);

        ReqEncyptInternet.in().doPostEncypt(StringManager.api_login_by_pass, params, new LoginInternetCallback(XHApplication.in()) {
            boolean lastVipStatus = isVip();
            // Same once-only guard as in register, for the password-login stat.
            boolean isOver;

            @Override
            public void loadResult(int i, String s, Object o) {
                if (!isOver) {
                    isOver = true;
                    XHClick.mapStat(XHApplication.in(), "LoginPage", "Login_isSuccess", i >= ReqEncyptInternet.REQ_OK_STRING ? "成功" : "失败");
                }
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    final Map<String, String> map = parseJsonToMap(o);
                    updateUserInfo(map);
                    if (callback != null) {
                        callback.onSuccess(mUser);
                    }
                    saveLastPhoneNum(tel);
                    cleanLastWeChatImage();
                    ObserverManager.notify("USER_LOGIN", "pwd", mUser);
                    if (lastVipStatus != isVip()) {
                        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                    }
                    // Runs after mUser is set, because statFirstLogin keys its daily record by the
                    // user id.
                    statFirstLogin();
                } else {
                    ObserverManager.notify("USER_LOGIN", "pwd", null);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 验证码登录
     * phone  手机号
     * code  短信验证码
     */
    public static void loginByCode(final String tel, String code, OnResultCallback<User> callback) {
        if (!isNetworkAvailable(XHApplication.in())) {
            ToastHelper.showToast(XHApplication.in(), "当前网络不佳，请稍后重试");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(TEL, tel);
        params.put("code", code);
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_login_by_code, params, new LoginInternetCallback(XHApplication.in()) {
            boolean lastVipStatus = isVip();
            boolean isOver;

            @Override
            public void loadResult(int i, String s, Object o) {
                if (!isOver) {
                    isOver = true;
                    XHClick.mapStat(XHApplication.in(), "LoginPage", "Login_isSuccess", i >= ReqEncyptInternet.REQ_OK_STRING ? "成功" : "失败");
                }
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    final Map<String, String> map = parseJsonToMap(o);
                    updateUserInfo(map);
                    if (callback != null) {
                        callback.onSuccess(mUser);
                    }
                    saveLastPhoneNum(tel);
                    cleanLastWeChatImage();
                    // The "vc" tag lets observers tell code login apart from the "pwd" password
                    // login.
                    ObserverManager.notify("USER_LOGIN", "vc", mUser);
                    if (lastVipStatus != isVip()) {
                        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                    }
                    statFirstLogin();
                } else {
                    ObserverManager.notify("USER_LOGIN", "vc", null);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public static void logout(OnResultCallback<Boolean> callback) {
        if (!isNetworkAvailable(XHApplication.in())) {
            ToastHelper.showToast(XHApplication.in(), "当前网络不佳，请稍后重试");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_login_out, new LoginInternetCallback(XHApplication.in()) {
            boolean lastVipStatus = isVip();

            @Override
            public void loadResult(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    // Local state is cleared only after the server confirms. A failed or offline
                    // logout leaves mUser and the stored user untouched.
                    mUser = null;
                    UtilFile.delShared(XHApplication.in(), USER_INFO_XML, "");
                    FavHelper.loginOnceTip = false;
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                    ObserverManager.notify("USER_LOGOUT", null, null);
                    // After mUser is cleared, isVip falls back to device VIP. Example: a VIP user
                    // on a non-VIP device goes from true to false, so the event fires.
                    if (lastVipStatus != isVip()) {
                        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 忘记密码
     */
    public static void resetPwd(final String tel, String newPass, String code, OnResultCallback<User> callback) {
        if (!isNetworkAvailable(XHApplication.in())) {
            ToastHelper.showToast(XHApplication.in(), "当前网络不佳，请稍后重试");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(TEL, tel);
        params.put("pass", newPass);
        params.put("code", code);

        // A successful reset also logs the user in with the returned data, following the same
        // steps as loginByPass under the "resetPwd" tag.
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_retrieve, params, new LoginInternetCallback(XHApplication.in()) {
            boolean lastVipStatus = isVip();
            boolean isOver;

            @Override
            public void loadResult(int i, String s, Object o) {
                if (!isOver) {
                    isOver = true;
                    XHClick.mapStat(XHApplication.in(), "LoginPage", "Login_isSuccess", i >= ReqEncyptInternet.REQ_OK_STRING ? "成功" : "失败");
                }
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    final Map<String, String> map = parseJsonToMap(o);
                    updateUserInfo(map);
                    if (callback != null) {
                        callback.onSuccess(mUser);
                    }
                    saveLastPhoneNum(tel);
                    cleanLastWeChatImage();
                    ObserverManager.notify("USER_LOGIN", "resetPwd", mUser);
                    if (lastVipStatus != isVip()) {
                        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                    }
                    statFirstLogin();
                } else {
                    ObserverManager.notify("USER_LOGIN", "resetPwd", null);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    public static void updateUserInfo(Map<String, String> map) {
        // The map is persisted first, and then mUser is parsed from that same map rather than from
        // the merged preferences. A stored field absent from map therefore stays on disk but is
        // missing from mUser until the next init.
        saveUser(XHApplication.in(), map);
        mUser = parseUserByMap(map);
    }

    /**
     * 用户数据，刷新
     */
    public static void getUserInfo(OnResultCallback<Map<String, String>> callback) {
        // Returns without calling the callback when logged out. The fetched map goes only to the
        // caller; neither mUser nor the preferences change here.
        if (mUser == null) {
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_get_user_data, params, new LoginInternetCallback(XHApplication.in()) {
            @Override
            public void loadResult(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    final Map<String, String> map = parseJsonToMap(o);
                    if (callback != null) {
                        callback.onSuccess(map);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 用户数据，保存
     */
    public static void updateUserData(LinkedHashMap<String, String> params, OnResultCallback<Map<String, String>> callback) {
        // Has no network or login check. On success the params that were sent, not the server
        // reply, are applied locally, so updateLocalUserData then needs a logged-in user.
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_set_user_data, params, new LoginInternetCallback(XHApplication.in()) {
            @Override
            public void loadResult(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    updateLocalUserData(params);
                    if (callback != null) {
                        callback.onSuccess(params);
                    }
                    ObserverManager.notify("userDataUpdate", null, mUser);
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 更新本地用户数据
     */
    private static void updateLocalUserData(Map<String, String> map) {
        // Only nickname, head image, sex and tel are applied; other keys are ignored. Each one
        // updates both mUser and its UserInfo entry. A key present with a null value still goes
        // through, and SharedPreferences treats putString(key, null) as a removal.
        if (map.containsKey(NICK_NAME)) {
            mUser.setNickName(map.get(NICK_NAME));
            updateUser(XHApplication.in(), NICK_NAME, map.get(NICK_NAME));
        }
        if (map.containsKey(HEAD_IMG)) {
            mUser.setHeadPortraitPath(map.get(HEAD_IMG));
            updateUser(XHApplication.in(), HEAD_IMG, map.get(HEAD_IMG));
        }
        if (map.containsKey(SEX)) {
            mUser.setSex(map.get(SEX));
            updateUser(XHApplication.in(), SEX, map.get(SEX));
        }
        if (map.containsKey(TEL)) {
            mUser.setTel(map.get(TEL));
            updateUser(XHApplication.in(), TEL, map.get(TEL));
        }
    }

    /**
     * 保存最后登录的手机号
     */
    private static void saveLastPhoneNum(String phoneNum) {
        // Kept in the login preferences file; logout in this class clears only the UserInfo file,
        // so this value stays.
        UtilFile.saveShared(XHApplication.in(), LOGIN, LAST_PHONE, phoneNum);
    }

    public static void cleanLastPhoneNum() {
        UtilFile.saveShared(XHApplication.in(), LOGIN, LAST_PHONE, "");
    }

    /**
     * 获取最后登录的手机号，没有获取到""
     */
    public static String getLastPhoneNum() {
        return UtilFile.loadShared(XHApplication.in(), LOGIN, LAST_PHONE).toString();
    }

    /**
     * Marks WeChat as the last login kind with "2", the value hasLastWeChatLogin compares against,
     * and stores the avatar URL beside it.
     */
    private static void saveLastWeChatImage(String imgUrl) {
        // 微信登录标记（第三方登录）
        UtilFile.saveShared(XHApplication.in(), LOGIN, LAST_WECHAT_LOGIN, "2");
        UtilFile.saveShared(XHApplication.in(), LOGIN, LAST_WECHAT_IMAGE, imgUrl);
    }

    public static void cleanLastWeChatImage() {
        // 微信登录标记（第三方登录）
        UtilFile.saveShared(XHApplication.in(), LOGIN, LAST_WECHAT_LOGIN, "");
        UtilFile.saveShared(XHApplication.in(), LOGIN, LAST_WECHAT_IMAGE, "");
    }

    /**
     * @return 获取最后登录的微信头像，没有获取到""
     */
    public static String getLastWeChatImage() {
        return UtilFile.loadShared(XHApplication.in(), LOGIN, LAST_WECHAT_IMAGE).toString();
    }

    /**
     * 是否微信登录
     */
    public static boolean hasLastWeChatLogin() {
        // Any stored value other than "2", including an empty one, counts as not WeChat.
        return TextUtils.equals("2", UtilFile.loadShared(XHApplication.in(), LOGIN, LAST_WECHAT_LOGIN).toString());
    }


    /**
     * 网络状况获取
     */
    private static boolean isNetworkAvailable(Context context) {
        // A null context or no active network gives false; only the active network's availability
        // is checked.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Base callback for most requests here. It unwraps the server envelope so that subclasses
     * receive only the data part on success.
     */
    public static abstract class LoginInternetCallback extends InternetCallback {
        public LoginInternetCallback(Context cxt) {
            super(cxt);
        }

        @Override
        public void loaded(int i, String s, Object o) {
            // Status "true" or "2" passes the data field on with the original code. Any other
            // status is passed as code 10 with the whole response, which subclasses compare with
            // REQ_OK_STRING like any other code. Non-OK codes pass through unchanged.
            if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                Map<String, String> map = StringManager.getFirstMap(o);
                if ("true".equals(map.get("status")) || "2".equals(map.get("status"))) {
                    loadResult(i, s, map.get("data"));
                } else {
                    loadResult(10, s, o);
                }
            } else {
                loadResult(i, s, o);
            }
        }

        public abstract void loadResult(int i, String s, Object o);
    }

    private static Map<String, String> parseJsonToMap(Object o) {
        // Returns the first object of the JSON, or an empty map for null or an empty list. It
        // never returns null, so callers can test isEmpty without a null check.
        Map<String, String> result = new HashMap<>();
        if (o != null) {
            List<Map<String, String>> list = UtilString.getListMapByJson(o);
            if (!list.isEmpty()) {
                result = list.get(0);
            }
        }
        return result;
    }

    /**
     * 微信授权，获取微信用户信息
     */
    public static void WeChatLogin(final Activity activity, final OnResultCallback<WeChatUser> callback) {
        // Fills a WeChatUser from the platform's stored auth data only. There is no server call
        // and mUser does not change; the token and openId are meant for thirdLogin.
        ThirdAuthHelper.thirdAuth(activity, ShareTools.WEI_XIN, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only action code 8 is treated as success; any other code completes through
                // onFailed.
                if (i == 8) {
                    PlatformDb db = platform.getDb();
                    WeChatUser user = new WeChatUser();
                    user.setType("微信");
                    user.setUnionid(db.get("unionid"));
                    user.setToken(db.getToken());
                    user.setOpenId(db.getUserId());
                    String userGender = db.getUserGender();
                    // Maps gender "m" to "2", "f" to "3", and anything else, including null, to
                    // "0".
                    user.setWeChatSex("m".equals(userGender) ? "2" : "f".equals(userGender) ? "3" : "0");
                    user.setWeChatHeadPortraitImage(db.getUserIcon());
                    user.setWeCahtNickName(db.getUserName());
                    // Completion results are posted to the UI thread, but onError and onCancel
                    // below call the callback on whatever thread the listener runs on.
                    activity.runOnUiThread(() -> {
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    });
                    Log.d("wechat", "onComplete::");
                } else {
                    activity.runOnUiThread(() -> {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 微信授权登录
     */
    public static void thirdLogin(String token, String openId, final WeChatUser wechatUser, final OnResultCallback<User> callback) {
        // Has no network check, unlike the phone-based login methods.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("openId", openId);
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_third_login, params, new LoginInternetCallback(XHApplication.in()) {
            boolean lastVipStatus = isVip();
            boolean isOver;

            @Override
            public void loadResult(int i, String s, Object o) {
                if (!isOver) {
                    isOver = true;
                    XHClick.mapStat(XHApplication.in(), "LoginPage", "Login_isSuccess", i >= ReqEncyptInternet.REQ_OK_STRING ? "成功" : "失败");
                }
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    final Map<String, String> map = parseJsonToMap(o);
                    // A non-empty data map means an account exists. It becomes the current user,
                    // and the last-login marker switches to WeChat. An empty map still reports
                    // success, but it carries wechatUser and leaves mUser unchanged.
                    if (!map.isEmpty()) {
                        saveLastWeChatImage(wechatUser.getWeChatHeadPortraitImage());
                        cleanLastPhoneNum();
                        updateUserInfo(map);
                        ObserverManager.notify("USER_LOGIN", "third", mUser);
                        if (lastVipStatus != isVip()) {
                            ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                        }
                        if (callback != null) {
                            callback.onSuccess(mUser);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(wechatUser);
                        }
                    }

                    // Runs in both branches; when no user with an id is logged in, statFirstLogin
                    // returns at once.
                    statFirstLogin();
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 微信授权注册
     */
    public static void thirdRegister(final LinkedHashMap<String, String> params, final OnResultCallback<User> callback) {
        // Unlike thirdLogin, this sends no VIP change event and records no first-login stat; it
        // reports install instead. The saved avatar comes from the headPortraitImage request
        // param.
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_third_register, params, new LoginInternetCallback(XHApplication.in()) {
            boolean isOver;

            @Override
            public void loadResult(int i, String s, Object o) {
                if (!isOver) {
                    isOver = true;
                    XHClick.mapStat(XHApplication.in(), "LoginPage", "Login_isSuccess", i >= ReqEncyptInternet.REQ_OK_STRING ? "成功" : "失败");
                }
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    final Map<String, String> map = parseJsonToMap(o);
                    saveLastWeChatImage(params.get("headPortraitImage"));
                    cleanLastPhoneNum();
                    updateUserInfo(map);
                    ObserverManager.notify("USER_LOGIN", "third_register", mUser);
                    if (callback != null) {
                        callback.onSuccess(mUser);
                    }
                    XHApplication.in().reportCSJZNFC(XHApplication.INSTALL);
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 微信授权绑定
     */
    public static void thirdBind(final LinkedHashMap<String, String> params, final OnResultCallback<User> callback) {
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_third_bind, params, new LoginInternetCallback(XHApplication.in()) {
            @Override
            public void loadResult(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    // Only the in-memory user changes: the nickName param is stored as WX and is
                    // not written to preferences. mUser must be non-null here.
                    mUser.setWX(params.get("nickName"));
                    if (callback != null) {
                        callback.onSuccess(mUser);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 判断用户是否同意协议，退出应用后也保存状态
     */
    public static boolean isAgree() {
        // Defaults to false when the flag has never been set.
        SharedPreferences preferences = XHApplication.in().getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY, false);
    }


    /**
     * 记录用户同意协议的状态
     */
    public static void setAgree(boolean isAgree) {
        SharedPreferences preferences = XHApplication.in().getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY, isAgree);
        editor.commit();
    }

    /**
     * 统计当日首次登录的
     * 同一个账号（用户id）在同一天多次登录，只统计一次
     */
    public static void statFirstLogin() {
        // Needs a logged-in user with a non-empty id. Each id keeps its last reporting day in the
        // userloginstat file, stored as a yyyyMMdd string.
        String id = mUser != null ? mUser.getId() : "";
        if (TextUtils.isEmpty(id)) {
            return;
        }
        String today = Tools.getAssignTime("yyyyMMdd", 0);
        Object loadInfo = FileManager.loadShared(XHApplication.in(), "userloginstat", id);
        // If the stored string equals today's string, nothing happens. On the first login of a new
        // day they differ, so the day is overwritten and FIRST_LOGIN is reported once; later
        // logins that day then match and are skipped.
        if (!TextUtils.equals(today, loadInfo.toString())) {
            FileManager.saveShared(XHApplication.in(), "userloginstat", id, today);
            XHApplication.in().reportCSJZNFC(XHApplication.FIRST_LOGIN);
        }
    }
}
