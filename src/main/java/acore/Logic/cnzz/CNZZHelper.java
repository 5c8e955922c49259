package acore.Logic.cnzz;

import acore.override.XHApplication;
import acore.tools.StringManager;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

/**
 * CNZZ (Umeng) statistics: reports the home page's visit to the server's statistics call.
 */
public class CNZZHelper {

    public static void getCnzzData() {
        ReqEncyptInternet.in().doEncypt(StringManager.API_CNZZ, "", new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int flag, String url, Object msg) {
            }
        });
    }
}
