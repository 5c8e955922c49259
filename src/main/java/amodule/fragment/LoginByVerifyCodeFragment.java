/*
 * Handles the SMS verification-code step of phone login, including a resend countdown driven by
 * observer events. The countdown is first drawn from SMSHelper's current time. After that,
 * "verify_code_time" events carrying milliseconds update it through notify. The observer is
 * registered at the end of onViewCreated and removed in onDestroyView, so events only reach a live
 * view. Submitting calls loginByCode with the number from the fragment arguments and closes the
 * activity when a user comes back.
 */
package amodule.fragment;

import acore.Logic.LoginHelper;
import acore.interfaces.OnResultCallback;
import acore.interfaces.override.SimpleTextWatcher;
import acore.tools.ToolsDevice;

import amodule.fragment.base.LoginBaseFragment;
import amodule.model.User;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import third.mobutil.SMSHelper;
import third.umeng.XHClick;

/**
 * describe：验证码登录
 */
public class LoginByVerifyCodeFragment extends LoginBaseFragment implements IObserver {
    private View mRoot;
    EditText mEditTextVerifyCode;
    ImageView mIconCleanVerify;
    TextView mSure, mResend, mPwdLogin;

    /**
     * @param countryCode 国家
     * @param mPhoneNum   手机号
     */
    public static LoginByVerifyCodeFragment of(String countryCode, String mPhoneNum) {
        LoginByVerifyCodeFragment fragment = new LoginByVerifyCodeFragment();
        Bundle bundle = new Bundle();
        // Stored as arguments so the fragment can be recreated; initExtraData in onCreateView
        // reads them back into the base fields.
        bundle.putString(EXTRA_KEY_COUNTRY_CODE, countryCode);
        bundle.putString(EXTRA_KEY_PHONE_NUM, mPhoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initExtraData();
        mRoot = inflater.inflate(R.layout.fragment_input_verify_code_layout, container, false);
        mSure = findViewById(R.id.next_step);
        mResend = findViewById(R.id.resend);
        mPwdLogin = findViewById(R.id.pwd_login);
        mEditTextVerifyCode = findViewById(R.id.edit_verify);
        findViewById(R.id.ic_back).setOnClickListener(v -> {
            // The keyboard is hidden first so it doesn't stay open over the previous screen after
            // going back.
            ToolsDevice.keyboardControl(false, _mActivity, mEditTextVerifyCode);
            _mActivity.onBackPressed();
        });
        mIconCleanVerify = findViewById(R.id.clean_verify);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the countdown immediately instead of leaving the resend button unset until the
        // first timer event arrives.
        setResendTime(mResend, (int) SMSHelper.getCurrentTime());
        /*****验证码框*****/
        mIconCleanVerify.setOnClickListener(v -> mEditTextVerifyCode.setText(""));
        mEditTextVerifyCode.requestFocus();
        mEditTextVerifyCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed as on the password screen: whitespace-only input keeps the submit button
                // unselected and the clear icon hidden.
                String strContent = s.toString().trim();
                mSure.setSelected(!strContent.isEmpty());
                mIconCleanVerify.setVisibility(strContent.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        /******密码登录********/
        mPwdLogin.setOnClickListener(v -> start(LoginByPwdFragment.of(mCountryCode, mPhoneNum), SINGLETASK));
        /******重新发******/
        mResend.setOnClickListener(v -> {
            // Disabled at once so repeated taps can't send several requests; only onSendFalse
            // re-enables it here, and a successful send leaves it disabled.
            mResend.setEnabled(false);
            SMSHelper.requestVerifyCode(mCountryCode, mPhoneNum, new SMSHelper.SMSSendCallback() {
                @Override
                public void onSendSuccess() {

                }

                @Override
                public void onSendFalse() {
                    mResend.setEnabled(true);
                }
            });
        });
        /*****登录*****/
        mSure.setOnClickListener(v -> {
            // phone holds the trimmed verification code, not a phone number.
            String phone = mEditTextVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            XHClick.mapStat(_mActivity, "LoginPage", "Login_way", "手机号");
            onLoadingStart();
            LoginHelper.loginByCode(mPhoneNum, phone, new OnResultCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    onLoadingFinish();
                    //关闭输入框
                    ToolsDevice.keyboardControl(false, _mActivity, mEditTextVerifyCode);
                    if (user != null && _mActivity != null) {
                        _mActivity.finish();
                    }
                }

                @Override
                public void onFailed() {
                    onLoadingFinish();
                }
            });
        });
        // Registered last, after mResend and its listener exist, so an early event has a view to
        // update; the name must match the case in notify.
        ObserverManager.registerObserver(LoginByVerifyCodeFragment.this, "verify_code_time");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated: a recreated view registers again, and a
        // destroyed view gets no more countdown updates.
        ObserverManager.unRegisterObserver(LoginByVerifyCodeFragment.this);
    }

    @Override
    public void notify(Event event) {
        // Events without a name are ignored, so the switch never receives null.
        if (event == null || event.name == null) {
            return;
        }
        switch (event.name) {
            case "verify_code_time":
                // data must be a Long of milliseconds, or the cast throws; integer division
                // truncates, for example 45999 ms gives 45 seconds.
                int second = ((Long) event.data).intValue() / 1000;
                setResendTime(mResend, second);
                break;
        }
    }

    /**
     * Lookup scoped to mRoot with an unchecked cast; call it only after onCreateView has inflated
     * the layout.
     */
    public final <T extends View> T findViewById(int id) {
        return mRoot.findViewById(id);
    }
}
