/*
 * Shows the page given by the "url" extra in a full-screen WebView and closes at once if that
 * extra is missing or empty. onCreate syncs the shared cookie, configures the WebView, builds a
 * load-failure panel in code and wires two retry paths that both go through checkNetworkLoadUrl.
 * The WebView is shown when a page finishes and hidden, with the failure panel revealed, when the
 * main frame fails or the network is down. The activity observes login, logout, payment and VIP
 * events; login and logout re-sync the cookie and reload, and the registration is removed in
 * onDestroy.
 */
package amodule.activity;

import acore.Logic.ToastHelper;
import acore.override.activity.BaseActivity;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.tools.JsAppCommon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

public class FullScreenWeb extends BaseActivity implements IObserver {

    /**
     * Key used by startActivity; onCreate reads the same value through the literal "url".
     */
    public static final String EXTRA_URL = "url";

    private WebView mWebView;
    private String mUrl;
    /**
     * Status bar height plus top bar height, used as the failure panel's top margin so it sits
     * below the title area; it must be computed before initLoadFailLayout reads it.
     */
    private int topHeight;
    private LinearLayout mLoadFailLayout; // 加载失败的布局
    View.OnClickListener defaultOnClickListener;
    /**
     * Set by each login or logout event and cleared by syncCookieReload, so one event causes
     * exactly one reload.
     */
    private boolean needSyncCookieReload = false;
    public static final String ERROR_HTML_URL = "file:///android_asset/error.html";


