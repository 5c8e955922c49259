/*
 * Bridge object that exposes native features to the JavaScript of one WebView through
 * @JavascriptInterface methods. Those methods are called off the UI thread, so any view or
 * activity work is posted through runOnUiThread. Results go back to the page by loading
 * "Javascript:" URLs that call page functions such as onAcceptCallback, onPayResultCallback and
 * onBindCallback. Payment follows a set path: goPayBs or goPay first requests an order, then
 * starts Alipay or WeChat Pay. The global PayCallback result then reaches
 * executePayResultCallback, which informs the page, the listener and observers and may refresh VIP
 * state. payType and orderSn carry state from the order request to the payment result.
 */
package amodule.tools;

import acore.Logic.DeviceVipManager;
import acore.Logic.LoginHelper;
import acore.Logic.PayCallback;
import acore.Logic.load.LoadManager;
import acore.Logic.popout.model.UpdateModel;
import acore.Logic.popout.process.UpdateProcess;
import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.PushManager;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.activity.login.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysaro.observer.ObserverManager;
import com.garretix.popoutlib.callback.OnLoadConfigCallback;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;
import plug.basic.ReqInternet;

import third.pay.ali.AliPay;
import third.pay.wx.WxPay;
import third.umeng.XHClick;

import xh.basic.R;

public class JsAppCommon {
    public Activity mAct;
    /**
     * Bound to the main looper in the constructor; runOnUiThread falls back to it when no Activity
     * is set.
     */
    protected Handler handler;
    private WebView mWebView;
    private LoadManager mLoadManager = null;

    private OnPayFinishListener mOnPayFinishListener;
    /**
     * Filled from typeBs by goPayBs, then set to PAY_TYPE_VIP_OPEN by goPay before each order. A
     * successful VIP payment result consumes it and clears it to "".
     */
    public String payType = "";

    /**
     * Static, so it is shared by every bridge instance. login() sets it before opening the login
     * screen; nothing here clears it.
     */
    public static boolean isReloadWebView = false;

    public static final String PAY_TYPE_VIP_OPEN = "openVip";
    public static final String PAY_TYPE_VIP_RENEW = "vipRenew";
    private String url;
    /**
     * Reset to "" before each order request and filled from the order response. It is reported
     * with code 3 when the order succeeds and code 4 when a VIP payment succeeds.
     */
    private String orderSn;
    private OnGetDataListener mOnGetDataListener;

