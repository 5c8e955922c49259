/*
 * Entry screen for sign-in: the user types a phone number, or uses the third-party login when its
 * app is installed, and is routed to password login, registration or phone binding. onCreateView
 * inflates the layout and wires the back and third-party buttons. onViewCreated wires the number
 * field, the next step, the agreement checkbox and two document links, and onLazyInitView focuses
 * the field later. Both sign-in paths first pass checkAgreement, whose stored flag the checkbox
 * keeps in sync through LoginHelper.setAgree.
 */
package amodule.fragment;

import acore.Logic.LoginHelper;
import acore.Logic.ToastHelper;
import acore.interfaces.OnResultCallback;
import acore.interfaces.override.SimpleTextWatcher;
import acore.override.XHApplication;
import acore.tools.ToolsDevice;

import amodule.activity.WebActivity;
import amodule.fragment.base.LoginBaseFragment;
import amodule.model.User;
import amodule.model.WeChatUser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import third.mobutil.SMSHelper;
import third.umeng.XHClick;

public class CheckPhoneNumFragment extends LoginBaseFragment {

    public static final int MAX_LENGTH = 11;
    private static final String EXTRA_SHOW_LAST_PHONE = "EXTRA_SHOW_LAST_PHONE";
    private View mRoot;
    private TextView mSelectCountryCode;
    private ImageView mIconClean;
    EditText mEditPhone;
    private TextView mNextStep;
    private CheckBox checkBox;

