/*
 * Runs the popout queue end to end under Robolectric against ServerStandIn. Before each test the
 * three static fields that keep a process's queue and update config are nulled by reflection and
 * the first-launch flag is set to false; queue() then switches one config key on, reloads config,
 * opens the home page and drains the main looper. Each test drives the dialog or ad view that
 * should appear and checks what it starts, and the last one switches nothing on and expects
 * nothing to show.
 */
package acore.Logic.popout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;
import static testsupport.Wait.value;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import acore.Logic.popout.process.UpdateProcess;
import acore.Logic.popout.view.XHADView;
import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.FileManager;
import amodule.activity.CaiDanDish;
import amodule.activity.DishDetail;
import amodule.activity.main.Main;
import amodule.activity.main.MainHomePageNew;
import com.download.acore.NotificationClick;
import com.galvidor.shipudaquan.R;
import com.garretix.popoutlib.PopoutHelper;
import testsupport.ServerStandIn;

/** The popout queue over the stand-in's online config; each test switches one key on (conf/set) and off again. */
@RunWith(RobolectricTestRunner.class)
public class PopoutTest {
    /**
     * The query last switched on, which switchOff sends back with =1; null when the test switched
     * nothing.
     */
    private String switched;

    @Before
    public void newProcess() throws Exception {
        ServerStandIn.start();
        // the queue runs once a process and the update config is kept for the process
        for (Object[] f : new Object[][]{{PopoutManager.class, "instance"}, {PopoutHelper.class, "instance"}, {UpdateProcess.class, "updateModel"}}) {
            // Nulling these statics makes the next getInstance build fresh objects, so a queue
            // finished in an earlier test runs again.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        FileManager.saveShared(XHApplication.in(), "appInfo", "once", "false"); // not the first launch
    }

    @After
    public void switchOff() throws Exception {
        // String.replace changes every "=2", so key=update&force=2 is sent back as
        // key=update&force=1.
        if (switched != null) conf(switched.replace("=2", "=1"));
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        Activity act = queue("key=update&isShow=2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你已经错过1个版本了哦！当前版本修改内容：", text(dialog, R.id.vs_title));
        dialog.findViewById(R.id.vs_true_button).performClick();
        // find returns null when no such text is on screen, so the network prompt is optional
        // here.
        TextView carryOn = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"); // not on wifi
        if (carryOn != null) carryOn.performClick();
        // The install intent is read from the home activity, since queue registers it as the
        // current activity.
        Intent install = value(() -> shadowOf(act).getNextStartedActivity());
        assertInstall(install);
        // The downloaded apk is read whole from the SD cache dir and compared with the expected
        // body as UTF-8 text.
        File apk = new File(FileManager.getSDCacheDir(), "recipes_1.0.1.apk");
        assertEquals("PK\3\4 app update stand-in", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Replays the notification's content intent by building NotificationClick with it; that
        // activity must start the same install intent.
        Intent click = shadowOf(done.contentIntent).getSavedIntent();
        NotificationClick tap = Robolectric.buildActivity(NotificationClick.class, click).setup().get();
        assertInstall(shadowOf(tap).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        queue("key=update&force=2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题\n首页加载更快", text(dialog, R.id.vs_must_up_message));
        // force=2 switches on the forced variant, whose dialog must stay showing after back is
        // pressed.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fullScreenShowsImageAndOpensLink() throws Exception {
        Activity act = queue("key=fullScreen&isShow=2");
        // The ad view is searched in the home activity's decor view, since the full-screen ad is
        // added to the window rather than shown as a dialog.
        XHADView ad = value(() -> find(act.getWindow().getDecorView(), XHADView.class));
        ImageView image = find(ad, ImageView.class);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        // Clicking the image must both detach the ad view and open the configured dish, code 101.
        assertNull(ad.getParent());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DishDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("code"));
    }

    @Test
    public void guideOpensItsTarget() throws Exception {
        Activity act = queue("key=diversion&isShow=2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新菜单上线", text(dialog, R.id.dialog_title));
        dialog.findViewById(R.id.dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CaiDanDish.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("code"));
    }

    @Test
    public void ratingOpensTheMarket() throws Exception {
        Activity act = queue("key=goodComment&isShow=2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("喜欢这个应用吗？", text(dialog, R.id.dialog_title));
        dialog.findViewById(R.id.dialog_sure).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The expected market URI is built from the running package name, so the check holds under
        // any application id.
        assertEquals("market://details?id=" + act.getPackageName(), next.getDataString());
    }

    @Test
    public void noneShowsWhileTheKeysSayNo() throws Exception {
        Activity act = queue(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was created or it is not showing; both count as nothing shown.
        assertTrue(dialog == null || !dialog.isShowing());
        assertNull(find(act.getWindow().getDecorView(), XHADView.class));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /**
     * Switches the key on, loads the config, opens the home page and starts the queue as the page does; the page.
     * Main stays uncreated here (its tab host doesn't start under Robolectric): it only stands for the running Main.
     */
    private Activity queue(String on) throws Exception {
        // The assignment inside the call records the query for switchOff only when one is switched
        // on.
        if (on != null) conf(switched = on);
        ServerStandIn.loadConfig();
        Main.allMain = Robolectric.buildActivity(Main.class).get();
        // setup() takes the home page through create, start and resume, which may itself start
        // activities.
        Activity home = Robolectric.buildActivity(MainHomePageNew.class).setup().get();
        // what XHApplication's resume callback does; it registers once a JVM (static mMobInited), not in a later test's app
        XHActivityManager.getInstance().setCurrentActivity(home);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        PopoutManager.getInstance().start();
        // Running the posted main-thread work lets the queue show its popout before queue returns.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void conf(String query) throws Exception {
        // Opening the stream sends the request; reading it to the end ensures the server has
        // handled it before the config is loaded.
        try (InputStream in = new URL("https://api.config.example/conf/set?" + query).openStream()) {
            while (in.read() != -1) ;
        }
    }

    private static void assertInstall(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk must be shared through the app's FileProvider authority rather than a plain file
        // URI.
        assertEquals("com.galvidor.shipudaquan.fileprovider", install.getData().getAuthority());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
