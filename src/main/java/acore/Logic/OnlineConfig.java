/*
 * Downloads a remote key/value config, keeps it in a concurrent in-memory map, and mirrors the raw
 * response to a file under the data directory. loadOnlineConfig returns a cold Observable: nothing
 * is requested until it is subscribed, and only then are the map and file replaced.
 * getConfigParamsJson turns the map into a JSONObject, seeding it from the saved file when no
 * download has filled it yet. The map and file path are static, so every caller shares the same
 * config through the lazily created singleton.
 */
package acore.Logic;

import acore.override.XHApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

/**
 * 功能描述：线上配置config
 */

public class OnlineConfig {
    private static final String FILE_OL_PATH = FileManager.getDataDir() + "OLConfig";
    private static final ConcurrentHashMap<String, String> mConfig = new ConcurrentHashMap<>();
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    public volatile static OnlineConfig instance = null;

    public static OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    private OnlineConfig() {
    }

    public Observable<String> loadOnlineConfig() {
        final String configApiUrl = "https://api.config.example/v4/other/getConf";
        // Both sources turn errors into an empty string, which the filter drops along with
        // responses whose first map is empty; take(1) keeps the first usable response, and if none
        // arrives the stream completes with no emission and the saved config stays as it was.
        return Observable.merge(loadConfigApi(configApiUrl), loadConfigApi(""))
                .filter(s -> !TextUtils.isEmpty(s) && !StringManager.getFirstMap(s).isEmpty())
                .take(1)
                .doOnNext(s -> {
                    Map<String, String> config = StringManager.getFirstMap(s);
                    // Cleared before refilling so that keys missing from the new response do not
                    // linger from an earlier config.
                    mConfig.clear();
                    mConfig.putAll(config);
                    saveOLConfig(s);
                    Log.d("shipudaquan", "save result ");
                });
    }

    private Observable<String> loadConfigApi(final String api) {
        Log.d("OnlineConfig", "loadConfigApi: " + api);
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                if (TextUtils.isEmpty(api)){
                    // An empty address fails at once, and onErrorResumeNext below turns that
                    // failure into an empty string.
                    emitter.onError(new Throwable("error data"));
                    return;
                }
                ReqEncyptInternet.in().doGet(api, new InternetCallback(XHApplication.in()) {
                    @Override
                    public void loaded(int state, String url, Object loadData) {
                        if (state >= ReqEncyptInternet.REQ_OK_STRING && loadData != null) {
                            Log.d("OnlineConfig", "loadConfigApi" + api + " result: ");
                            emitter.onNext(loadData.toString());
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("error data"));
                        }
                    }
                });
            }
        }).onErrorResumeNext(Observable.just(""));
    }

    public void saveOLConfig(String object) {
        // An empty payload deletes the saved file instead of writing an empty one.
        if (TextUtils.isEmpty(object)) {
            FileManager.delDirectoryOrFile(FILE_OL_PATH, 0);
            return;
        }
        FileManager.saveFileToCompletePath(FILE_OL_PATH, object);
    }

    public String loadOLConfig() {
        return FileManager.readFile(FILE_OL_PATH);
    }

    public JSONObject getConfigParamsJson(Context context) {
        Map<String, String> nativeConfig = StringManager.getFirstMap(loadOLConfig());
        if (mConfig.isEmpty()) {
            mConfig.putAll(nativeConfig);
        }
        JSONObject jsonObject = new JSONObject();
        for (ConcurrentHashMap.Entry<String, String> entry : mConfig.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static boolean hasConfigFile() {
        return FileManager.isExists(FILE_OL_PATH);
    }

}