    public static CheckPhoneNumFragment of() {
        return new CheckPhoneNumFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCountryCode = "86";
        mRoot = inflater.inflate(R.layout.fragment_input_phone_num_layout, container, false);
        mNextStep = findViewById(R.id.next_step);
        mEditPhone = findViewById(R.id.edit_phone);
        mIconClean = findViewById(R.id.clean_phone);
        mSelectCountryCode = findViewById(R.id.country_code);
        View backIcon = findViewById(R.id.ic_back);
        backIcon.setOnClickListener(v -> {
            ToolsDevice.keyboardControl(false, _mActivity, mEditPhone);
            _mActivity.onBackPressed();
        });
        // WeChat login is offered only when WeChat is installed
        boolean isWeChatInstalled = ToolsDevice.isAppInPhone(_mActivity, "com.tencent.mm") != 0;
        View otherLoginTitle = findViewById(R.id.other_login_title);
        otherLoginTitle.setVisibility(isWeChatInstalled ? View.VISIBLE : View.GONE);
        ImageView imageView = findViewById(R.id.login_wechat);
        imageView.setVisibility(isWeChatInstalled ? View.VISIBLE : View.GONE);
        // The keyboard is hidden and the agreement checked before anything starts. WeChatLogin
        // yields a WeChatUser, then thirdLogin exchanges its token and openId for an account. The
        // two mapStat calls run right after the asynchronous login is started, so they are logged
        // whatever its outcome.
        imageView.setOnClickListener(v -> {
            ToolsDevice.keyboardControl(false, _mActivity, imageView);
            if (!checkAgreement()) return;
            onLoadingStart();
            LoginHelper.WeChatLogin(_mActivity, new OnResultCallback<WeChatUser>() {
                @Override
                public void onSuccess(WeChatUser weChatUser) {
                    LoginHelper.thirdLogin(weChatUser.getToken(), weChatUser.getOpenId(), weChatUser, new OnResultCallback<User>() {
                        @Override
                        public void onSuccess(User userData) {
                            onLoadingFinish();
                            // A result that is a WeChatUser is sent to bind a phone number with
                            // tag "thirdregist". Any other User finishes the login activity.
                            if (userData instanceof WeChatUser) {
                                CheckPhoneNumFragment.this.start(BindPhoneNumFragment.of("thirdregist", (WeChatUser) userData));
                            } else {
                                ToolsDevice.keyboardControl(false, _mActivity, mEditPhone);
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
            XHClick.mapStat(_mActivity, "LoginPage", "Login_way", "微信");
            XHClick.mapStat(_mActivity, "LoginPage", "Login_isSwitch", "是");
        });
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectCountryCode.setOnClickListener(v -> {
        });
        mIconClean.setOnClickListener(v -> mEditPhone.setText(""));
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        mEditPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setVisibility(mIconClean, s.length() > 0 ? View.VISIBLE : View.GONE);
                String phone = mEditPhone.getText().toString();
                boolean isPhone = checkPhoneNum(phone);
                mNextStep.setSelected(isPhone);
            }
        });
        // setText fires the watcher added just above, so the clear icon and the button's selected
        // state match the prefilled number. Prefilling before adding the watcher would leave an
        // 11-digit number with the button unselected. setSelection puts the cursor at the end.
        final String lastPhone = LoginHelper.getLastPhoneNum();
        if (!TextUtils.isEmpty(lastPhone)) {
            mEditPhone.setText(lastPhone);
            mEditPhone.setSelection(lastPhone.length());
        }
        mNextStep.setOnClickListener(v -> {
            // The agreement is checked before the selected flag, so an unchecked agreement hides
            // the keyboard even when the number is incomplete.
            if (!checkAgreement()) {
                ToolsDevice.keyboardControl(false, _mActivity, mEditPhone);
                return;
            }
            if (mNextStep.isSelected()) {
                mPhoneNum = mEditPhone.getText().toString();
                onLoadingStart();
                // True means the number is registered, which leads to LoginByPwdFragment. False
                // requests an SMS code, and RegisterFragment opens with tag "regist" only if that
                // request returns true.
                LoginHelper.checkRegPhone(mPhoneNum, new OnResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        onLoadingFinish();
                        if (aBoolean) {
                            CheckPhoneNumFragment.this.start(LoginByPwdFragment.of(mCountryCode, mPhoneNum), SINGLETASK);
                        } else if (SMSHelper.requestVerifyCode(mCountryCode, mPhoneNum, null)) {
                            CheckPhoneNumFragment.this.start(RegisterFragment.of("regist", mCountryCode, mPhoneNum), SINGLETASK);
                        }
                    }

                    @Override
                    public void onFailed() {
                        onLoadingFinish();
                        ToastHelper.showToast(_mActivity, "请点击重试");
                    }
                });
            }
        });
        checkBox = findViewById(xh.basic.R.id.checkbox);
        // The box starts from the stored agreement flag, and every toggle writes back, so later
        // checkAgreement calls see the current choice.
        checkBox.setChecked(LoginHelper.isAgree());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> LoginHelper.setAgree(isChecked));
        findViewById(R.id.tv_agreenment).setOnClickListener(v -> {
            // The user agreement is a bundled asset page shown in WebActivity.
            Intent intent = new Intent(_mActivity, WebActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "file:///android_asset/user_agreement.html");
            _mActivity.startActivity(intent);
        });
        findViewById(R.id.tv_privacy).setOnClickListener(v -> {
            Intent intent = new Intent(_mActivity, WebActivity.class);
            // The app label is URI-encoded so non-ASCII characters survive as a query parameter.
            String appName = XHApplication.in().getPackageManager()
                    .getApplicationLabel(XHApplication.in().getApplicationInfo()).toString();
            intent.putExtra("url", "https://web.example/center/user/userPrivacy?isHasHead=2&appName=" + Uri.encode(appName));
            _mActivity.startActivity(intent);
        });
    }

    /**
     * Same rule as in the binding screen: an exact length of 11 for "86", and anything accepted
     * otherwise.
     */
    private boolean checkPhoneNum(String phone) {
        if ("86".equals(mCountryCode)) {
            return phone.length() == MAX_LENGTH;
        } else return true;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // post queues the focus and keyboard request to run after the current UI pass, once the
        // field is attached.
        mEditPhone.post(() -> {
            mEditPhone.requestFocus();
            ToolsDevice.keyboardControl(true, _mActivity, mEditPhone);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading indicator still showing when the screen returns to the foreground,
        // such as after the third-party login comes back.
        onLoadingFinish();
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        return (T) mRoot.findViewById(id);
    }
}
