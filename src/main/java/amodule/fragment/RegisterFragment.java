/*
 * Drives the phone verification screen used for plain registration, phone binding and third-party
 * sign-up, and picks the request by the "from" argument. of() packs the mode, country code, phone
 * number and an optional WeChatUser into the arguments. onCreateView reads them through
 * initExtraData and inflates the layout, and onViewCreated wires the listeners and registers for
 * "verify_code_time" countdown events, which onDestroyView unregisters. The next-step and skip
 * buttons both end in nextStep(), which validates input unless checkCode was switched to "1",
 * shows the loading view and sends the matching LoginHelper call.
 */
package amodule.fragment;

import acore.Logic.LoginHelper;
import acore.interfaces.OnResultCallback;
import acore.interfaces.override.AutoSeparateTextWatcher;
import acore.interfaces.override.SimpleTextWatcher;
import acore.tools.ToolsDevice;

import amodule.fragment.base.LoginBaseFragment;
import amodule.model.User;
import amodule.model.WeChatUser;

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

import java.util.LinkedHashMap;

import third.mobutil.SMSHelper;
import third.umeng.XHClick;

/**
 * 描述：注册、绑定手机号页面
 */
public class RegisterFragment extends LoginBaseFragment implements IObserver {
    /**
     * Values for the "from" argument; nextStep() compares fromType against each one to choose
     * bindPhone, register or thirdRegister.
     */
    public static final String THRID_REGIST = "thirdregist";//第三方注册、登录
    public static final String REGIST = "regist";//普通注册
    public static final String BIND = "bind";//绑定电话
    public static final String EXTRA_KEY_WX_USER = "EXTRA_KEY_WX_USER";
    public static final String EXTRA_KEY_FROM = "from";
    @interface FromType {

    }

    private View mRoot;
    ImageView mShowPwd;
    TextView mLogin;//下一步按钮
    TextView mResend;//重新发送
    EditText mEditTextPwd;//密码输入框
    EditText mEditTextVerifyCode;//验证码输入框
    TextView mTextPhoneNum;//输入的手机号
    ImageView mIconCleanVerify;//清除验证码图标
    ImageView mIconCleanPwd;//清除密码图标
    TextView mSkip;
    private String fromType;
    private WeChatUser mWeChatUser;
    /**
     * "2" makes nextStep() require a valid password and a non-empty code and send tel, pass and
     * code. The skip button switches it to "1" for the rest of this fragment's life, which drops
     * those checks and fields.
     */
    private String checkCode = "2";

    public static RegisterFragment of(String fromType, String countryCode, String phoneNum) {
        return of(fromType, countryCode, phoneNum, null);
    }