    public JsAppCommon(Activity act, WebView contents, LoadManager loadManagers) {
        this.mAct = act;
        this.mWebView = contents;
        this.mLoadManager = loadManagers;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * h5友盟统计
     *
     * @param mapName
     */
    @JavascriptInterface
    public void xhh5Stat(String mapName, String click, String all) {
        // Calls with an empty map name are dropped without any statistics event.
        if (!TextUtils.isEmpty(mapName)) {
            XHClick.mapStat(XHApplication.in(), mapName, click, all);
        }
    }

    /**
     * 后退
     */
    @JavascriptInterface
    public void goBack(String params) {
        // The bridge thread may not touch the Activity, so the back press is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAct != null) mAct.onBackPressed();
            }
        });
    }

    /**
     * 关闭本地页面
     */
    @JavascriptInterface
    public void close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAct != null) mAct.finish();
            }
        });
    }

    /**
     * 开启进度条
     */
    @JavascriptInterface
    public void openShadow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadManager != null) mLoadManager.showProgressBar();
            }
        });
    }

    /**
     * 刷新H5页面
     */
    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) mWebView.reload();
            }
        });
    }

    /**
     * 通过js设置标题
     *
     * @param title
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title view is looked up in the host activity's layout. If that view is
                // missing or the title is empty, the current text stays.
                TextView textView = mAct.findViewById(R.id.title);
                if (textView != null && !TextUtils.isEmpty(title)) {
                    textView.setText(title);
                }
            }
        });
    }

    /**
     * Android原生登录页
     */
    @JavascriptInterface
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before the login screen opens, so the host can tell on return that the page
                // needs a reload.
                isReloadWebView = true;
                LoginActivity.startActivity(mAct);
            }
        });
    }

    @JavascriptInterface
    public void checkUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateProcess updateProcess = new UpdateProcess();
                // The update dialog appears only when the loaded config passes canShow.
                updateProcess.loadConfig(new OnLoadConfigCallback<UpdateModel>() {
                    @Override
                    public void onLoadConfig(UpdateModel model) {
                        if (updateProcess.canShow(model)) {
                            updateProcess.show(model);
                        }
                    }
                });
            }
        });
    }


    /**
     * Android端动态调整弹窗高度
     *
     * @param webHeight
     */
    @JavascriptInterface
    public void resize(final float webHeight) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAct != null && mWebView != null) {
                    ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                    final float density = mAct.getResources().getDisplayMetrics().density;
                    // The page sends its height in density-independent units. For example, 300 at
                    // density 3.0 gives 900 px, and the width is set to the full screen width.
                    params.height = (int) (webHeight * density);
                    params.width =  mAct.getResources().getDisplayMetrics().widthPixels;
                    mWebView.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * 获取带签名數據接口
     *
     * @param data
     */
    @JavascriptInterface
    public void getSecretData(String api, String data) {
        // Without an activity or WebView, no request is sent, because there would be nowhere to
        // deliver the result.
        if (mAct == null || mWebView == null) return;
        String url = StringManager.apiUrl + api;
        // The page's data string is posted unchanged through the plain request client, not the
        // encrypted one. The result comes back through AcceptInternetCallback.
        ReqInternet.in().doPost(url, data, new AcceptInternetCallback());
    }


    private class AcceptInternetCallback extends InternetCallback {

        AcceptInternetCallback() {
            super(XHApplication.in());
        }

        @Override
        public void loaded(int flag, String url, Object returnObj) {
            // Flags of 50 or more count as success; any lower flag is reported to the page as
            // false.
            boolean res = flag >= 50;
            onAcceptCallback(res, returnObj);
        }

    }

    private void onAcceptCallback(final boolean res, final Object data) {
        if (mAct == null || mWebView == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data is inserted as a raw JavaScript literal, not quoted. For example, true with
                // {"a":1} builds onAcceptCallback(true,{"a":1}), and null data becomes the literal
                // null.
                String js = "Javascript:onAcceptCallback(" + res + "," + String.valueOf(data) + ")";
                mWebView.loadUrl(js);
            }
        });
    }

    @JavascriptInterface
    public void goPayBs(String url, String params, String type, String typeBs) {
        // With no network, the page gets failure status "1" right away and no order is requested.
        if (!ToolsDevice.isNetworkAvailable(mAct)) {
            executePayResultCallback("1", "网络异常，请检查网络");
            return;
        }

        // In the vivo release build the login requirement is skipped; otherwise a logged-out user
        // is sent to login instead of paying.
        if (!LoginHelper.isVivoRelease() && !LoginHelper.isLogin()) {
            login();
        } else {
            Log.i("garretixTag", "goPayBs() url: " + url + "  params:" + params + "  tpye:" + type + "::typeBs::" + typeBs);
            // An empty typeBs keeps the previous payType.
            if (!TextUtils.isEmpty(typeBs)) {
                payType = typeBs;
            }
            goPay(url, params, type);
        }
    }

    /**
     * 支付接口
     *
     * @param url「网络请求地址」
     * @param params「网络请求参数」
     * @param type「支付类型:1支付宝,2微信」
     */
    @JavascriptInterface
    public void goPay(final String url, String params, final String type) {
        if (!ToolsDevice.isNetworkAvailable(mAct)) {
            executePayResultCallback("1", "网络异常，请检查网络");
            return;
        }

        if (!LoginHelper.isVivoRelease() && !LoginHelper.isLogin()) {
            login();
        } else {
            checkPayClient();

            // Registers the process-wide result listener before the payment SDK starts.
            // executePayResultCallback clears it after the first result, and null statuses are
            // ignored.
            PayCallback.setOnPayResultCallback(new PayCallback.OnPayResultCallback() {
                @Override
                public void onPayResult(String status, Object msg, String changPayType) {
                    if (status == null) return;//status: 1 失败，2 成功
                    executePayResultCallback(status, msg, changPayType);
                }

            });
            //拼接userCode
            params = params + "&userCode=" + LoginHelper.getUserHeaderCode();
            String tempUrl = StringManager.apiUrl + url;
            payType = PAY_TYPE_VIP_OPEN;
            orderSn = "";
            ReqEncyptInternet.in().doPostEncypt(tempUrl, params, new InternetCallback(XHApplication.in()) {
                @Override
                public void loaded(int flag, String url, Object returnObj) {
                    if (flag >= 50) {
                        Map<String, String> map = StringManager.getFirstMap(returnObj);
                        // The order number is kept even when no sign comes back, so later reports
                        // can still refer to it.
                        orderSn = map.get("orderSn");
                        XHApplication.in().reportCSJZNFC(3, orderSn);
                        // Type "1" passes the sign string straight to Alipay. Type "2" parses the
                        // sign as a nested record into the map WxPay expects. Any other type, or a
                        // missing sign, reports failure "1".
                        if ("1".equals(type)) {//支付宝
                            if (map.containsKey("sign")) {
                                AliPay.getInstance().startAlipay(mAct, map.get("sign"));
                            } else {
                                executePayResultCallback("1", "开通失败");
                            }
                        } else if ("2".equals(type)) {//微信
                            if (map.containsKey("sign")) {
                                map = StringManager.getFirstMap(map.get("sign"));
                                WxPay.getInstance(mAct).pay(map);
                            } else {
                                executePayResultCallback("1", returnObj);
                            }
                        } else {
                            executePayResultCallback("1", returnObj);
                        }
                    } else {
                        executePayResultCallback("1", returnObj);
                    }
                }

            });
        }
    }

    /**
     * Returns null for a null or empty type, and a fixed fallback label for codes other than "1"
     * and "2".
     */
    private String getPayNameByType(String type) {
        String typeName = null;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    typeName = "支付宝";
                    break;
                case "2":
                    typeName = "微信";
                    break;
                default:
                    typeName = "无支付类型";
            }
        }
        return typeName;
    }

    private void checkPayClient() {
        if (null != mAct) {

            // Only records statistics about which payment apps exist, using "2" for installed and
            // "1" for missing; payment is not blocked either way.
            boolean wx = WxPay.getInstance(mAct).isSupported();
            XHClick.mapStat(XHApplication.in(), "check_pay_client", "wxpay", wx ? "2" : "1");
            // Alipay counts as installed when some activity can resolve its alipays scheme.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            boolean alipay = intent.resolveActivity(mAct.getPackageManager()) != null;
            XHClick.mapStat(XHApplication.in(), "check_pay_client", "alipay", alipay ? "2" : "1");
        }
    }

    /**
     * 支付回调
     */
    private void executePayResultCallback(String statues, Object msg) {
        executePayResultCallback(statues, msg, "");
    }

    /**
     * 支付回调
     */
    private void executePayResultCallback(final String statues, final Object msg, final String changPayType) {
        if (mAct == null || mWebView == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status "2" means success; every other value, including "1", is treated as
                // failure.
                final boolean payResult = "2".equals(statues);
                String strMsg = String.valueOf(msg);
                // The message is escaped and quoted with JSONObject.quote, while the status is
                // inserted raw. For example, status "1" with message 开通失败 builds
                // onPayResultCallback(1,"开通失败","").
                String mm = "Javascript:onPayResultCallback(" + statues + "," + JSONObject.quote(strMsg) + ",\"" + changPayType + "\")";
                Log.i("tzy", "onPayResultCallback() mm:" + mm);
                mWebView.loadUrl(mm);
                if (mOnPayFinishListener != null) {
                    mOnPayFinishListener.onPayFinish(payResult, msg);
                }
                // payType is cleared before payVip runs, so a repeated success result does not
                // refresh VIP state a second time.
                if (payResult && (PAY_TYPE_VIP_OPEN.equals(payType) || PAY_TYPE_VIP_RENEW.equals(payType))) {
                    payType = "";
                    payVip();
                    XHApplication.in().reportCSJZNFC(4, orderSn);
                }
                // The global listener is released after each result, so a later payment must
                // register its own listener in goPay.
                PayCallback.setOnPayResultCallback(null);
                ObserverManager.notify("notify_pay_finish", null, payResult);
            }
        });
    }

    private void payVip() {
        // Snapshot taken before the refresh, so VIP_STATE_CHANGE fires only when the refreshed
        // status differs. Logged-in users refresh from their user info, others from device info,
        // and failures are ignored.
        boolean lastVipStatus = LoginHelper.isVip();
        if (LoginHelper.isLogin()) {
            LoginHelper.getUserInfo(new OnResultCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    LoginHelper.updateUserInfo(map);
                    boolean isVip = LoginHelper.isVip();
                    if (lastVipStatus != isVip) {
                        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        } else {
            DeviceVipManager.loadDeviceInfo(new OnResultCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    boolean isVip = LoginHelper.isVip();
                    if (lastVipStatus != isVip) {
                        ObserverManager.notify("VIP_STATE_CHANGE", null, null);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    @JavascriptInterface
    public void vipTransfer() {
        runOnUiThread(new Runnable() {
            private void loadJS(String data) {
                if (mWebView != null) {
                    mWebView.loadUrl(data);
                }
            }

            @Override
            public void run() {
                DeviceVipManager.bindVip(new OnResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bool) {
                        // The bind result is passed to the page as a boolean; a failed call
                        // reports false.
                        String js = "Javascript:onBindCallback(" + bool + ")";
                        loadJS(js);
                    }

                    @Override
                    public void onFailed() {
                        loadJS("Javascript:onBindCallback(false)");
                    }
                });

            }
        });
    }


    /***************************************************************************
     * 获取签名的cookie
     ***************************************************************************/
    @JavascriptInterface
    public String getSign() {
        // Returned to the page synchronously on the bridge thread.
        return ReqEncyptInternet.in().getEncryptParam();
    }

    @JavascriptInterface
    public String getCookie() {
        try {
            // Cookies are built into one JSON object and URI-encoded for the page. For example,
            // {"a":"b"} becomes %7B%22a%22%3A%22b%22%7D. Any exception returns "".
            Map<String, String> data = InternetCallback.getCookieMap();
            JSONObject jsonObject = new JSONObject();
            Set<Map.Entry<String, String>> entries = data.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return Uri.encode(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public interface OnPayFinishListener {
        void onPayFinish(boolean isOk, Object payM);
    }

    public void setOnPayFinishListener(OnPayFinishListener listener) {
        this.mOnPayFinishListener = listener;
    }

    public void setOnGetDataListener(OnGetDataListener listener) {
        this.mOnGetDataListener = listener;
    }

    @JavascriptInterface
    public void getTitleBarInfo(String result) {
        // Not posted to the UI thread, so the listener runs on the JavaScript bridge thread.
        if (mOnGetDataListener != null) {
            mOnGetDataListener.getData(result);
        }
    }

    /**
     * 打开系统设置（当前是打开通知设置）
     */
    @JavascriptInterface
    public void openSysSetting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushManager.requestPermission(mAct);
            }
        });
    }

    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public String getNetType() {
        return ToolsDevice.getNetWorkSimpleType(mAct);
    }

    /**
     * 复制
     *
     * @param content
     */
    @JavascriptInterface
    public void inputToClipboard(String content) {
        // Empty content is ignored; the clipboard write is posted to the UI thread.
        if (null != mAct && !TextUtils.isEmpty(content)) {
            runOnUiThread(() -> {
                Tools.inputToClipboard(mAct, content);
            });
        }
    }

    @JavascriptInterface
    public int getStatusMes() {
        return 0;
    }

    /**
     * 获取推送状态 1=拒绝，2=允许
     *
     * @param param
     * @return
     */
    @JavascriptInterface
    public String getPushStatus(String param) {
        // Uses the same codes as the page expects: "2" when notifications are enabled, "1"
        // otherwise.
        return PushManager.isNotificationEnabled(XHApplication.in()) ? "2" : "1";
    }

    /**
     * A null runnable is ignored. With an Activity the runnable may run at once if the caller is
     * already on the UI thread; otherwise it is queued on the main-looper handler.
     */
    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (null != mAct) {
            mAct.runOnUiThread(runnable);
        } else {
            // 没有Activity时通过主线程Handler执行
            handler.post(runnable);
        }
    }

    public interface OnGetDataListener {
        void getData(String result);
    }
}
