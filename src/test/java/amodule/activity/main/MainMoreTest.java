/*
 * Each test builds MainMore with Robolectric after ServerStandIn.online and finds its rows by tag
 * (MainMore.VIP, COOPERATIVE, GOODCOMMENT, CONTACT) inside the group layouts. The state the screen
 * shows is set up by the test: a registration through ServerStandIn, DeviceVipManager's shared
 * preferences written before the screen is built, or the feedbackMessage count followed by an
 * observer event. text reads a TextView's string by id.
 */
package amodule.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.until;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import acore.Logic.DeviceVipManager;
import acore.Logic.LoginHelper;
import acore.override.XHApplication;
import acore.tools.FileManager;
import amodule.activity.login.LoginActivity;
import com.galvidor.shipudaquan.R;
import com.hhsq.cooperativestorelib.main.FLSManager;
import com.sysaro.observer.ObserverManager;
import plug.feedback.activity.Feedback;
import testsupport.ServerStandIn;

/** The "我的" tab against the server stand-in: its header states, the store, rating and feedback rows, the feedback red dot. */
@RunWith(RobolectricTestRunner.class)
public class MainMoreTest {

    @Before
    public void config() throws Exception {
        ServerStandIn.online();
    }

    @Test
    public void guestThenLoggedInHeader() throws Exception {
        // The controller is kept so the screen can later be paused and resumed without being
        // rebuilt.
        ActivityController<MainMore> controller = Robolectric.buildActivity(MainMore.class).setup();
        MainMore more = controller.get();
        // A guest sees "立即登录" as the name, and the version row shows "v1.0.0".
        assertEquals("立即登录", text(more, R.id.user_name));
        assertEquals("v1.0.0", text(more, R.id.more_version_name));

        // Builds "139" followed by eight random digits, padded with zeros.
        String tel = "139" + String.format("%08d", new Random().nextInt(100000000));
        ServerStandIn.register(tel, "123456");

        // Pausing and resuming lets the screen pick up the login made after it was built.
        controller.pause().resume();
        String nick = tel.substring(0, 3) + "****" + tel.substring(7);
        // The name becomes the masked number, so "13912345678" shows as "139****5678".
        until(() -> nick.equals(text(more, R.id.user_name)));
        // The description is the user's registration date followed by "加入".
        assertEquals(LoginHelper.getUser().getReg_date() + "加入", text(more, R.id.user_desc));
        ServerStandIn.logout();
    }

    @Test
    public void deviceVipHeaderAndBindAsksLogin() {
        // the stand-in answers unpaid: this test's own data makes the device VIP
        Map<String, String> info = new HashMap<>();
        // The values are saved under DEVICEVIP_XML before the screen is built, so they are in
        // place when the header is first filled.
        info.put(DeviceVipManager.KEY_ISVIP, "2");
        info.put(DeviceVipManager.KEY_VIP_MSG, "会员剩余30天");
        info.put(DeviceVipManager.KEY_DEVICE_NAME, "厨房的平板");
        FileManager.saveShared(XHApplication.in(), DeviceVipManager.DEVICEVIP_XML, info);

        MainMore more = Robolectric.buildActivity(MainMore.class).setup().get();
        assertEquals("厨房的平板", text(more, R.id.user_name));
        View vipRow = more.findViewById(R.id.more_group1).findViewWithTag(MainMore.VIP);
        assertEquals("我的VIP", ((TextView) vipRow.findViewById(R.id.more_item_text)).getText().toString());
        assertEquals("会员剩余30天", ((TextView) vipRow.findViewById(R.id.more_item_sub_text)).getText().toString());
        // The VIP row's parent layout holds exactly one child.
        assertEquals(1, ((LinearLayout) vipRow.findViewById(R.id.parent_layout)).getChildCount());

        vipRow.performClick();
        // With no one logged in, tapping the VIP row opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeAndRatingRows() {
        MainMore more = Robolectric.buildActivity(MainMore.class).setup().get();
        // launched is set to null first, so finding it non-null after the click shows that this
        // click set it.
        View store = more.findViewById(R.id.more_group3).findViewWithTag(MainMore.COOPERATIVE); // fls isOpen "2"
        assertEquals(View.VISIBLE, store.getVisibility());
        FLSManager.getInstance().launched = null;
        store.performClick();
        assertNotNull(FLSManager.getInstance().launched);

        more.findViewById(R.id.more_group3).findViewWithTag(MainMore.GOODCOMMENT).performClick();
        Intent market = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The rating row opens an ACTION_VIEW market details link for the app's package.
        assertEquals("market://details?id=com.galvidor.shipudaquan", market.getDataString());
    }

    @Test
    public void feedbackDotRowAndScreen() throws Exception {
        MainMore more = Robolectric.buildActivity(MainMore.class).setup().get();
        View row = more.findViewById(R.id.more_group3).findViewWithTag(MainMore.CONTACT);
        View dot = row.findViewById(R.id.tip_point);
        // The red dot starts invisible.
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // one reply to feedback, as reqMessageCount stores the server's count
        FileManager.saveShared(XHApplication.in(), "feedbackMessage", "count", "1");
        // Sending FEEDBACK_TIP_COUNT makes the row read the stored count again, and the dot
        // appears for a count of 1.
        ObserverManager.notify("FEEDBACK_TIP_COUNT", null, null);
        until(() -> dot.getVisibility() == View.VISIBLE);

        row.performClick();
        // Tapping the row hides the dot and starts Feedback.
        until(() -> dot.getVisibility() == View.INVISIBLE);
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(Feedback.class.getName(), open.getComponent().getClassName());

        Feedback feedback = Robolectric.buildActivity(Feedback.class, open).setup().get();
        // Confirming with empty content shows "请输入内容" and sends nothing.
        feedback.findViewById(R.id.mine_report_confirm).performClick();
        until(() -> ShadowToast.showedToast("请输入内容"));
        // The random suffix ties the report that ServerStandIn saw to this run.
        String content = "搜索不到凉拌菜" + new Random().nextInt(10000);
        ((EditText) feedback.findViewById(R.id.mine_report_content)).setText(content);
        feedback.findViewById(R.id.mine_report_confirm).performClick();
        until(() -> ShadowToast.showedToast("谢谢反馈"));
        assertTrue(feedback.isFinishing());
        // lastReport holds the last report's JSON, which must contain this content under
        // "content".
        until(() -> ServerStandIn.lastReport().contains("\"content\":\"" + content + "\""));
    }

    private static String text(MainMore more, int id) {
        return ((TextView) more.findViewById(id)).getText().toString();
    }
}
