/*
 * Shows a quick re-login screen with the avatar from the last WeChat login, a phone-login entry
 * and a WeChat-login button. Views are inflated and wired in onCreateView, and the avatar is
 * loaded in onViewCreated. Each time the fragment becomes visible, the WeChat button is shown or
 * hidden depending on an installed-app check. WeChat login runs two callbacks in a chain: the
 * WeChat authorization returns a WeChatUser, and its token and openId are then passed to
 * thirdLogin, whose result decides between the phone-binding screen and closing the activity.
 */
package amodule.fragment;

import acore.Logic.LoginHelper;
import acore.interfaces.OnResultCallback;
import acore.tools.ToolsDevice;

import amodule.fragment.base.LoginBaseFragment;
import amodule.model.User;
import amodule.model.WeChatUser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvidor.shipudaquan.R;

import plug.basic.LoadImage;

import third.umeng.XHClick;

/**
 * describe：最近登录方式
 */
public class LastLoginFragment extends LoginBaseFragment {
    /**
     * Set in onCreateView; the local findViewById reads from it, so any lookup before inflation
     * throws a NullPointerException.
     */
    private View mRoot;
    private ImageView mImageUser;

    public static LastLoginFragment of() {
        return new LastLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_last_login, container, false);
        mImageUser = findViewById(R.id.user_image);
        // Close hands control to the activity's own back handling instead of popping this fragment
        // directly.
        findViewById(R.id.close).setOnClickListener(v -> _mActivity.onBackPressed());
        findViewById(R.id.phone_login).setOnClickListener(v -> start(CheckPhoneNumFragment.of(), SINGLETASK));
        findViewById(R.id.wechat_login).setOnClickListener(v -> {
            weChatLogin();
            // Both stats events are recorded on every tap, before and regardless of the login
            // outcome.
            XHClick.mapStat(_mActivity, "LoginPage", "Login_way", "微信");
            XHClick.mapStat(_mActivity, "LoginPage", "Login_isSwitch", "是");
        });
        return mRoot;
    }

    /**
     * 微信登录
     */
    private void weChatLogin() {
        // The second login step starts only from the first callback's onSuccess, so thirdLogin
        // never runs without a WeChat token and openId.
        LoginHelper.WeChatLogin(_mActivity, new OnResultCallback<WeChatUser>() {
            @Override
            public void onSuccess(WeChatUser user) {
                LoginHelper.thirdLogin(user.getToken(), user.getOpenId(), user, new OnResultCallback<User>() {
                    @Override
                    public void onSuccess(User user1) {
                        // A result that is still a WeChatUser goes to the phone-binding screen
                        // with "thirdregist"; any other User closes the whole login activity.
                        if (user1 instanceof WeChatUser) {
                            start(BindPhoneNumFragment.of("thirdregist", (WeChatUser) user1));
                        } else {
                            _mActivity.finish();
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The i_nopic placeholder is shown while this URL loads.
        String lastWeChatImage = LoginHelper.getLastWeChatImage();
        LoadImage.loadImage(_mActivity, lastWeChatImage)
                .placeholder(R.drawable.i_nopic)
                .into(mImageUser);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // This is rechecked on every visibility change, so installing or removing the app while
        // this screen is in the background takes effect on return; a result of 0 counts as not
        // installed.
        boolean isInstalledWeChat = ToolsDevice.isAppInPhone(_mActivity, "com.tencent.mm") != 0;
        findViewById(R.id.wechat_login).setVisibility(isInstalledWeChat ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks only inside mRoot, and the cast to T is unchecked, so asking for the wrong view type
     * fails with a ClassCastException at the assignment.
     */
    public final <T extends View> T findViewById(int id) {
        return mRoot.findViewById(id);
    }
}