    /**
     * The WeChat user is stored only when non-null, and in THRID_REGIST mode nextStep() reads its
     * fields, so that mode needs this overload with a real user.
     */
    public static RegisterFragment of(String fromType, String countryCode, String phoneNum, WeChatUser mWeChatUser) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_FROM, fromType);
        bundle.putString(EXTRA_KEY_COUNTRY_CODE, countryCode);
        bundle.putString(EXTRA_KEY_PHONE_NUM, phoneNum);
        if (mWeChatUser != null) {
            bundle.putSerializable(EXTRA_KEY_WX_USER, mWeChatUser);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the view setup: it fills fromType and mWeChatUser and, through the
        // parent, mCountryCode and mPhoneNum, which onViewCreated uses for the displayed number
        // and the resend request.
        initExtraData();
        mRoot = inflater.inflate(R.layout.fragment_registe_layout, container, false);
        // The local findViewById resolves against mRoot, so these lookups work only after the
        // inflate above assigns it.
        mShowPwd = findViewById(R.id.show_pwd);
        mLogin = findViewById(R.id.next_step);
        mResend = findViewById(R.id.resend);
        mEditTextPwd = findViewById(R.id.edit_pwd);
        mEditTextVerifyCode = findViewById(R.id.edit_verify);
        mTextPhoneNum = findViewById(R.id.phone_num);
        mIconCleanVerify = findViewById(R.id.clean_verify);
        mIconCleanPwd = findViewById(R.id.clean_pwd);
        mSkip = findViewById(R.id.skip);
        return mRoot;
    }

    @Override
    protected void initExtraData() {
        super.initExtraData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getString(EXTRA_KEY_FROM);
            mWeChatUser = (WeChatUser) bundle.getSerializable(EXTRA_KEY_WX_USER);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        findViewById(R.id.ic_back).setOnClickListener(v -> {
            ToolsDevice.keyboardControl(false,_mActivity,mEditTextVerifyCode);
            _mActivity.onBackPressed();
        });
        //按当前剩余倒计时设置重新发送按钮
        setResendTime(mResend, (int) SMSHelper.getCurrentTime());

        // Joins "+", the country code and the number, then passes group sizes 3, 3, 4, 4 and a
        // space separator to handleText for display; mPhoneNum itself stays unformatted for
        // requests.
        String phoneNum = "+" + mCountryCode + mPhoneNum;
        mTextPhoneNum.setText(AutoSeparateTextWatcher.handleText(phoneNum, new int[]{3, 3, 4, 4}, ' '));

        mEditTextVerifyCode.requestFocus();
        ToolsDevice.keyboardControl(true,_mActivity,mEditTextVerifyCode);

        mShowPwd.setOnClickListener(v -> {
            // The cursor position is saved first and restored at the end because swapping the
            // transformation method moves the cursor. The selected state of mShowPwd tracks
            // whether the password is shown as plain text.
            int cursorIndex = mEditTextPwd.getSelectionStart();
            boolean isSelected = !mShowPwd.isSelected();
            mShowPwd.setSelected(isSelected);
            mEditTextPwd.setTransformationMethod(isSelected ? HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance());
            mEditTextPwd.getPaint().setFakeBoldText(true);
            mEditTextPwd.setSelection(cursorIndex);
        });

        // The button is disabled before the request so it cannot be tapped twice. Here only
        // onSendFalse re-enables it; otherwise it stays off until a notify() event gives
        // setResendTime a time of 0 or less.
        mResend.setOnClickListener(view2 -> {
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
            // In third-party mode the skip button appears only after the user has asked for a code
            // again.
            if (THRID_REGIST.equals(fromType))
                mSkip.setVisibility(View.VISIBLE);
        });

        mSkip.setOnClickListener(view3 -> {
            checkCode = "1";
            nextStep();
        });

        mLogin.setOnClickListener(view4 -> nextStep());

        mIconCleanVerify.setOnClickListener(view5 -> mEditTextVerifyCode.setText(""));

        mIconCleanPwd.setOnClickListener(view6 -> mEditTextPwd.setText(""));

        // Both watchers recompute the button look from both fields and show a clear icon only
        // while the trimmed text is non-empty, so a field holding only spaces counts as empty.
        mEditTextVerifyCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkLoginBtn();

                String verifyText = mEditTextVerifyCode.getText().toString().trim();
                boolean showCleanVerify = !TextUtils.isEmpty(verifyText);
                mIconCleanVerify.setVisibility(showCleanVerify ? View.VISIBLE : View.GONE);
            }
        });

        mEditTextPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkLoginBtn();

                String pwdText = mEditTextPwd.getText().toString().trim();
                boolean showCleanPwd = !TextUtils.isEmpty(pwdText);
                mIconCleanPwd.setVisibility(showCleanPwd ? View.VISIBLE : View.GONE);
            }
        });

        // Pairs with the unregister in onDestroyView; matching events arrive in notify().
        ObserverManager.registerObserver(this, "verify_code_time");
    }

    /**
     * Example: with checkCode "2", password "abc123" and code "", it returns at once and shows no
     * message. After skip sets "1", empty fields go straight through to the request.
     */
    private void nextStep() {
        String pwd = mEditTextPwd.getText().toString().trim();
        String verify = mEditTextVerifyCode.getText().toString().trim();
        if ("2".equals(checkCode) && (!checkPwd(pwd) || TextUtils.isEmpty(verify)))
            return;
        onLoadingStart();
        // onLoadingFinish runs on both outcomes, so the loading view started above is always
        // removed. On success the activity is finished only when a User and the host activity are
        // both present.
        OnResultCallback callback = new OnResultCallback<User>() {

            @Override
            public void onSuccess(User t) {
                onLoadingFinish();
                if (BIND.equals(fromType)) {//绑定
                    XHClick.mapStat(_mActivity, "BindingPhoneNumber", "isBindingSuccess", "绑定成功");
                }
                ToolsDevice.keyboardControl(false,_mActivity,mEditTextVerifyCode);

                if (t == null || _mActivity == null)
                    return;
                _mActivity.finish();
            }

            @Override
            public void onFailed() {
                onLoadingFinish();
                if (BIND.equals(fromType)) {//绑定
                    XHClick.mapStat(_mActivity, "BindingPhoneNumber", "isBindingSuccess", "绑定失败");
                }
            }
        };

        if (BIND.equals(fromType)) {
            LoginHelper.bindPhone(mPhoneNum, mCountryCode, pwd, verify, callback);
        } else if (REGIST.equals(fromType)) {
            LoginHelper.register(mPhoneNum, mCountryCode, pwd, verify, callback);
        } else if (THRID_REGIST.equals(fromType)) {
            // LinkedHashMap keeps insertion order, so the parameters reach thirdRegister in the
            // order they are put here; phone, password and code are added only when checkCode is
            // "2".
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("token", mWeChatUser.getToken());
            map.put("openId", mWeChatUser.getOpenId());
            map.put("type", mWeChatUser.getType());

            map.put("nickName", mWeChatUser.getWeCahtNickName());
            map.put("headPortraitImage", mWeChatUser.getWeChatHeadPortraitImage());
            map.put("sex", mWeChatUser.getWeChatSex());
            map.put("unionid",mWeChatUser.getUnionid());

            map.put("checkCode", checkCode);
            if ("2".equals(checkCode)) {
                map.put("tel", mPhoneNum);
                map.put("pass", pwd);
                map.put("code", verify);
            }
            LoginHelper.thirdRegister(map, callback);
        }
    }

    /**
     * Sets the selected state rather than the enabled state, so the button looks active only when
     * both trimmed fields hold text but stays tappable either way; nextStep() does the real
     * validation.
     */
    private void checkLoginBtn() {
        String verifyText = mEditTextVerifyCode.getText().toString().trim();
        String pwdText = mEditTextPwd.getText().toString().trim();
        boolean isLoginBtnEnabled = !TextUtils.isEmpty(verifyText) && !TextUtils.isEmpty(pwdText);
        mLogin.setSelected(isLoginBtnEnabled);
    }

    /**
     * Shadows the Fragment lookup with one on the inflated root, so calling it before onCreateView
     * sets mRoot throws a NullPointerException.
     */
    public final <T extends View> T findViewById(int id) {
        return mRoot.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here so the observer no longer receives countdown updates once its views
        // are gone.
        ObserverManager.unRegisterObserver(this);
    }

    @Override
    public void notify(Event event) {
        // event.data must be a Long, or the cast throws ClassCastException. It is divided by 1000
        // with integer division, so 59500 becomes 59 and 999 becomes 0, which re-enables resend.
        if (event != null && event.name != null && "verify_code_time".equals(event.name)) {
            int time = ((Long) event.data).intValue() / 1000;
            setResendTime(mResend, time);
        }
    }
}
