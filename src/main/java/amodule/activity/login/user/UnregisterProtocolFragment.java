/*
 * Second step of account cancellation: shows the cancellation agreement in a WebView and, when the
 * next button is pressed, asks for confirmation in a dialog. Confirming posts an encrypted
 * cancel-account request. Only a reply of "2" runs quickExit, which logs out, clears the stored
 * last phone number and WeChat image, and closes the activity.
 */
package amodule.activity.login.user;

import acore.Logic.LoginHelper;
import acore.interfaces.OnResultCallback;
import acore.tools.StringManager;

import amodule.fragment.base.LoginBaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

public class UnregisterProtocolFragment extends LoginBaseFragment {

    /**
     * Inflated root, which findViewById below resolves against.
     */
    private View root;

    private TextView mNextBtn;

    public UnregisterProtocolFragment() {
    }

    public static UnregisterProtocolFragment of() {
        UnregisterProtocolFragment fragment = new UnregisterProtocolFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initData();
    }

    private void initData() {
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mCountryCode = "86";
        root = inflater.inflate(R.layout.fragment_unregister_protocol, container, false);

        TextView titleView = findViewById(xh.basic.R.id.title);
        titleView.setText(getString(R.string.unregister_account));
        findViewById(R.id.back).setOnClickListener(v -> {
            if(_mActivity != null) {
                _mActivity.onBackPressed();
            }
        });

        WebView webView = findViewById(R.id.webview);
        // The agreement page is loaded into this WebView as soon as the view is built.
        webView.loadUrl("http://appweb.recipes.example/center/user/unregisterProtocol?appName=%E9%A3%9F%E8%B0%B1%E5%A4%A7%E5%85%A8");

        mNextBtn = findViewById(R.id.next_btn);
        mNextBtn.setOnClickListener(v -> {
            showUnregisterTipDialog();
        });

        return root;
    }

    private void showUnregisterTipDialog() {
        new AlertDialog.Builder(_mActivity)
                .setTitle("确认注销账号吗？")
                .setMessage("注销后，该账号所有的数据将会被清空，请谨慎操作")
                .setPositiveButton("确定", (dialog, which) -> {
                    // The dialog closes on either button. Only confirming sends the request, and
                    // quickExit runs only after the server answers "2".
                    cancelAccount(() -> {
                        quickExit();
                    });
                })
                .setNegativeButton("取消", (dialog, which) -> {

                })
                .create().show();
    }

    private void quickExit() {
        LoginHelper.logout(new OnResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // The stored phone number and WeChat image are cleared on every success callback,
                // even when data is false. The activity closes only when data is true and the
                // fragment is still attached.
                LoginHelper.cleanLastPhoneNum();
                LoginHelper.cleanLastWeChatImage();
                if(data && _mActivity != null) {
                    _mActivity.finish();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void cancelAccount(Runnable runnable) {
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_cancel_account, new InternetCallback(_mActivity) {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                // Responses below REQ_OK_STRING are ignored. For the rest, returnObj is cast to
                // CharSequence and compared with "2", so any other reply leaves this screen as it
                // is.
                if (flag >= ReqEncyptInternet.REQ_OK_STRING) {
                    if(TextUtils.equals("2", (CharSequence) returnObj) && runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
    }

    /**
     * Works only after onCreateView has assigned root.
     */
    public final <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

}
