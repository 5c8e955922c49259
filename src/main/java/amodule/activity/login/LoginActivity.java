/*
 * Entry screen for login or phone binding: the EXTRA_TYPE extra chooses whether a bind fragment or
 * a login fragment goes into fragment_container. For login, LoginHelper decides between a
 * last-WeChat-login screen and a phone-number check screen. The static isOpen flag is raised at
 * the start of onCreate and lowered in finish, so other code can tell whether this screen is
 * showing.
 */
package amodule.activity.login;

import acore.Logic.LoginHelper;

import amodule.activity.login.base.BaseActivity;
import amodule.fragment.BindPhoneNumFragment;
import amodule.fragment.CheckPhoneNumFragment;
import amodule.fragment.LastLoginFragment;
import amodule.fragment.base.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringDef;
import android.view.WindowManager;

import com.galvidor.shipudaquan.R;

import third.mobutil.SMSHelper;

public class LoginActivity extends BaseActivity {

    public static boolean isOpen = false;

    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Limits the type argument to the two constants below.
     */
    @StringDef({TYPE_LOGIN, TYPE_BIND})
    @interface Type {}

    @Type
    public static final String TYPE_LOGIN = "TYPE_LOGIN";

    @Type
    public static final String TYPE_BIND = "TYPE_BIND";

    public static void startActivity(Context context) {
        startActivity(context, TYPE_LOGIN);
    }

    public static void startActivity(Context context, @Type String type) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isOpen = true;
        super.onCreate(savedInstanceState);
        String type = TYPE_LOGIN;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extras bundle and a missing key both fall back to login.
            type = extras.getString(EXTRA_TYPE, TYPE_LOGIN);
        }
        // The keyboard opens with the screen whenever a phone-entry fragment will appear, that is,
        // for bind or for login with no previous WeChat login.
        if(TYPE_BIND.equals(type) || (TYPE_LOGIN.equals(type) && !LoginHelper.hasLastWeChatLogin())) {
            //虚拟键盘方式
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(R.layout.activity_login);
        // A type other than the two constants matches neither branch, which leaves the container
        // empty.
        if(TYPE_LOGIN.equals(type)) {
            goLogin();
        } else if(TYPE_BIND.equals(type)) {
            goBind();
        }
    }

    private void goBind() {
        // Looking up an existing fragment first avoids stacking a second root fragment when the
        // activity is recreated with its fragments restored; the same pattern is used in goLogin.
        BaseFragment bindPhoneNumFragment = findFragment(BindPhoneNumFragment.class);
        if(bindPhoneNumFragment == null) {
            loadRootFragment(R.id.fragment_container, BindPhoneNumFragment.of("bind", null));
        } else {
            showHideFragment(bindPhoneNumFragment);
        }
    }

    private void goLogin() {
        if(LoginHelper.hasLastWeChatLogin()) {
            BaseFragment lastLoginFragment = findFragment(LastLoginFragment.class);
            if(lastLoginFragment == null) {
                loadRootFragment(R.id.fragment_container, LastLoginFragment.of());
            } else {
                showHideFragment(lastLoginFragment);
            }
        } else {
            BaseFragment checkPhoneNumFragment = findFragment(CheckPhoneNumFragment.class);
            if(checkPhoneNumFragment == null) {
                loadRootFragment(R.id.fragment_container, CheckPhoneNumFragment.of());
            } else {
                showHideFragment(checkPhoneNumFragment);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SMSHelper state is released together with this screen.
        SMSHelper.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // isOpen is cleared only here, on an explicit finish.
        isOpen = false;
    }
}
