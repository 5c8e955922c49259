/*
 * Exercises the app's request classes end to end against the local API server. Each test first
 * starts the server, using ServerStandIn.online() where the API domain must come from the online
 * config. call() wraps one doEncypt request and waits for its callback's flag, url and data.
 * result() turns an OnResultCallback into a list that fills on success and fails the test on
 * error. Wait.until runs the main looper between steps so that callbacks posted there are
 * delivered.
 */
package plug.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import acore.Logic.LoginHelper;
import acore.Logic.OnlineConfig;
import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.ApiDomainHelper;
import acore.tools.IPTools;
import acore.tools.StringManager;
import amodule.model.User;
import testsupport.ServerStandIn;
import testsupport.Wait;
import third.mobutil.SMSHelper;

/** The request layer against the API server stand-in: online config, InternetCallback's flags, login by SMS code, the tool host's IP. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @Test
    public void onlineConfigSwitchesApiDomain() throws Exception {
        // Cleared first, so the assertion below can only pass if online() sets the domain again.
        ApiDomainHelper.onlineApiDomain = "";
        ServerStandIn.online();
        assertEquals("https://api.config.example/", ApiDomainHelper.onlineApiDomain);
        assertTrue(OnlineConfig.hasConfigFile());
    }

    @Test
    public void encryptedCallsReportFlags() throws Exception {
        ServerStandIn.online();
        Object[] search = call(StringManager.api_dish_seach, "word=鸡蛋&pg=1");
        // search[0] holds a boxed Integer, so assertEquals compares it with the autoboxed 50
        // through equals.
        assertEquals(50, search[0]);
        // the callback gets the caller's url, not the replaced one
        assertEquals(StringManager.api_dish_seach, search[1]);
        assertFalse(StringManager.getListMapByJson(search[2]).isEmpty());
        // Wait.until keeps running the looper until getEncryptParam is non-empty, and fails after
        // 20 s.
        Wait.until(() -> !ReqEncyptInternet.in().getEncryptParam().isEmpty());

        Object[] detail = call(StringManager.api_dish_detail, "code=none");
        assertEquals(40, detail[0]);
        assertEquals("菜谱不存在", detail[2]);

        ApiDomainHelper.onlineApiDomain = "https://api.config.example:9/"; // nothing listens there
        Object[] down = call(StringManager.api_dish_detail, "code=101");
        // Any flag below 40 passes, so the exact failure value for an unreachable port is not
        // fixed by the test.
        assertTrue((int) down[0] < 40);
    }

    @Test
    public void loginBySmsCodeSetsSessionCookie() throws Exception {
        ServerStandIn.online();
        LoginHelper.init(XHApplication.in());
        // The last eight digits of the millisecond clock, zero-padded, give a fresh 11-digit
        // number per run. For example, a time ending in 12345678 gives 13912345678.
        String tel = String.format("139%08d", System.currentTimeMillis() % 100000000);
        String[] sent = {""};
        assertTrue(SMSHelper.requestVerifyCode("86", tel, new SMSHelper.SMSSendCallback() {
            @Override
            public void onSendSuccess() {
                sent[0] = "sent";
            }

            @Override
            public void onSendFalse() {
                throw new AssertionError("code not sent");
            }
        }));
        until(() -> !sent[0].isEmpty());
        // The test reads the code back from the server instead of receiving an SMS.
        String code = ServerStandIn.smsCode(tel);

        List<User> users = new ArrayList<>();
        LoginHelper.register(tel, "86", "abc123", code, result(users));
        until(() -> !users.isEmpty());
        // Kept so the test can later show that the code login replaces the header code that
        // registration set.
        String registered = LoginHelper.getUserHeaderCode();

        users.clear();
        LoginHelper.loginByCode(tel, code, result(users));
        until(() -> !users.isEmpty());
        assertTrue(LoginHelper.isLogin());
        assertNotEquals(registered, LoginHelper.getUserHeaderCode());

        // the next call sends the new session as cookie userCode: the server knows the user
        List<Map<String, String>> data = new ArrayList<>();
        LoginHelper.getUserInfo(result(data));
        until(() -> !data.isEmpty());
        assertEquals(tel, data.get(0).get("tel"));
    }

    @Test
    public void serverIpFromToolHost() throws Exception {
        ServerStandIn.start();
        IPTools.IP = null;
        List<String> ip = new ArrayList<>();
        IPTools.requestServerIP().subscribe(ip::add);
        until(() -> !ip.isEmpty());
        // The tool host answers with the loopback address that ServerStandIn listens on.
        assertEquals("127.0.0.1", ip.get(0));
    }

    /** {flag, url, data} of one doEncypt call */
    private static Object[] call(String url, String params) {
        // Slot 0 also works as the done signal: loaded always sets it, so until() stops on any
        // flag, whether the request succeeded or failed.
        Object[] got = new Object[3];
        ReqEncyptInternet.in().doEncypt(url, params, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int flag, String u, Object data) {
                got[0] = flag;
                got[1] = u;
                got[2] = data;
            }
        });
        until(() -> got[0] != null);
        return got;
    }

    private static <T> OnResultCallback<T> result(List<T> into) {
        return new OnResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                into.add(t);
            }

            @Override
            public void onFailed() {
                throw new AssertionError("request failed");
            }
        };
    }
}
