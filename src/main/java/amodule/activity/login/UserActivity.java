/*
 * Hosts the user-info screen. It reuses the login layout and loads UserInfoFragment into its
 * fragment container. startActivity passes a type string, such as USER_INFO or SETTING, which
 * initExtraData stores in mUiType.
 */
package amodule.activity.login;

import amodule.activity.login.base.BaseActivity;
import amodule.activity.login.user.UserInfoFragment;
import amodule.fragment.base.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvidor.shipudaquan.R;

public class UserActivity extends BaseActivity {
    public static final String USER_INFO = "userInfo";
    public static final String SETTING = "setting";

    public static final String EXTRA_TYPE = "type";

    private String mUiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initExtraData();
        // Loading is skipped when UserInfoFragment is already present, as after recreation with
        // restored fragments.
        BaseFragment userInfoFragment = findFragment(UserInfoFragment.class);
        if(userInfoFragment == null) {
            loadRootFragment(R.id.fragment_container, UserInfoFragment.of());
        }
    }

    private void initExtraData() {
        Intent intent = getIntent();
        if(intent != null) {
            mUiType = intent.getStringExtra(EXTRA_TYPE);
        }
    }

    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }
}
