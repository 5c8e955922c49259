/*
 * First step of account cancellation: shows who is being cancelled, using the masked phone number,
 * or the nickname when no phone number is given, plus four fixed info lines. The next button opens
 * UnregisterProtocolFragment when no phone number was passed. Otherwise it requests an SMS code
 * for that number and opens UnregisterVerifyFragment only if the request call returns true.
 */
package amodule.activity.login.user;

import amodule.fragment.base.LoginBaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import third.mobutil.SMSHelper;

public class UnregisterTipFragment extends LoginBaseFragment {

    private View root;

    public static final String CODE = "code";
    public static final String NICKNAME = "nickname";
    public static final String PHONE_NUM = "phone_num";

    private String mZoneCode;
    private String mTel;
    private String mNickname;

    private TextView mNextBtn;
    private TextView mTitle1;

    public UnregisterTipFragment() {
    }

    /**
     * Arguments go into a Bundle so they survive recreation; initData reads back the phone number
     * and the nickname.
     */
    public static UnregisterTipFragment of(String code, String nickname, String phoneNum) {
        UnregisterTipFragment fragment = new UnregisterTipFragment();
        Bundle args = new Bundle();
        args.putString(CODE, code);
        args.putString(NICKNAME, nickname);
        args.putString(PHONE_NUM, phoneNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reading the arguments in onAttach makes mTel and mNickname available before onCreateView
        // builds the title.
        initData();
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTel = arguments.getString(PHONE_NUM);
            mNickname = arguments.getString(NICKNAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mCountryCode = "86";
        root = inflater.inflate(R.layout.fragment_unregister_tip, container, false);

        TextView titleView = findViewById(xh.basic.R.id.title);
        titleView.setText(getString(R.string.unregister_account));
        findViewById(R.id.back).setOnClickListener(v -> {
            if(_mActivity != null) {
                _mActivity.onBackPressed();
            }
        });

        mTitle1 = findViewById(R.id.text1);
        // A phone number takes precedence over the nickname in the title.
        if(!TextUtils.isEmpty(mTel)) {
            mTitle1.setText(String.format(getString(R.string.unregister_title), hidePhoneNum(mTel)));
        } else {
            mTitle1.setText(String.format(getString(R.string.unregister_title), mNickname));
        }

        // Each msg container holds its own view with the shared title id, so the lookup is scoped
        // to that container.
        TextView title2View = findViewById(R.id.msg1).findViewById(xh.basic.R.id.title);
        title2View.setText(getString(R.string.unregister_info1));

        TextView title3View = findViewById(R.id.msg2).findViewById(xh.basic.R.id.title);
        title3View.setText(getString(R.string.unregister_info2));

        TextView title4View = findViewById(R.id.msg3).findViewById(xh.basic.R.id.title);
        title4View.setText(getString(R.string.unregister_info3));

        TextView title5View = findViewById(R.id.msg4).findViewById(xh.basic.R.id.title);
        title5View.setText(getString(R.string.unregister_info4));

        mNextBtn = findViewById(R.id.next_btn);
        mNextBtn.setOnClickListener(v -> {
            if(TextUtils.isEmpty(mTel)) {
                //跳转到同意协议界面
                start(UnregisterProtocolFragment.of(), SINGLETASK);
            } else if (SMSHelper.requestVerifyCode(mCountryCode, mTel, null)) {
                // Reached only when requestVerifyCode returned true for mCountryCode and mTel;
                // otherwise the user stays on this screen.
                start(UnregisterVerifyFragment.of(mCountryCode, mTel), SINGLETASK);
            }
        });

        return root;
    }

    /**
     * Masks the middle digits only for an 11-character, all-digit number: "12345678901" becomes
     * "123****8901". Null, other lengths, and 11-character strings with non-digits come back
     * unchanged, because the regex needs a full digit match.
     */
    protected String hidePhoneNum(String tel) {
        if (tel == null || tel.length() != 11) {
            return tel;
        }
        return tel.replaceAll("^(\\d{3})(\\d+)(\\d{4})$", "$1****$3");
    }

    /**
     * Works only after onCreateView has assigned root.
     */
    public final <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }
}
