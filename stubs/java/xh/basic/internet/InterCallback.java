// Stand-in for the maker's base library xh.basic (not served): the request callback UtilInternet reports to.
package xh.basic.internet;

import java.io.InputStream;
import java.util.Map;

import xh.basic.tool.UtilFile;

public abstract class InterCallback {

    public void backResIS(String url, InputStream is) {
        try {
            backResStr(url, UtilFile.readStream(is), "", "", "");
        } catch (Exception e) {
            backResError(10, url, e, e.toString(), "", "", "");
        }
    }

    public void backResStr(String url, String result, String suc, String type, String detailInfo) {
        loaded(50, url, result);
        finish();
    }

    /** errCode 10: request not made, 20: connection failed, 30: HTTP status (error1) not OK. */
    public void backResError(int errCode, String url, Object error1, String error2, String type, String timeOut, String detailInfo) {
        loaded(errCode, url, error2);
        finish();
    }

    public Map<String, String> getReqHeader(Map<String, String> requestProperty, String url, Map<String, String> params) {
        return requestProperty;
    }

    public void saveCookie(Map<String, String> headCookie, String domainName, String unsafeTimeMs) {
    }

    public void finish() {
    }

    public abstract void loaded(int flag, String url, Object obj);
}
