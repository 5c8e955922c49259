/*
 * Hosts a full-screen WebView that opens one URL passed in the launching intent, under a title bar
 * with a back button. Before the layout is built, syncXHCookie copies values from the request
 * header map into the WebView cookie store. onRestart can repeat that sync and reload the page
 * when needSyncCookieReload is set. The WebView client hides the loading progress when a page
 * finishes, keeps link navigation inside the same view and cancels loads on SSL errors. Back
 * presses walk the WebView history before the activity closes.
 */
package amodule.activity;

import acore.override.XHApplication;
import acore.override.activity.BaseActivity;
import acore.tools.LogManager;
import acore.tools.StringManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.rendavo.PrivacyManager;

import java.util.Map;

import plug.basic.ReqInternet;

public class WebActivity extends BaseActivity {

    /**
     * Extra keys shared by startActiivty and onCreate; the URL extra is required and the title
     * extra is optional.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    private View mBack;
    private TextView mTitleView;
    private WebView mWebView;

    private String mTitle;
    private String mUrl;

    /**
     * Read and cleared in syncCookieReload, so each time it is set to true the cookie sync and
     * reload run once, on the next restart.
     */
    private boolean needSyncCookieReload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Cookies are written before the view and the first load exist, so the first request
            // already carries them.
            syncXHCookie();
            initActivity("", 2, 0, 0, R.layout.a_web);
            Intent intent = getIntent();
            mTitle = intent.getStringExtra(EXTRA_TITLE);
            mUrl = intent.getStringExtra(EXTRA_URL);
            // Without a URL there is nothing to show, so the activity closes before initUI runs
            // and before the loading listener is installed.
            if(TextUtils.isEmpty(mUrl)) {
                finish();
                return;
            }
            initUI();
            // The page is loaded by this listener, which is handed to loadManager rather than
            // loading directly here.
            loadManager.setLoading(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.loadUrl(mUrl);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    private void initUI() {
        mTitleView = (TextView) findViewById(xh.basic.R.id.title);
        if(!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }

        mBack = findViewById(R.id.ll_back);
        mBack.setOnClickListener(v -> finish());

        mWebView = (WebView) findViewById(R.id.commonWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // With no HTTP cache and no app cache, every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Pins text scaling at 100 percent so the page's font sizes are used as written.
        settings.setTextZoom(100);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets an HTTPS page load some HTTP
            // subresources; this setter does not exist before Lollipop.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title fills the header only when the intent gave none. Once mTitle is
                // set it is no longer empty, so later pages keep the first title. Example: with no
                // title extra, a first page titled "A" shows "A", and a link to page "B" still
                // shows "A".
                if(!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
                    mTitle = title;
                    mTitleView.setText(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadManager.hideProgressBar();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Whenever a hit-test result exists, the URL is loaded into this same WebView and
                // true is returned, so the navigation stays in this view. Otherwise the default
                // handling decides.
                WebView.HitTestResult result = view.getHitTestResult();
                if(result != null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); //拒绝无效证书
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The null check covers the case where onCreate finished before initUI and the WebView was
        // never looked up.
        if(mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        // On return to the activity the progress bar is hidden. Cookies are then re-synced and the
        // page reloaded, but only if needSyncCookieReload was set.
        super.onRestart();
        if(loadManager != null){
            loadManager.hideProgressBar();
        }
        syncCookieReload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWebView != null) {
            mWebView.onResume();
            // pauseTimers and resumeTimers act on all WebViews in the process, not just this one,
            // so they are paired across onPause and onResume.
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    private void syncCookieReload() {
        if (needSyncCookieReload) {
            needSyncCookieReload = false;
            // A failed sync is only logged; the reload still happens with whatever cookies remain.
            try {
                syncXHCookie();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mWebView != null) {
                mWebView.reload();
            }
        }
    }

    /**
     * Public and static so other code can refresh the WebView cookies without an instance of this
     * activity.
     */
    public static void syncXHCookie() {
        // When this check returns true, the cookie store is left as it is and nothing is written.
        if(PrivacyManager.checkShowEnable(XHApplication.in())) {
            return;
        }
        Map<String, String> header = ReqInternet.in().getHeader(XHApplication.in());
        Log.i("tzy", "syncXHCookie: header = " + header);
        String str = "";
        if (header.containsKey("XH-Client-Data")) {
            // The header value is URL-decoded and then split into name/value pairs by
            // StringManager.getFirstMap.
            str = Uri.decode(header.get("XH-Client-Data"));
        }
        Map<String, String> cookieMap = StringManager.getFirstMap(str);
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookie clears every cookie in the WebView store, not only those for this
        // domain, before the new set is written.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        String url = "appweb_dq" + StringManager.defaultDomain;
        for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
            // Each pair becomes one "name=value" cookie on the same URL; for example, name "a"
            // with value "1" gives "a=1".
            String value = entry.getKey() + "=" + entry.getValue();
            cookieManager.setCookie(url, value);
        }
        // Lollipop and later persist cookies with flush. Older versions need CookieSyncManager to
        // be created before sync can be called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(XHApplication.in());
            CookieSyncManager.getInstance().sync();
        }
        LogManager.print("tzy", "d", "设置webview的cookie：" + str);
    }

    /**
     * Packs the title and URL into the extras that onCreate reads; a null or empty URL makes the
     * new activity close at once.
     */
    public static void startActiivty(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }
}
