/*
 * Runs the SMS-code check a user must pass before cancelling their account. The country code and
 * phone number travel in the arguments built by of(), and onAttach reads them back through
 * initExtraData. onCreateView shows the masked number. onViewCreated wires the back, next, clear
 * and resend actions and subscribes to "verify_code_time" events, which keep the resend countdown
 * current until onDestroyView unsubscribes. Pressing next posts the phone and code to the
 * SMS-check endpoint, and only a "2" reply moves on to UnregisterProtocolFragment.
 */
package amodule.activity.login.user;

import acore.Logic.ToastHelper;
import acore.interfaces.override.SimpleTextWatcher;
import acore.tools.StringManager;
import acore.tools.ToolsDevice;

import amodule.fragment.base.LoginBaseFragment;

import android.content.Context;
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

import java.util.LinkedHashMap;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import third.mobutil.SMSHelper;

/**
 * 		界面UI 说明：直接验证手机号码进行注销
 * UI 结构：
 * 1、顶部返回按钮
 * 2、验证信息说明
 * 3、输入验证码
 * 4、下一步，点击进入下一页面说明协议内容
 */

public class UnregisterVerifyFragment extends LoginBaseFragment implements IObserver {

    public static final String PHONE_NUM = "phone_num";
    private View        root;
    private TextView    mTip;
    TextView mResend;
    ImageView mIconCleanVerify;
    private EditText    mEditVerify;
    private TextView    mNextBtn;

    /**
     * The arguments are stored under the base-class extra keys, so whatever consumes them in the
     * base class sees them once the fragment attaches.
     */
    public static UnregisterVerifyFragment of (String countryCode, String phoneNum){
        UnregisterVerifyFragment unregisterVerifyFragment = new UnregisterVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_COUNTRY_CODE, countryCode);
        bundle.putString(EXTRA_KEY_PHONE_NUM, phoneNum);
        unregisterVerifyFragment.setArguments(bundle);
        return unregisterVerifyFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs in onAttach, which precedes onCreateView, so the phone fields are set before
        // the tip text is formatted from them.
        initExtraData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_unregister_verify, container, false);
        mTip = findViewById(R.id.unregister_verify_tip);
        // The tip's format placeholder receives the masked number, not the raw one.
        mTip.setText(String.format(getString(R.string.unregister_verify_tip), hidePhoneNum(mPhoneNum)));
        mResend = findViewById(R.id.resend);
        mIconCleanVerify = findViewById(R.id.clean_verify);
        mEditVerify = findViewById(R.id.edit_verify);
        mNextBtn = findViewById(R.id.next_step);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the resend label from SMSHelper's current counter before any countdown event
        // arrives.
        setResendTime(mResend, (int) SMSHelper.getCurrentTime());
        findViewById(R.id.back).setOnClickListener(v -> {
            //返回
            ToolsDevice.keyboardControl(false, _mActivity, mEditVerify);
            if (_mActivity != null) {
                _mActivity.onBackPressed();
            }
        });

        mNextBtn.setOnClickListener(v -> {
            //下一步
            ToolsDevice.keyboardControl(false, _mActivity, mEditVerify);
            String verifyCode = mEditVerify.getText().toString();
            // Only an empty string is rejected here, so a non-empty code of any length is sent to
            // the server.
            if (TextUtils.isEmpty(verifyCode)) {
                ToastHelper.showToast(_mActivity, getString(R.string.please_input_verify_code));
                return;
            }

            cancelAccount(verifyCode);
        });

        mIconCleanVerify.setOnClickListener(v -> mEditVerify.setText(""));

        mEditVerify.requestFocus();
        mEditVerify.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                // The trimmed text drives both the selected look of the next button and the
                // visibility of the clear icon.
                mNextBtn.setSelected(!code.isEmpty());
                mIconCleanVerify.setVisibility(code.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });

        mResend.setOnClickListener(v -> {
            // Disabled at once so taps can't send twice. Only a failed send re-enables it here;
            // after a success the label is refreshed by the countdown notifications.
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
        // Paired with unRegisterObserver in onDestroyView.
        ObserverManager.registerObserver(this, "verify_code_time");
    }

    /**
     * 注销账号接口
     */
    private void cancelAccount(String verifyCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("phone", mPhoneNum);
        map.put("code", verifyCode);
        final String url = StringManager.api_check_sms_code;
        ReqEncyptInternet.in().doPostEncypt(url, map, new InternetCallback(_mActivity) {
            @Override
            public void loaded(int flag, String url, Object o) {
                // Moves on only when the flag reaches REQ_OK_STRING and the reply body equals "2".
                // Any other reply does nothing in this method.
                if (flag >= ReqEncyptInternet.REQ_OK_STRING && TextUtils.equals("2", (CharSequence) o)) {
                     UnregisterVerifyFragment.this.start(UnregisterProtocolFragment.of(), SINGLETASK);
                }
            }
        });
    }

    protected String hidePhoneNum(String mPhoneNum) {
        // Masks only 11-character all-digit values, for example "13812345678" becomes
        // "138****5678". Null values, other lengths and strings with non-digits fail the check or
        // the regex and come back unchanged.
        return mPhoneNum != null && mPhoneNum.length() == 11 ? mPhoneNum.replaceAll("^(\\d{3})(\\d+)(\\d{4})$", "$1****$3") : mPhoneNum;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.unRegisterObserver(this);
    }

    @Override
    public void notify(Event event) {
        if (event == null || event.name == null) return;
        if ("verify_code_time".equals(event.name)) {
            // The event data is a Long in milliseconds, converted to whole seconds by integer
            // division: 59500 gives 59.
            int time = ((Long) event.data).intValue() / 1000;
            setResendTime(mResend, time);
        }
    }

    /**
     * Looks up views inside the inflated layout, so it only works after onCreateView has set root.
     */
    public final <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }
}
