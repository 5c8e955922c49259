/*
 * Supplies the phone's IP address as reported by a server endpoint, caching it in the static IP
 * field so later calls emit the cached value without a request; work runs on an IO thread and
 * results arrive on the Android main thread.
 */
package acore.tools;

import acore.override.XHApplication;

import android.text.TextUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import plug.basic.InternetCallback;
import plug.basic.ReqInternet;
import plug.basic.ReqEncyptInternet;

/**
 * Description：获取手机IP
 */
public class IPTools {

    //手机IP变量
    public static volatile String IP;

    public static Observable<String> requestServerIP(){
        // The emptiness check happens when this method is called, not at subscription. A failed
        // request errors, and retry(3) resubscribes up to three more times, so at most four
        // requests are made.
        return (TextUtils.isEmpty(IP)? Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                ReqInternet.in().doGet("https://api.example/v4/appTool/index", new InternetCallback(XHApplication.in()) {
                    @Override
                    public void loaded(int i, String s, Object o) {
                        if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                            Map<String, String> resultMap = StringManager.getFirstMap(o);
                            // The IP sits under the response's data object, key ip.
                            Map<String, String> data = StringManager.getFirstMap(resultMap.get("data"));
                            IP = data.get("ip");
                            emitter.onNext(IP);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new IllegalStateException("获取数据失败"));
                        }
                    }
                });
            }
        }).retry(3):Observable.just(IP)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
