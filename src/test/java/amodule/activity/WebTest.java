/*
 * Opens WebActivity and FullScreenWeb after ServerStandIn.online() and calls the JsAppCommon
 * bridge registered as "appCommon" directly from the test. Answers to the page come back as
 * javascript URLs loaded into the WebView, so the tests read them as the shadow's last loaded URL.
 * The pay test runs its own local HttpServer for orders and points ApiDomainHelper.onlineApiDomain
 * at it, restoring both in finally. wxPayEntryMapsResultCodes checks the status and message
 * PayCallback receives for each result code.
 */
package amodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.until;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.galvidor.shipudaquan.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.sysaro.observer.ObserverManager;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import acore.Logic.LoginHelper;
import acore.Logic.PayCallback;
import acore.tools.ApiDomainHelper;
import acore.tools.FileManager;
import acore.tools.StringManager;
import amodule.activity.login.LoginActivity;
import amodule.tools.JsAppCommon;
import testsupport.ServerStandIn;

/** Web pages and the page's bridge window.appCommon, called as the page's script would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * The Robolectric application, used for every intent and stored value in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void config() throws Exception {
        ServerStandIn.online();
    }

    @Test
    public void webActivityLoadsWithCookiesOrFinishes() {
        FileManager.saveShared(app, "privacyConf", "hide", "2"); // privacy accepted: cookies may be set
        // The page host is built on StringManager.defaultDomain.
        String url = "https://appweb_dq" + StringManager.defaultDomain + "/agreement";
        Intent intent = new Intent(app, WebActivity.class).putExtra("title", "用户协议").putExtra("url", url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.commonWebView)).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // Loading the page has set a cookie carrying a cpcode value for that URL.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("cpcode="));

        // Without a url extra, WebActivity is already finishing after setup.
        assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
    }

    @Test
    public void fullScreenWebChecksNetworkAndReloadsOnLogin() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network when the page opens, the fail bar shows and no URL is loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        FullScreenWeb web = vipPage();
        WebView view = web.findViewById(R.id.commonWebView);
        assertTrue(shadowOf(view).getJavascriptInterface("appCommon") instanceof JsAppCommon);
        assertTrue(web.isShowingLoadFailBar());
        assertNull(shadowOf(view).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        ArrayList<View> retry = new ArrayList<>();
        // The retry text view is found by its text, and its parent is the view that gets clicked.
        web.rl.findViewsWithText(retry, "重新加载", View.FIND_VIEWS_WITH_TEXT);
        ((View) retry.get(0).getParent()).performClick();
        assertFalse(web.isShowingLoadFailBar());
        // With the network back, the retry loads the original URL unchanged.
        assertEquals(StringManager.Web_VIP_Url + "vipFrom=VIP首页会员按钮", shadowOf(view).getLastLoadedUrl());

        // A login event makes the page reload exactly once.
        ObserverManager.notify("USER_LOGIN", null, null);
        until(() -> shadowOf(view).getReloadInvocations() == 1);
    }

    @Test
    public void getSecretDataAnswersThePage() {
        FullScreenWeb web = vipPage();
        WebView view = web.findViewById(R.id.commonWebView);
        // The page asks through the bridge for a v4 path with empty parameters. The answer is
        // loaded as an onAcceptCallback(true, {...}) URL whose JSON carries "is_vip":"1" here.
        bridge(web).getSecretData("v4/user/getDeviceInfo", "");
        until(() -> shadowOf(view).getLastLoadedUrl().startsWith("Javascript:onAcceptCallback("));
        String js = shadowOf(view).getLastLoadedUrl();
        assertTrue(js, js.startsWith("Javascript:onAcceptCallback(true,{") && js.contains("\"is_vip\":\"1\""));
    }

    @Test
    public void goPayAsksLoginAndNeverPays() throws Exception {
        FullScreenWeb web = vipPage();
        WebView view = web.findViewById(R.id.commonWebView);
        JsAppCommon js = bridge(web);
        // While logged out, goPay only starts login; idling lets that start run.
        js.goPay("v4/pay/order", "vipType=1", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // As in DishDetailTest, each run registers a new 11-digit number beginning "138".
        ServerStandIn.register("138" + String.format("%08d", new Random().nextInt(100000000)), "123456");
        String domain = ApiDomainHelper.onlineApiDomain;
        // orders of this test's own server: made, never paid; the payment services' stand-ins answer
        HttpServer orders = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        orders.createContext("/", ex -> {
            // Paths ending in "wx" get a sign object with the app id and a prepay id; the others
            // get a plain string sign.
            String sign = ex.getRequestURI().getPath().endsWith("wx") ? "{\"appid\":\"" + WXPayEntryActivity.app_id + "\",\"prepayid\":\"wx1\"}" : "\"ali-order\"";
            byte[] out = ("{\"code\":0,\"msg\":\"\",\"data\":{\"orderSn\":\"T1\",\"sign\":" + sign + "}}").getBytes(StandardCharsets.UTF_8);
            // The body length is sent exactly, so the response ends with its last byte.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        try {
            // Before the local server starts, goPay still goes to ServerStandIn's domain, and the
            // page gets status 1 with "暂不支持".
            js.goPay("v4/pay/order", "vipType=1", "1"); // the server stand-in makes no order
            assertEquals("Javascript:onPayResultCallback(1,\"暂不支持\",\"\")", awaitPayResult(view));

            orders.start();
            // Port 0 at creation took a free port; the domain ends in a slash so request paths
            // append to it.
            ApiDomainHelper.onlineApiDomain = "http://127.0.0.1:" + orders.getAddress().getPort() + "/";
            // Pay type "1" with the string sign ends with status 0 and "支付取消".
            js.goPay("v4/pay/order", "vipType=1", "1"); // Alipay: the user cancels
            assertEquals("Javascript:onPayResultCallback(0,\"支付取消\",\"\")", awaitPayResult(view));
            // Pay type "2" with the sign object ends with status 1 and "支付失败".
            js.goPay("v4/pay/orderwx", "vipType=1", "2"); // WeChat: no WeChat app to pay with
            assertEquals("Javascript:onPayResultCallback(1,\"支付失败\",\"\")", awaitPayResult(view));
            // None of the attempts left the account VIP.
            assertFalse(LoginHelper.isVip());
        } finally {
            // The server is stopped, the domain restored and the account logged out even when an
            // assertion fails, so later tests see the original setup.
            orders.stop(0);
            ApiDomainHelper.onlineApiDomain = domain;
            ServerStandIn.logout();
        }
    }

    @Test
    public void wxPayEntryMapsResultCodes() {
        List<String> got = new ArrayList<>();
        for (int errCode : new int[]{PayResp.ErrCode.ERR_USER_CANCEL, PayResp.ErrCode.ERR_OK}) {
            // The callback is set again before each entry activity is created, one per result
            // code.
            PayCallback.setOnPayResultCallback((status, msg, type) -> got.add(status + msg));
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            // onResp finishes the entry activity for both codes.
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
        }
        // ERR_USER_CANCEL gives status 0 with "支付失败", and ERR_OK gives status 2 with "支付成功".
        assertEquals("[0支付失败, 2支付成功]", got.toString());
    }

    private FullScreenWeb vipPage() {
        // This is the same URL the network test expects the retry to load.
        Intent intent = new Intent(app, FullScreenWeb.class).putExtra("url", StringManager.Web_VIP_Url + "vipFrom=VIP首页会员按钮");
        return Robolectric.buildActivity(FullScreenWeb.class, intent).setup().get();
    }

    private static JsAppCommon bridge(FullScreenWeb web) {
        return (JsAppCommon) shadowOf((WebView) web.findViewById(R.id.commonWebView)).getJavascriptInterface("appCommon");
    }

    /** The next onPayResultCallback the page gets. */
    private static String awaitPayResult(WebView view) {
        String[] js = {""};
        // String.valueOf turns a missing last URL into "null", so polling goes on instead of
        // throwing.
        until(() -> (js[0] = String.valueOf(shadowOf(view).getLastLoadedUrl())).startsWith("Javascript:onPayResultCallback("));
        // Loading about:blank replaces the last URL, so the next call cannot match this result
        // again.
        view.loadUrl("about:blank");
        return js[0];
    }
}
