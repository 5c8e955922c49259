/*
 * Resets a forgotten password: the user enters the SMS verification code and a new password, may
 * resend the code, and on success the hosting activity closes. The country code and phone number
 * go into arguments in `of`, and initExtraData loads them into mCountryCode and mPhoneNum, which
 * the resend and reset calls use. The resend label follows a countdown published on
 * ObserverManager under "verify_code_time". That subscription is registered in onViewCreated and
 * removed in onDestroyView.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

public class ForgetPwdFragment extends LoginBaseFragment implements IObserver {

    private View mRoot;
    TextView mSure;
    ImageView mShowPwd;
    TextView mResend;
    EditText mEditTextPwd;
    EditText mEditTextVerifyCode;
    ImageView mIconCleanVerify;
    ImageView mIconCleanPwd;

    public static ForgetPwdFragment of(String code, String phone) {
        ForgetPwdFragment fragment = new ForgetPwdFragment();
        Bundle bundle = new Bundle();
        // The keys are base-class constants, so the base initExtraData can read them back.
        bundle.putString(EXTRA_KEY_COUNTRY_CODE, code);
        bundle.putString(EXTRA_KEY_PHONE_NUM, phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must precede any click, because the resend and reset handlers read mCountryCode and
        // mPhoneNum.
        initExtraData();
        mRoot = inflater.inflate(R.layout.fragment_forget_pwd_layout, container, false);
        mSure = findViewById(R.id.next_step);
        mShowPwd = findViewById(R.id.show_pwd);
        mResend = findViewById(R.id.resend);
        mEditTextPwd = findViewById(R.id.edit_pwd);
        mEditTextVerifyCode = findViewById(R.id.edit_verify);
        mIconCleanVerify = findViewById(R.id.clean_verify);
        mIconCleanPwd = findViewById(R.id.clean_pwd);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the label from SMSHelper's current value before any notify event arrives.
        setResendTime(mResend, (int) SMSHelper.getCurrentTime());
        mEditTextVerifyCode.requestFocus();
        ToolsDevice.keyboardControl(true, _mActivity, mEditTextVerifyCode);
        findViewById(R.id.ic_back).setOnClickListener(v -> {
            ToolsDevice.keyboardControl(false, _mActivity, mEditTextVerifyCode);
            _mActivity.onBackPressed();
        });
        mEditTextPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        // Selected means the password is shown in plain text. Swapping the transformation method
        // moves the cursor, so its position is saved first and restored after. For example,
        // unselected becomes selected and switches to HideReturnsTransformationMethod.
        mShowPwd.setOnClickListener(v -> {
            int cursorPos = mEditTextPwd.getSelectionStart();
            boolean hasPwd = mShowPwd.isSelected();
            mShowPwd.setSelected(!hasPwd);
            mEditTextPwd.setTransformationMethod(!hasPwd ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());

            mEditTextPwd.getPaint().setFakeBoldText(true);
            mEditTextPwd.setSelection(cursorPos);
        });
        mResend.setOnClickListener(v -> {
            // The button is disabled while the code is requested and re-enabled only in
            // onSendFalse. A successful send leaves it disabled here.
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
        // The click does not consult the selected flag. It checks checkPwd and a non-empty trimmed
        // code directly, and returns silently if either fails.
        mSure.setOnClickListener(v -> {
            String pwd = mEditTextPwd.getText().toString().trim();
            String code = mEditTextVerifyCode.getText().toString().trim();
            if (!checkPwd(pwd) || TextUtils.isEmpty(code)) {
                return;
            }
            onLoadingStart();
            LoginHelper.resetPwd(mPhoneNum, pwd, code, new OnResultCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    onLoadingFinish();
                    ToolsDevice.keyboardControl(false, _mActivity, mEditTextPwd);
                    // The activity closes only when a user came back and the fragment is still
                    // attached. A null user leaves the screen open.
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

        mIconCleanVerify.setOnClickListener(v -> mEditTextVerifyCode.setText(""));
        mIconCleanPwd.setOnClickListener(v -> mEditTextPwd.setText(""));
        mEditTextVerifyCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLoginBtn();
                boolean visible = !TextUtils.isEmpty(mEditTextVerifyCode.getText().toString().trim());
                mIconCleanVerify.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        mEditTextPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLoginBtn();
                boolean visible = !TextUtils.isEmpty(mEditTextPwd.getText().toString().trim());
                mIconCleanPwd.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        ObserverManager.registerObserver(this, "verify_code_time");
    }

    /**
     * Selected only when both trimmed fields are non-empty. For example, a code of spaces counts
     * as empty.
     */
    private void checkLoginBtn() {
        String code = mEditTextVerifyCode.getText().toString().trim();
        String pwd = mEditTextPwd.getText().toString().trim();
        mSure.setSelected(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerObserver call in onViewCreated.
        ObserverManager.unRegisterObserver(this);
    }

    @Override
    public void notify(Event event) {
        if (event != null && event.name != null) {
            if ("verify_code_time".equals(event.name)) {
                // Integer division by 1000 truncates: for example, 59999 becomes 59. The cast
                // assumes data is a Long.
                int time = ((Long) event.data).intValue() / 1000;
                setResendTime(mResend, time);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        return (T) mRoot.findViewById(id);
    }
}
