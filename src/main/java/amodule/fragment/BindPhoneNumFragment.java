/*
 * Collects a phone number to bind to a third-party account. Once the server says the number is
 * unregistered and an SMS code request succeeds, it hands off to RegisterFragment. The factory
 * `of` stores the origin tag and the WeChatUser in the arguments, and initExtraData reads them
 * back before the layout is inflated. The next button's selected state is the gate: the text
 * watcher sets it through checkPhoneNum, and the click handler does nothing unless it is selected.
 */
package amodule.fragment;

import acore.Logic.LoginHelper;
import acore.Logic.ToastHelper;
import acore.interfaces.OnResultCallback;
import acore.interfaces.override.SimpleTextWatcher;
import acore.override.XHApplication;
import acore.tools.ToolsDevice;

import amodule.fragment.base.LoginBaseFragment;
import amodule.model.WeChatUser;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import third.mobutil.SMSHelper;
import third.umeng.XHClick;

public class BindPhoneNumFragment extends LoginBaseFragment {

    public static final String EXTRA_KEY_WX_USER = "EXTRA_KEY_WX_USER";
    public static final int MAX_LENGTH = 11;
    private View mRoot;
    private TextView mSelectCountryCode;
    private ImageView mIconClean;
    private EditText mEditPhone;
    private TextView mNextStep;
    String mFromType;
    WeChatUser mWeChatUser;

    /**
     * Values travel in the arguments bundle rather than constructor fields, so they are still
     * there when the fragment is recreated. The "from" key here must match the one read in
     * initExtraData.
     */
    public static BindPhoneNumFragment of(String from, WeChatUser user) {
        BindPhoneNumFragment fragment = new BindPhoneNumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putSerializable(EXTRA_KEY_WX_USER, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so mFromType and mWeChatUser are filled before any listener can
        // read them. The country code is fixed at "86", which makes checkPhoneNum demand exactly
        // MAX_LENGTH characters.
        initExtraData();
        mCountryCode = "86";
        mRoot = inflater.inflate(R.layout.fragment_bind_phone_num_layout, container, false);
        mNextStep = findViewById(R.id.next_step);
        mEditPhone = findViewById(R.id.edit_phone);
        mIconClean = findViewById(R.id.clean_phone);
        mSelectCountryCode = findViewById(R.id.country_code);
        View backIcon = findViewById(R.id.ic_back);
        // The soft keyboard is hidden before popping, so it does not stay open over the previous
        // screen.
        backIcon.setOnClickListener(v -> {
            ToolsDevice.keyboardControl(false, _mActivity, mEditPhone);
            _mActivity.onBackPressed();
        });
        return mRoot;
    }

    @Override
    protected void initExtraData() {
        super.initExtraData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromType = bundle.getString("from");
            // Without arguments both fields stay null and are passed on as null to
            // RegisterFragment.
            mWeChatUser = (WeChatUser) bundle.getSerializable(EXTRA_KEY_WX_USER);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectCountryCode.setOnClickListener(v -> {
        });
        mIconClean.setOnClickListener(v -> mEditPhone.setText(""));
        // The length filter caps input at 11 characters. With code "86", the button is selected
        // only at exactly 11: for example, 10 digits leave it unselected.
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        mEditPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText("") from the clear icon, which hides the
                // icon and deselects the button.
                setVisibility(mIconClean, s.length() > 0 ? View.VISIBLE : View.GONE);
                String phone = mEditPhone.getText().toString();
                boolean isPhone = checkPhoneNum(phone);
                mNextStep.setSelected(isPhone);
            }
        });
        mEditPhone.requestFocus();
        ToolsDevice.keyboardControl(true, _mActivity, mEditPhone);

        mNextStep.setOnClickListener(v -> {
            if (mNextStep.isSelected()) {
                XHClick.mapStat(_mActivity, "BindingPhoneNumber", "BindingPageButtonClick", "绑定手机号页面下一步按钮");
                mPhoneNum = mEditPhone.getText().toString();
                onLoadingStart();
                // True means the number is already registered, so only a toast is shown. False
                // requests an SMS code, and RegisterFragment opens only if requestVerifyCode
                // returns true. Both outcomes close the loading indicator.
                LoginHelper.checkRegPhone(mPhoneNum, new OnResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        onLoadingFinish();
                        if (aBoolean) {
                            ToastHelper.showToast(XHApplication.in(), "手机号已被绑定");
                        } else {
                            if (SMSHelper.requestVerifyCode(mCountryCode, mPhoneNum, null)) {
                                start(RegisterFragment.of(mFromType, mCountryCode, mPhoneNum, mWeChatUser), SINGLETASK);
                            }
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

    }

    /**
     * Only length is checked, and only for "86". Any other code accepts any text, even empty.
     */
    private boolean checkPhoneNum(String phone) {
        if ("86".equals(mCountryCode)) {
            return phone.length() == MAX_LENGTH;
        } else return true;
    }

    /**
     * Searches inside mRoot, so it must not be called before onCreateView assigns mRoot. The cast
     * is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        return (T) mRoot.findViewById(id);
    }
}
