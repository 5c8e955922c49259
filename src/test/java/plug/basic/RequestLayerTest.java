package plug.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import acore.Logic.LoginHelper;
import acore.Logic.OnlineConfig;
import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.ApiDomainHelper;
import acore.tools.StringManager;
import amodule.model.User;
import testsupport.ServerStandIn;
import third.mobutil.SMSHelper;

/** The request layer against the API server stand-in: online config, InternetCallback's flags, login by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @BeforeClass
    public static void server() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void onlineConfigSwitchesApiDomain() {
        ApiDomainHelper.onlineApiDomain = "";
        loadConfig();
        assertEquals("https://api.config.example/", ApiDomainHelper.onlineApiDomain);
        assertTrue(OnlineConfig.hasConfigFile());
    }

    @Test
    public void encryptedCallsReportFlags() {
        loadConfig();
        Object[] search = call(StringManager.api_dish_seach, "word=鸡蛋&pg=1");
        assertEquals(50, search[0]);
        // the callback gets the caller's url, not the replaced one
        assertEquals(StringManager.api_dish_seach, search[1]);
        assertFalse(StringManager.getListMapByJson(search[2]).isEmpty());
        assertFalse(ReqEncyptInternet.in().getEncryptParam().isEmpty());

        Object[] detail = call(StringManager.api_dish_detail, "code=none");
        assertEquals(40, detail[0]);
        assertEquals("菜谱不存在", detail[2]);

        ApiDomainHelper.onlineApiDomain = "https://api.config.example:9/"; // nothing listens there
        Object[] down = call(StringManager.api_dish_detail, "code=101");
        assertTrue((int) down[0] < 40);
    }

    @Test
    public void loginBySmsCodeSetsSessionCookie() throws Exception {
        loadConfig();
        LoginHelper.init(XHApplication.in());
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
        await(() -> sent[0]);
        String code = ServerStandIn.lastSmsCode(tel);

        List<User> users = new ArrayList<>();
        LoginHelper.register(tel, "86", "abc123", code, result(users));
        await(() -> users.isEmpty() ? "" : "done");
        String registered = LoginHelper.getUserHeaderCode();

        users.clear();
        LoginHelper.loginByCode(tel, code, result(users));
        await(() -> users.isEmpty() ? "" : "done");
        assertTrue(LoginHelper.isLogin());
        assertNotEquals(registered, LoginHelper.getUserHeaderCode());

        // the next call sends the new session as cookie userCode: the server knows the user
        List<Map<String, String>> data = new ArrayList<>();
        LoginHelper.getUserInfo(result(data));
        await(() -> data.isEmpty() ? "" : "done");
        assertEquals(tel, data.get(0).get("tel"));
    }

    private static void loadConfig() {
        List<String> config = new ArrayList<>();
        OnlineConfig.getInstance().loadOnlineConfig().subscribe(config::add);
        await(() -> config.isEmpty() ? "" : "done");
        ApiDomainHelper.updateApiDomain(XHApplication.in());
    }

    /** {flag, url, data} of one doEncypt call */
    private static Object[] call(String url, String params) {
        Object[] got = new Object[3];
        ReqEncyptInternet.in().doEncypt(url, params, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int flag, String u, Object data) {
                got[0] = flag;
                got[1] = u;
                got[2] = data;
            }
        });
        await(() -> got[0] == null ? "" : "done");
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

    /** Runs the main looper until value gives a non-empty text (10 s at most). */
    private static String await(Callable<String> value) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                String v = value.call();
                if (!v.isEmpty()) return v;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no answer in time");
    }
}