    /**
     * Packs the address into the intent under EXTRA_URL and starts this activity from the given
     * context.
     */
    public static void startActivity(Context activity, String url) {
        Intent intent = new Intent(activity, FullScreenWeb.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Cookie is synced before any load so the first request already carries it.
            WebActivity.syncXHCookie();
            initActivity("", 2, 0, 0, R.layout.a_web_fullscreen);
            topHeight=Tools.getStatusBarHeight(this)+Tools.getDimen(FullScreenWeb.this, R.dimen.top_bar_height);
            mUrl = getIntent().getStringExtra("url");
            if (TextUtils.isEmpty(mUrl)) {
                finish();
                return;
            }
            initUI();
            // The panel must exist before setFailClickListener, which silently does nothing while
            // mLoadFailLayout is null.
            initLoadFailLayout(this,rl);
            setFailClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLoadFailBar();
                    checkNetworkLoadUrl(mUrl);
                }
            });
            // onCreate never calls loadUrl itself; the first load is left to this loadManager
            // callback, which also makes the WebView visible.
            loadManager.setLoading(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetworkLoadUrl(mUrl);
                    mWebView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            // Any failure during setup closes the activity instead of leaving a half-built page.
            e.printStackTrace();
            finish();
        }
        ObserverManager.registerObserver(this,"USER_LOGIN","USER_LOGOUT","notify_pay_finish","VIP_STATE_CHANGE");
    }

    /**
     * Loads mUrl rather than the argument; both callers pass mUrl, so the result is the same.
     */
    private void checkNetworkLoadUrl(String url) {
        // Offline: hide the WebView, stop the progress bar, show the panel and a toast; nothing is
        // loaded until the panel is tapped again.
        if (!ToolsDevice.isNetworkAvailable(this)) {
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            loadManager.hideProgressBar();
            showLoadFailBar();
            ToastHelper.showToast(this, "网络异常，请检查网络～");
        } else if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initUI() {
        mWebView = (WebView) findViewById(R.id.commonWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // With caching off, every load and reload fetches from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        //  默认以 UTF-8 进行编码
        settings.setDefaultTextEncodingName("utf-8");
        // 设置布局方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setTextZoom(100);

        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page scripts reach this JsAppCommon instance as window.appCommon.
        JsAppCommon jsAppCommon = new JsAppCommon(this, mWebView,loadManager);
        mWebView.addJavascriptInterface(jsAppCommon, "appCommon");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
                ToastHelper.showToast(FullScreenWeb.this, "" + message);
                view.postDelayed(result::cancel, 2000);
                return true;
            }

            @Override
            public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
                // Confirm prompts open a native dialog whose buttons resolve the page's confirm()
                // with true or false.
                AlertDialog.Builder b = new AlertDialog.Builder(FullScreenWeb.this).setTitle("提示").setMessage("" + message).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        result.confirm();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        result.cancel();

                    }
                });
                // When the activity is finishing or the dialog throws, handling falls back to the
                // default WebChromeClient behaviour.
                if (!isFinishing()) {
                    try {
                        b.create().show();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.onJsConfirm(view, url, message, result);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Undoes the GONE state set by checkNetworkLoadUrl or onReceivedError once any
                // page finishes.
                loadManager.hideProgressBar();
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigations are kept inside this WebView whenever a hit-test result exists.
                if (view.getHitTestResult() != null) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main document hides the page; failed images, scripts and other
                // subresources are ignored.
                if (request.isForMainFrame()) {
                    mWebView.setVisibility(View.GONE);
                    showLoadFailBar();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
    }

    /**
     * Public entry that re-syncs the cookie before loading; it does nothing before initUI has run
     * or when the address is null or empty.
     */
    public void loadUrl(String url) {
        if (mWebView != null) {
            WebActivity.syncXHCookie();
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
    }

    // -------------------- 方法覆写 --------------------									//

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the activity only when there is none
        // left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears any progress bar left over from before the activity was stopped.
        if (loadManager != null)
            loadManager.hideProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pauseTimers and resumeTimers act on all WebViews in the process, so they are paired with
        // this activity's pause and resume.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    /**
     * 同步cookie并加载
     */
    private void syncCookieReload() {
        // The flag is cleared first, and a failing cookie sync is caught so the reload still
        // happens.
        if (needSyncCookieReload) {
            needSyncCookieReload = false;
            try {
                WebActivity.syncXHCookie();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mWebView != null) {
                mWebView.reload();
            }
        }
    }

    @Override
    public void notify(Event event) {
        if (event == null || event.name == null)
            return;
        // Only login and logout trigger a reload; the payment and VIP events match no case and
        // change nothing.
        switch (event.name) {
            case "USER_LOGIN":
                needSyncCookieReload = true;
                syncCookieReload();
                break;
            case "USER_LOGOUT":
                needSyncCookieReload = true;
                syncCookieReload();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the manager so it receives no events after destruction.
        ObserverManager.unRegisterObserver(this);
    }

    /**
     * Builds the failure panel in code: a message stacked above a bordered retry label, centered
     * and filling the parent below topHeight, hidden until showLoadFailBar is called.
     */
    private void initLoadFailLayout(Context context, RelativeLayout parentLayout) {
        //加载失败页
        mLoadFailLayout = new LinearLayout(context);
        mLoadFailLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tvMessage = new TextView(context);
        TextView tvRetry = new TextView(context);
        mLoadFailLayout.addView(tvMessage);
        mLoadFailLayout.addView(tvRetry);
        RelativeLayout.LayoutParams layoutFailParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutFailParams.setMargins(0, topHeight, 0, 0);
        layoutFailParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadFailLayout.setLayoutParams(layoutFailParams);
        mLoadFailLayout.setGravity(Gravity.CENTER);
        // 图标
        int icon_size = ToolsDevice.dp2px(context, 52);
        LinearLayout.LayoutParams layoutImgParams = new LinearLayout.LayoutParams(icon_size, icon_size);
        layoutImgParams.setMargins(0, 0, 0, ToolsDevice.dp2px(context, 32));
        layoutImgParams.gravity = Gravity.CENTER_HORIZONTAL;
        // 加载失败，请重试
        LinearLayout.LayoutParams layoutTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutTvParams.setMargins(0, 0, 0, ToolsDevice.dp2px(context, 14));
        tvMessage.setLayoutParams(layoutTvParams);
        // 重试
        LinearLayout.LayoutParams layoutBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvRetry.setLayoutParams(layoutBtnParams);
        tvMessage.setText("加载失败，请重试");
        tvMessage.setTextSize(Tools.getDimenSp(context, com.xh.dialog.R.dimen.sp_16));
        tvMessage.setTextColor(Color.parseColor("#949494"));
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(Tools.getDimen(context, com.xh.dialog.R.dimen.dp_4));
        String colorStr = Tools.getColorStr(context, R.color.comment_color);
        gd.setStroke(Tools.getDimen(context, com.xh.dialog.R.dimen.dp_0_5), Color.parseColor(colorStr));
        tvRetry.setBackgroundDrawable(gd);
        // The retry label is not clickable, so taps on it reach the panel's own listener set by
        // setFailClickListener.
        tvRetry.setClickable(false);
        tvRetry.setGravity(Gravity.CENTER);
        tvRetry.setText("重新加载");
        tvRetry.setTextColor(Color.parseColor(colorStr));
        tvRetry.setTextSize(Tools.getDimenSp(context, com.xh.dialog.R.dimen.sp_14));
        int leftRightPadding = Tools.getDimen(context, com.xh.dialog.R.dimen.dp_20);
        int topBottomPadding = Tools.getDimen(context, com.xh.dialog.R.dimen.dp_7);
        tvRetry.setPadding(leftRightPadding, topBottomPadding, leftRightPadding,
                topBottomPadding);
        // Hidden before it is attached, so the panel never appears over a page that is loading
        // normally.
        hideLoadFailBar();
        parentLayout.addView(mLoadFailLayout);
    }


    public void hideLoadFailBar() {
        if (mLoadFailLayout != null)
            mLoadFailLayout.setVisibility(View.GONE);
    }

    public void showLoadFailBar() {
        if (mLoadFailLayout != null)
            mLoadFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reports false when the panel was never built.
     */
    public boolean isShowingLoadFailBar() {
        if (mLoadFailLayout == null)
            return false;
        return mLoadFailLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A null listener or a missing panel is ignored and keeps any listener already set.
     */
    public void setFailClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null || mLoadFailLayout == null) {
            return;
        }
        defaultOnClickListener = onClickListener;
        mLoadFailLayout.setOnClickListener(defaultOnClickListener);
    }

}
