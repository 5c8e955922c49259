// Stand-in for Mob SMSSDK (cn.smssdk): codes are issued and checked by the API server stand-in over HTTPS.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2, EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1, RESULT_ERROR = 0;
    private static final String server = "https://api.config.example/sms/";
    private static final OkHttpClient client = new OkHttpClient();
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Asks the server to send a code to the phone. */
    public static void getVerificationCode(String country, String phone) {
        post(EVENT_GET_VERIFICATION_CODE, "send", new FormBody.Builder().add("phone", phone).build(), false);
    }

    /** Asks the server whether the code is the one sent to the phone. */
    public static void submitVerificationCode(String country, String phone, String code) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("country", country);
        res.put("phone", phone);
        post(EVENT_SUBMIT_VERIFICATION_CODE, "check", new FormBody.Builder().add("phone", phone).add("code", code).build(), res);
    }

    /** Both calls answer the server's envelope, code 0 meaning done. Handlers hear on the main thread; on success data is false (not a
     * smart verification) for a send, the country and phone for a check. */
    private static void post(int event, String path, FormBody form, Object done) {
        client.newCall(new Request.Builder().url(server + path).post(form).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(event, RESULT_ERROR, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    boolean ok = response.isSuccessful() && new JSONObject(response.body().string()).optInt("code", -1) == 0;
                    deliver(event, ok ? RESULT_COMPLETE : RESULT_ERROR, ok ? done : new Throwable(path + " failed, HTTP " + response.code()));
                } catch (Exception e) {
                    deliver(event, RESULT_ERROR, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(int event, int result, Object data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler h : handlers) h.afterEvent(event, result, data);
        });
    }
}
