// Stand-in for the maker's base library xh.basic (not served): HTTP requests through OkHttp,
// answered to an InterCallback on the main thread.
package xh.basic.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import xh.basic.BasicConf;

public class UtilInternet {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    protected UtilInternet() {
    }

    private static synchronized OkHttpClient client() {
        if (client == null)
            client = new OkHttpClient.Builder()
                    .connectTimeout(BasicConf.net_timeout, TimeUnit.SECONDS)
                    .readTimeout(BasicConf.net_timeout_post, TimeUnit.SECONDS).build();
        return client;
    }

    /** The address that is really connected; the callback always gets the url it was given. */
    protected String getRealUrl(String url) {
        return url;
    }

    public void doGet(String url, InterCallback callback) {
        request(url, null, callback);
    }

    /** params: a Map, or a String "k=v&k2=v2" whose values are taken as they are. */
    public void doPost(String url, Object params, InterCallback callback) {
        request(url, toMap(params), callback);
    }

    public static LinkedHashMap<String, String> toMap(Object params) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet())
                map.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : entry.getValue().toString());
        } else if (params != null) {
            for (String pair : params.toString().split("&")) {
                if (pair.length() == 0) continue;
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }

    private void request(final String url, Map<String, String> params, final InterCallback callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(getRealUrl(url));
        } catch (Exception e) {
            callback.backResError(10, url, e, e.toString(), "", "", "");
            return;
        }
        if (params != null) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet())
                body.add(entry.getKey(), entry.getValue());
            builder.post(body.build());
        }
        Map<String, String> headers = callback.getReqHeader(new LinkedHashMap<String, String>(), url,
                params == null ? new LinkedHashMap<String, String>() : params);
        for (Map.Entry<String, String> entry : headers.entrySet())
            if (!"Host".equals(entry.getKey())) builder.header(entry.getKey(), entry.getValue());
        client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (call.isCanceled()) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.backResError(20, url, e, e.toString(), "", "", "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text = null;
                try {
                    text = response.body().string();
                } catch (IOException ignored) {
                } finally {
                    response.close();
                }
                final String body = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code < 200 || code >= 300) callback.backResError(30, url, code, "" + code, "", "", "");
                        else if (body == null) callback.backResError(20, url, new IOException("read failed"), "", "", "", "");
                        else callback.backResStr(url, body, "", "", "");
                    }
                });
            }
        });
    }

    /** Drops the requests still running; their callbacks are not called. */
    public void finish() {
        client().dispatcher().cancelAll();
    }
}
