/*
 * Takes only a Context, which it hands to InternetCallback, and overrides loaded with an empty
 * body, so no result is ever handled.
 */
package acore.Logic;

import android.content.Context;

import plug.basic.InternetCallback;

/**
 * 只用来生成请求头（Cookie、XH-Client-Data等），不发请求。
 */
public class RequestHeaderBuilder extends InternetCallback {

    public RequestHeaderBuilder(Context ct) {
        super(ct);
    }

    @Override
    public void loaded(int flag, String url, Object obj) {
    }
}
