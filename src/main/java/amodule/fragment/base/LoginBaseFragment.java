/*
 * Shared base for the login screens: it reads the country code and phone number from the arguments
 * and sets a horizontal transition. It also offers helpers for the resend countdown button, the
 * password format, the agreement check and view visibility.
 */
package amodule.fragment.base;

import acore.Logic.LoginHelper;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvidor.shipudaquan.R;

import java.util.regex.Pattern;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;

public class LoginBaseFragment extends LoadingViewFragment {

    public static final String DEFAULT_COUNTRY_CODE = "86";
    public static String EXTRA_KEY_COUNTRY_CODE = "countryCode";
    public static String EXTRA_KEY_PHONE_NUM = "phoneNum";

    public String mCountryCode;//国家代码
    public String mPhoneNum;

    /**
     * Subclasses that override this must call super, as RegisterFragment does, or the phone fields
     * and the transition are never set.
     */
    protected void initExtraData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCountryCode = bundle.getString(EXTRA_KEY_COUNTRY_CODE);
            mPhoneNum = bundle.getString(EXTRA_KEY_PHONE_NUM);
        }
        //水平转场动画
        setFragmentAnimator(new DefaultHorizontalAnimator());
    }

    /**
     * A positive time shows the countdown text in grey and disables the button; 0 or less shows
     * "重新发送" in the primary color and enables it.
     */
    protected void setResendTime(TextView textView, int time) {
        if (textView == null)
            return;
        if (time > 0) {
            textView.setText(String.format(getString(R.string.resend_str), String.valueOf(time)));
            textView.setEnabled(false);
            textView.setTextColor(Color.parseColor("#B8B9BB"));
        } else {
            textView.setText("重新发送");
            textView.setTextColor(Color.parseColor(getString(R.color.colorPrimary)));
            textView.setEnabled(true);
        }
    }

    protected boolean checkPwd(String pwd) {
        if (TextUtils.isEmpty(pwd))
            return false;
        // matches() needs the whole string to be 6 to 16 ASCII letters or digits: "abc123" passes,
        // while "abc12" and "abc_123" fail.
        String pwdRegex = "[a-zA-Z0-9]{6,16}$";
        if (!Pattern.compile(pwdRegex).matcher(pwd).matches())
            return false;
        return true;
    }

    protected boolean checkAgreement() {
        boolean agreementAccepted = LoginHelper.isAgree();
        if (!agreementAccepted) {
            Toast.makeText(_mActivity, "请先勾选同意下方协议", Toast.LENGTH_SHORT).show();
        }
        return agreementAccepted;
    }

    protected void setVisibility(View view, int visibility) {
        if (view == null)
            return;
        // INVISIBLE and any other value are ignored, and the view is touched only when its
        // visibility actually changes.
        if (visibility == View.GONE && view.getVisibility() != View.GONE)
            view.setVisibility(View.GONE);
        else if (visibility == View.VISIBLE && view.getVisibility() != View.VISIBLE)
            view.setVisibility(View.VISIBLE);
    }
}
