/*
 * Singleton client for plain requests. It only rewrites API addresses to the configured domain and
 * builds the default header map.
 */
package plug.basic;

import acore.Logic.RequestHeaderBuilder;
import acore.tools.StringManager;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import xh.basic.internet.UtilInternet;

/**
 * 普通请求（不加签名参数）
 */
public class ReqInternet extends UtilInternet {
    private static ReqInternet instance;

    private ReqInternet() {
        super();
    }

    public static ReqInternet in() {
        if (instance == null) {
            instance = new ReqInternet();
        }
        return instance;
    }

    /**
     * Returns the same instance as in().
     */
    public static ReqInternet init(Context context) {
        return in();
    }

    /** 接口地址换成线上配置的域名；回调拿到的仍是调用方的url */
    @Override
    protected String getRealUrl(String url) {
        return StringManager.replaceUrl(url);
    }

    /** 默认请求头（含XH-Client-Data），网页同步cookie用 */
    public Map<String, String> getHeader(Context context) {
        // Passes apiUrl and two fresh empty maps, so the result holds the headers the builder
        // derives for the API host.
        return new RequestHeaderBuilder(context).getReqHeader(new LinkedHashMap<String, String>(), StringManager.apiUrl,
                new LinkedHashMap<String, String>());
    }
}
