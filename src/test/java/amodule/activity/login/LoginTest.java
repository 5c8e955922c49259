/*
 * These tests drive the login, registration, password-reset, profile and account-deletion screens
 * through Robolectric, with ServerStandIn answering their requests. Each test opens a screen with
 * open, which runs the app's own start call from a plain host activity and then builds the
 * activity that call started. The helpers type, click and text all act on the topmost fragment of
 * that activity, so a test must first wait with until for the fragment it expects. Login state is
 * checked through LoginHelper, and a test calls ServerStandIn.logout before it opens the login
 * screen again.
 */
package amodule.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.until;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import java.util.List;
import org.robolectric.android.controller.ActivityController;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.function.Consumer;

import acore.Logic.LoginHelper;
import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import amodule.activity.login.user.UnregisterProtocolFragment;
import amodule.activity.login.user.UnregisterVerifyFragment;
import amodule.fragment.ForgetPwdFragment;
import amodule.fragment.LoginByPwdFragment;
import amodule.fragment.LoginByVerifyCodeFragment;
import amodule.fragment.RegisterFragment;
import amodule.model.User;
import com.galvidor.shipudaquan.R;
import me.yokeyword.fragmentation.SupportHelper;
import testsupport.ServerStandIn;

/** The account screens as MainMore opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit creates a new instance for each test, so each test draws its own number: "137"
     * followed by nextInt(100000000) padded to eight digits, so 4521 gives "13700004521"; the
     * result always has 11 digits.
     */
    private final String tel = "137" + String.format("%08d", new Random().nextInt(100000000));

    @Before
    public void config() throws Exception {
        ServerStandIn.online();
    }

    @Test
    public void registerThenLogInByPasswordAndByCode() throws Exception {
        FragmentActivity login = open(LoginActivity::startActivity);
        type(login, R.id.edit_phone, "1370000");
        assertFalse(top(login).getView().findViewById(R.id.next_step).isSelected()); // 7 digits
        type(login, R.id.edit_phone, tel);
        // The agreement checkbox is still unticked, so next step only shows the toast waited for
        // below; the second click, after ticking, leads to RegisterFragment because the number is
        // new.
        click(login, R.id.next_step);
        until(() -> ShadowToast.showedToast("请先勾选同意下方协议"));
        click(login, xh.basic.R.id.checkbox);
        click(login, R.id.next_step);
        until(() -> top(login) instanceof RegisterFragment);
        // smsCode returns the code ServerStandIn issued for this number, so the test can type the
        // real code.
        type(login, R.id.edit_verify, ServerStandIn.smsCode(tel));
        type(login, R.id.edit_pwd, "abc12"); // a 5-character password is not sent
        click(login, R.id.next_step);
        // The short password gives no toast or screen change to wait for, so the test sleeps,
        // drains the main looper, and then checks that the screen is still open and no one is
        // logged in.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing() || LoginHelper.isLogin());
        type(login, R.id.edit_pwd, "abc123");
        click(login, R.id.next_step);
        // until polls until a successful registration finishes the login activity.
        until(login::isFinishing);
        assertEquals(tel, LoginHelper.getUser().getTel());
        ServerStandIn.logout();

        // the last phone is filled in: a known number goes to the password
        FragmentActivity byPwd = open(LoginActivity::startActivity);
        // No number is typed here; next step relies on the number that is already filled in.
        click(byPwd, R.id.next_step);
        until(() -> top(byPwd) instanceof LoginByPwdFragment);
        type(byPwd, R.id.edit_pwd, "abc123");
        click(byPwd, R.id.next_step);
        until(byPwd::isFinishing);
        assertEquals(tel, LoginHelper.getUser().getTel());
        ServerStandIn.logout();
        SharedPreferences loginStat = XHApplication.in().getSharedPreferences("userloginstat", Context.MODE_PRIVATE);
        loginStat.edit().clear().commit(); // the day's first login is counted again

        FragmentActivity byCode = open(LoginActivity::startActivity);
        click(byCode, R.id.next_step);
        until(() -> top(byCode) instanceof LoginByPwdFragment);
        // Switches from the password page to login by code for the same number.
        click(byCode, R.id.verify_code_login);
        until(() -> top(byCode) instanceof LoginByVerifyCodeFragment);
        TextView resend = top(byCode).getView().findViewById(R.id.resend);
        // Right after entering the code page, resend is disabled and shows a countdown ending in
        // "秒后重新发送".
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("秒后重新发送"));
        String code = ServerStandIn.smsCode(tel);
        // The wrong code is chosen so it can never equal the real one: "0000", or "0001" when the
        // real code is "0000".
        type(byCode, R.id.edit_verify, code.equals("0000") ? "0001" : "0000");
        click(byCode, R.id.next_step);
        until(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(byCode.isFinishing() || LoginHelper.isLogin());
        type(byCode, R.id.edit_verify, code);
        click(byCode, R.id.next_step);
        until(byCode::isFinishing);
        assertEquals(tel, LoginHelper.getUser().getTel());
        // Because the stats preference was cleared above, only this login can have stored today's
        // date, formatted as yyyyMMdd, under the user's id.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), loginStat.getString(LoginHelper.getUser().getId(), ""));
    }

    @Test
    public void forgotPasswordSetsNewOne() throws Exception {
        // The account is registered and logged out directly through ServerStandIn, so the login
        // screen starts with a known number.
        ServerStandIn.register(tel, "abc123");
        ServerStandIn.logout();
        FragmentActivity login = open(LoginActivity::startActivity);
        click(login, xh.basic.R.id.checkbox);
        click(login, R.id.next_step);
        until(() -> top(login) instanceof LoginByPwdFragment);
        click(login, R.id.forget_pwd);
        until(() -> top(login) instanceof ForgetPwdFragment);
        type(login, R.id.edit_verify, ServerStandIn.smsCode(tel));
        type(login, R.id.edit_pwd, "new456");
        click(login, R.id.next_step);
        until(login::isFinishing);
        ServerStandIn.logout();

        // The one-element array lets the callback from result record the outcome; null means no
        // answer yet, so until waits for either answer.
        Boolean[] old = {null};
        LoginHelper.loginByPass(tel, "abc123", result(old));
        until(() -> old[0] != null);
        // The old password must be refused once the reset has gone through.
        assertFalse(old[0]);
        // No callback is passed here; success is read from LoginHelper.isLogin instead.
        LoginHelper.loginByPass(tel, "new456", null);
        until(LoginHelper::isLogin);
    }

    @Test
    public void profileShowsUserChangesSexAndLogsOut() throws Exception {
        ServerStandIn.register(tel, "abc123");
        FragmentActivity user = open(host -> UserActivity.startActivity(host, UserActivity.USER_INFO));
        // Keeps the first three and last four digits, so "13712345678" becomes "137****5678".
        String masked = tel.substring(0, 3) + "****" + tel.substring(7);
        // The profile rows fill in after the screen opens, so the test waits for the phone row
        // before reading the other rows.
        until(() -> masked.equals(text(user, R.id.user_phonenum)));
        assertEquals(LoginHelper.getUser().getId(), text(user, R.id.user_id));
        assertEquals(masked, text(user, R.id.user_name));
        assertEquals("未设置", text(user, R.id.user_sex));

        click(user, R.id.user_sex_layout);
        dialogButton("女").performClick();
        until(() -> "女".equals(text(user, R.id.user_sex)));
        // Picking 女 in the dialog saves sex "3" on the stored user.
        assertEquals("3", LoginHelper.getUser().getSex());

        // the avatar: a picture from the album, uploaded, then set on the user
        shadowOf(XHApplication.in()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permissions are granted first; the image row then offers the album in a dialog.
        click(user, R.id.user_image_layout);
        dialogButton("从相册选择").performClick();
        // Choosing the album starts an ACTION_PICK activity for a result; the test takes that
        // intent so it can answer it.
        Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(XHApplication.in().getCacheDir(), "picked.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Returning RESULT_OK with the file Uri of a three-byte picture starts the upload; the
        // test then waits until the user has a head portrait path.
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> !TextUtils.isEmpty(LoginHelper.getUser().getHeadPortraitPath()));

        click(user, R.id.logout);
        until(user::isFinishing);
        assertFalse(LoginHelper.isLogin());
        // Logging out leaves the "UserInfo" preferences empty.
        assertTrue(XHApplication.in().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void deleteAccountThenItsLoginFails() throws Exception {
        ServerStandIn.register(tel, "abc123");
        FragmentActivity user = open(host -> UserActivity.startActivity(host, UserActivity.USER_INFO));
        // Waiting for the id row ensures the profile has loaded before the unregister row is
        // clicked.
        until(() -> !text(user, R.id.user_id).isEmpty());
        click(user, R.id.unregister_account);
        String masked = tel.substring(0, 3) + "****" + tel.substring(7);
        // The getView check keeps the poll from reading text1 before the new top fragment has a
        // view; the first unregister page names the masked number.
        until(() -> top(user).getView() != null && text(user, R.id.text1).contains(masked));
        click(user, R.id.next_btn);
        until(() -> top(user) instanceof UnregisterVerifyFragment);
        type(user, R.id.edit_verify, ServerStandIn.smsCode(tel));
        click(user, R.id.next_step);
        until(() -> top(user) instanceof UnregisterProtocolFragment);
        // On the protocol page, next opens an AlertDialog, and its positive button confirms the
        // deletion.
        click(user, R.id.next_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(user::isFinishing);
        assertFalse(LoginHelper.isLogin());

        Boolean[] login = {null};
        LoginHelper.loginByPass(tel, "abc123", result(login));
        until(() -> login[0] != null);
        // After deletion, the old password no longer logs in.
        assertFalse(login[0]);
    }

    /**
     * Returns a callback that writes true on success and false on failure into ok[0], which
     * callers poll until it is no longer null.
     */
    private static OnResultCallback<User> result(Boolean[] ok) {
        return new OnResultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                ok[0] = true;
            }

            @Override
            public void onFailed() {
                ok[0] = false;
            }
        };
    }

    /** Runs the app's own start call from a plain activity, then builds the activity it asked for. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Ends the screens a test opened, so their observers don't hear the next test's events. */
    @After
    public void close() {
        // Runs pause, stop and destroy in that order, the reverse of setup, for every screen the
        // test opened.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    /**
     * Builds and sets up a bare Activity, passes it to start (for example
     * LoginActivity::startActivity), reads the intent that start launched, loads the class named
     * by its component, and builds that activity with the same intent so its extras arrive; the
     * controller is kept for close, and the cast requires a FragmentActivity.
     */
    private FragmentActivity open(Consumer<Activity> start) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return (FragmentActivity) controller.get();
    }

    /**
     * Searches the latest dialog's view tree for views showing the given text and returns the
     * first one; it throws if nothing matches.
     */
    private static View dialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * All of the helpers below act on this fragment, which is the top of the activity's support
     * fragment stack.
     */
    private static Fragment top(FragmentActivity activity) {
        return (Fragment) SupportHelper.getTopFragment(activity.getSupportFragmentManager());
    }

    /**
     * Only sets the text, with no click and no looper idle afterwards.
     */
    private static void type(FragmentActivity activity, int id, String text) {
        ((TextView) top(activity).getView().findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs the work it posted before the test goes on.
     */
    private static void click(FragmentActivity activity, int id) {
        top(activity).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) top(activity).getView().findViewById(id)).getText().toString();
    }
}
