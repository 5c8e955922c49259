/*
 * Asks for the password of a phone number chosen earlier in the login flow. of() stores the
 * country code and number as fragment arguments, and onCreateView calls the base initExtraData
 * before anything else. The listeners later read the base fields mCountryCode and mPhoneNum. Views
 * are bound in onCreateView and wired in onViewCreated. The two SMS-based exits (verification-code
 * login and forgot password) move on only when the code request reports it was sent. A successful
 * loginByPass closes the activity.
 */
package amodule.fragment;

import acore.Logic.LoginHelper;
import acore.interfaces.OnResultCallback;
import acore.interfaces.override.PwdInputFilter;
import acore.interfaces.override.SimpleTextWatcher;
import acore.tools.ToolsDevice;

import amodule.fragment.base.LoginBaseFragment;
import amodule.model.User;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import third.mobutil.SMSHelper;
import third.umeng.XHClick;

/**
 * describe：密码登录
 */
public class LoginByPwdFragment extends LoginBaseFragment {
    private View mRoot;
    EditText mEditTextPwd;
    ImageView mShowPwd, mIconCleanPwd;
    TextView mForgetPwd, mVerifyCodeLogin, mLogin;

    /**
     * @param countryCode 国家
     * @param phoneNum    手机号
     */
    public static LoginByPwdFragment of(String countryCode, String phoneNum) {
        // The values go into arguments rather than constructor fields because Android rebuilds
        // fragments through the no-argument constructor, and arguments survive that.
        LoginByPwdFragment fragment = new LoginByPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_COUNTRY_CODE, countryCode);
        bundle.putString(EXTRA_KEY_PHONE_NUM, phoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before any listener is attached, so the country code and phone number are ready
        // when a button is tapped.
        initExtraData();
        mRoot = inflater.inflate(R.layout.fragment_input_pwd_layout, container, false);
        mShowPwd = findViewById(R.id.show_pwd);
        mLogin = findViewById(R.id.next_step);
        mForgetPwd = findViewById(R.id.forget_pwd);
        mVerifyCodeLogin = findViewById(R.id.verify_code_login);
        mEditTextPwd = findViewById(R.id.edit_pwd);
        mIconCleanPwd = findViewById(R.id.clean_pwd);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /***密码框部分****/
        mIconCleanPwd.setOnClickListener(v -> mEditTextPwd.setText(""));
        mEditTextPwd.requestFocus();
        // The keyboard opens on the password field as soon as the view exists.
        ToolsDevice.keyboardControl(true, _mActivity, mEditTextPwd);
        mEditTextPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces leaves the login button
                // unselected and the clear icon hidden.
                String strContent = s.toString().trim();
                mLogin.setSelected(!strContent.isEmpty());
                mIconCleanPwd.setVisibility(strContent.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        // setFilters replaces any filters set in the layout, leaving PwdInputFilter as the only
        // one.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new PwdInputFilter();
        mEditTextPwd.setFilters(filters);
        /******设置按钮部分******/
        findViewById(R.id.ic_back).setOnClickListener(v -> _mActivity.onBackPressed());
        /*****验证码登录********/
        mVerifyCodeLogin.setOnClickListener(v -> {
            // The callback is null, so only the returned boolean decides whether to navigate; when
            // it is false the user stays here.
            boolean isSend = SMSHelper.requestVerifyCode(mCountryCode, mPhoneNum, null);
            if (isSend) {
                start(LoginByVerifyCodeFragment.of(mCountryCode, mPhoneNum), SINGLETASK);
            }
        });
        /******忘记密码******/
        mForgetPwd.setOnClickListener(v -> {
            boolean isSend = SMSHelper.requestVerifyCode(mCountryCode, mPhoneNum, null);
            if (isSend) {
                start(ForgetPwdFragment.of(mCountryCode, mPhoneNum));
            }
            // Counted on every tap, even when no code was sent.
            XHClick.mapStat(_mActivity, "LoginPage", "Login_ForgetPassword", "忘记密码按钮点击次数");
        });
        /******显示密码****/
        mShowPwd.setOnClickListener(v -> {
            // Changing the transformation method resets the text and moves the cursor, so the old
            // position is restored afterwards.
            int position = mEditTextPwd.getSelectionStart();
            // The selected state of mShowPwd is the visibility flag: selected means the password
            // is shown as plain text.
            boolean b = !mShowPwd.isSelected();
            mShowPwd.setSelected(b);
            mEditTextPwd.setTransformationMethod(b ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Fake bold is applied in both modes, so the text weight doesn't change when toggling.
            mEditTextPwd.getPaint().setFakeBoldText(true);
            mEditTextPwd.setSelection(position);
        });
        /***********登录********/
        mLogin.setOnClickListener(v -> {
            // phone actually holds the trimmed password, so leading and trailing spaces are never
            // sent.
            String phone = mEditTextPwd.getText().toString().trim();
            // The selected state of the button is only visual, so taps still arrive here; an empty
            // password returns before the loading indicator starts.
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            XHClick.mapStat(_mActivity, "LoginPage", "Login_way", "手机号");
            onLoadingStart();
            LoginHelper.loginByPass(mPhoneNum, phone, new OnResultCallback<User>() {
                @Override
                public void onSuccess(User result) {
                    // The loading indicator is cleared in both callbacks, so each attempt ends its
                    // own loading state.
                    onLoadingFinish();
                    // A null user, or a fragment no longer attached to an activity, only clears
                    // the loading indicator and leaves the screen open.
                    if (result != null && _mActivity != null) {
                        //关闭输入框
                        ToolsDevice.keyboardControl(false, _mActivity, mEditTextPwd);
                        _mActivity.finish();
                    }
                }

                @Override
                public void onFailed() {
                    onLoadingFinish();
                }
            });
        });
    }

    /**
     * Same scoped, unchecked lookup as the other login fragments: it works only after mRoot is
     * inflated.
     */
    public final <T extends View> T findViewById(int id) {
        return mRoot.findViewById(id);
    }
}
