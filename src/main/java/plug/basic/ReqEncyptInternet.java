/*
 * Singleton client for signed requests. doEncypt and both doPostEncypt forms send a form POST, and
 * doGetEncypt appends the params to the URL. Every one of them passes through withSign. The sign
 * is fetched the first time it is found empty and then reused for later requests.
 */
package plug.basic;

import acore.override.XHApplication;
import acore.tools.StringManager;

import android.text.TextUtils;


import xh.basic.internet.UtilInternet;

/**
 * V2/V3/V4接口请求：带上签名参数（v3/public/getsign取得，放进请求头cp-param）。
 */
public class ReqEncyptInternet extends UtilInternet {
    /** flag不小于它为请求成功 */
    public static final int REQ_OK_STRING = 50;
    private static ReqEncyptInternet instance;
    /** 当前签名参数，空时先取签名 */
    private String encryptParam = "";
    /** 正在取签名 */
    private volatile boolean fetchingSign;

    private ReqEncyptInternet() {
        super();
    }

    public static ReqEncyptInternet in() {
        if (instance == null) {
            instance = new ReqEncyptInternet();
        }
        return instance;
    }

    @Override
    protected String getRealUrl(String url) {
        return StringManager.replaceUrl(url);
    }

    public String getEncryptParam() {
        return encryptParam;
    }

    /** params："k=v&k2=v2"（值不需编码）或Map，以表单POST */
    public void doEncypt(String url, Object params, InternetCallback callback) {
        doPostEncypt(url, params, callback);
    }

    public void doPostEncypt(String url, InternetCallback callback) {
        doPostEncypt(url, "", callback);
    }

    public void doPostEncypt(final String url, final Object params, final InternetCallback callback) {
        withSign(callback, () -> doPost(url, params, callback));
    }

    public void doGetEncypt(final String url, String params, final InternetCallback callback) {
        // Joins with & when the url already has a query and with ? otherwise, so "a?x=1" plus
        // "y=2" gives "a?x=1&y=2". Empty params leave the url unchanged.
        final String getUrl = TextUtils.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params;
        withSign(callback, () -> doGet(getUrl, callback));
    }

    /** 给回调设上签名参数后发请求；还没有签名时同时去取，取到后的请求带上 */
    private void withSign(final InternetCallback callback, final Runnable request) {
        // fetchingSign stops a second fetch from starting while one is pending. A failed fetch
        // leaves the sign empty, so the next request tries again.
        if (TextUtils.isEmpty(encryptParam) && !fetchingSign) {
            fetchingSign = true;
            doPost(StringManager.api_getSign, "", new InternetCallback(XHApplication.in()) {
                @Override
                public void loaded(int flag, String url, Object obj) {
                    // The sign is read from the first record of the response; a missing key yields
                    // null and is stored as empty.
                    String sign = flag >= REQ_OK_STRING ? StringManager.getFirstMap(obj).get("sign") : null;
                    encryptParam = sign == null ? "" : sign;
                    fetchingSign = false;
                }
            });
        }
        callback.setEncryptparams(encryptParam);
        request.run();
    }
}
