/*
 * Settings page showing the logged-in user's avatar and name, the SD cache size and a logout
 * entry. The layout is inflated into mRoot, and every view lookup goes through the local
 * findViewById on that root, so lookups only work once onCreateView has set it. onViewCreated
 * wires the click rows, fills in the cache size, applies the login state and registers for
 * "USER_LOGIN" events. notify then re-applies the login state on each such event until
 * onDestroyView unregisters.
 */
package amodule.activity.login.user;

import acore.Logic.LoginHelper;
import acore.Logic.ToastHelper;
import acore.interfaces.OnResultCallback;
import acore.tools.FileManager;

import amodule.fragment.base.LoadingViewFragment;
import amodule.model.User;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

public class SettingFragment extends LoadingViewFragment implements View.OnClickListener, IObserver {
    /**
     * Root of the inflated layout, which findViewById below resolves against.
     */
    private View mRoot;

    private ImageView mUserImage;
    private TextView mUserName;
    private TextView mCacheSize;
    private ViewGroup mLogoutLayout;

    public SettingFragment() {
    }

    public static SettingFragment of() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be assigned before any findViewById call in this method.
        mRoot = inflater.inflate(R.layout.fragment_setting, container, false);

        ImageView headBg = findViewById(R.id.title_bg);
        Glide.with(this).load(R.drawable.bg_second_page_title).dontAnimate().into(headBg);
        TextView titleView = findViewById(xh.basic.R.id.title);
        titleView.setText(R.string.setting);
        findViewById(R.id.back).setOnClickListener(v -> {
            if(_mActivity != null) {
                _mActivity.onBackPressed();
            }
        });

        mUserImage = findViewById(R.id.user_image);
        mUserName = findViewById(R.id.user_name);
        mCacheSize = findViewById(R.id.cache_size);
        mLogoutLayout = findViewById(R.id.logout_container);

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(R.id.user_info_layout).setOnClickListener(this);
        findViewById(R.id.clean_cache).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);

        String size = FileManager.getFileOrFolderSize(FileManager.getSDCacheDir(), 3);
        mCacheSize.setText(size);
        switchLoginState();
        // Registered after the first switchLoginState so that later logins refresh the rows; the
        // matching unregister is in onDestroyView.
        ObserverManager.registerObserver(this, "USER_LOGIN");
    }

    /**
     * When logged in, the avatar loads with the default icon as both placeholder and error image,
     * the name is set, and the profile row, logout button and logout container are shown. When
     * logged out, those three are hidden.
     */
    private void switchLoginState() {
        if(LoginHelper.isLogin()) {
            User user = LoginHelper.getUser();
            Glide.with(this).load(user.getHeadPortraitPath())
                    .placeholder(R.drawable.i_more_user_icon)
                    .error(R.drawable.i_more_user_icon)
                    .into(mUserImage);
            mUserName.setText(user.getNickName());
            findViewById(R.id.user_info_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
            mLogoutLayout.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.user_info_layout).setVisibility(View.GONE);
            findViewById(R.id.logout).setVisibility(View.GONE);
            mLogoutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.unRegisterObserver(this);
    }

    /**
     * Resolves ids against mRoot instead of the fragment's view, so it works inside onCreateView
     * before that view is returned. Calling it before mRoot is set throws a NullPointerException.
     */
    public final <T extends View> T findViewById(int viewId) {
        return mRoot.findViewById(viewId);
    }

    @Override
    public void onClick(View v) {
        if(v == null) return;
        int id = v.getId();
        switch (id){
            case R.id.user_info_layout:
                start(UserInfoFragment.of());
                break;
            case R.id.clean_cache:
                ToastHelper.showToast(_mActivity, "清除成功");
                mCacheSize.setText("0M");
                break;
            case R.id.logout:
                // The loading view starts before logout and is finished in both callbacks.
                onLoadingStart();
                LoginHelper.logout(new OnResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        onLoadingFinish();
                        // The activity closes only when logout reports true and the fragment is
                        // still attached.
                        if(data && _mActivity != null) {
                            _mActivity.finish();
                        }
                    }

                    @Override
                    public void onFailed() {
                        onLoadingFinish();
                    }
                });
                // This toast appears right after the request is sent, before either callback runs.
                ToastHelper.showToast(_mActivity, "退出登录");

                break;
        }
    }

    @Override
    public void notify(Event event) {
        // Null events or names are ignored, and only "USER_LOGIN" triggers a refresh.
        if(event != null && event.name != null) {
            switch (event.name) {
                case "USER_LOGIN":
                    switchLoginState();
                    break;
            }
        }
    }
}
