/*
 * Sends a dish-favorite request and device favorite-sync requests through the encrypted POST
 * client, and reports each outcome to an optional callback. A response flag at or above
 * ReqEncyptInternet.REQ_OK_STRING counts as success. syncFav re-queries the sync status after
 * every response. showTipDialog reads and writes the "sync_fav" entry in the "appInfo" shared
 * store. Cancelling the first dialog stores "2", so the next call shows the stricter sync-required
 * wording. The class is reached through the lazily created singleton from instance().
 */
package amodule.tools;

import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.StringManager;
import acore.tools.ToolsDevice;

import android.app.Activity;

import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.MessageView;
import com.xh.view.TitleView;

import config.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import xh.basic.tool.UtilFile;

public class FavHelper {

    /**
     * Sync-status values are strings, so they can be compared directly with the "status" field
     * that loadSyncStatus passes to OnLoadSyncStatusCallback.
     */
    public static final String NO_DATA_UNSYNC = "-2";
    public static final String HAS_DATA_UNSYNC = "-1";
    public static final String SYNCING = "2";
    public static final String SUCCESS = "3";
    public static final String SERVER_UNSYNC = "1";

    public @interface SynStatus {
    }

    public static final String DISH = "1";

    @interface CollectionType {
    }

    /**
     * Public mutable flag that this class neither reads nor writes; its value is owned by callers.
     */
    public static boolean loginOnceTip = false;

    private FavHelper() {
    }

    /**
     * Holder idiom: the JVM creates instance only when instance() first touches Singleton, and
     * class initialization makes that creation thread-safe without locking.
     */
    private static class Singleton {
        private static FavHelper instance = new FavHelper();
    }

    public static FavHelper instance() {
        return Singleton.instance;
    }

    /**
     * Posts the collection type and item id as "type" and "code". A null callback is allowed, and
     * the request is still sent.
     */
    public void favOperation(@CollectionType String type, String id, OnResultCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("code", id);
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_dish_collection_v4, params, new InternetCallback(
                XHApplication.in()) {
            @Override
            public void loaded(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public void loadSyncStatus() {
        loadSyncStatus(null);
    }

    /**
     * The device is identified by its device id plus the configured app id. Only a successful
     * response reaches the callback; on failure nothing is called.
     */
    public void loadSyncStatus(final OnLoadSyncStatusCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("cpcode", ToolsDevice.getXhIMEI(XHApplication.in()));
        params.put("appid", Config.getConfig().appId);
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_fav_sync_status, params, new InternetCallback(
                XHApplication.in()) {
            @Override
            public void loaded(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    // Only the first record of the response is used, and its "status" value is
                    // handed over as-is.
                    Map<String, String> map = StringManager.getFirstMap(o);
                    if (callback != null) {
                        callback.onLoaded(map.get("status"));
                    }
                }
            }
        });
    }

    public void syncFav(OnResultCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("cpcode", ToolsDevice.getXhIMEI(XHApplication.in()));
        params.put("appid", Config.getConfig().appId);
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_fav_sync, params, new InternetCallback(XHApplication.in()
        ) {
            @Override
            public void loaded(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else if (callback != null) {
                    callback.onFailed();
                }
                // Runs on success and failure alike. No callback is passed, so the status request
                // is sent but its result is not handled here.
                loadSyncStatus();
            }
        });
    }

    public interface OnLoadSyncStatusCallback {
        void onLoaded(@SynStatus String status);
    }

    /**
     * 初次收藏的提示
     */
    public static void showTipDialog(final Activity activity, final OnSureCallback sureCallback,
                                     final OnCancelCallback cancelCallback) {
        // A dialog must not be built for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Only a stored value of exactly "2" selects the sync wording and the "立即同步" button. Any
        // other stored value gives the merge wording and "立即合并".
        boolean syncState = "2".equals(UtilFile.loadShared(activity, "appInfo", "sync_fav").toString());
        String message;
        if (!syncState) {
            message = "检测到你未注册之前有收藏的菜谱，是否将以前收藏的菜谱合并到注册的账号上以防丢失？";
        } else {
            message = "检测到你未注册之前有收藏的菜谱，只有将以前收藏的菜谱同步到账号后才能继续收藏，是否同步？";
        }
        String sureText = !syncState ? "立即合并" : "立即同步";

        final DialogManager dialog = new DialogManager(activity);
        // Back and outside taps are disabled, so the dialog closes only through one of its two
        // buttons.
        dialog.setCancelable(false);
        ViewManager viewManager = new ViewManager(dialog);
        viewManager.setView(new TitleView(activity).setText("温馨提示").setTextBold(true))
                .setView(new MessageView(activity).setText(message))
                .setView(new HButtonView(activity).setNegativeText("取消", v -> {
                    dialog.cancel();
                    // On the first cancel, "2" is saved. The next showTipDialog then finds
                    // syncState true and asks for a sync instead of a merge.
                    if (!syncState) {
                        UtilFile.saveShared(activity, "appInfo", "sync_fav", "2");
                    }
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                }).setPositiveText(sureText, v -> {
                    dialog.cancel();
                    if (sureCallback != null) {
                        sureCallback.onSure();
                    }
                }));
        // Checked again just before show(), so the dialog is not attached to an activity that
        // began finishing after the first check.
        if (activity.isFinishing()) {
            return;
        }
        dialog.createDialog(viewManager).show();
    }

    public interface OnSureCallback {
        void onSure();
    }

    public interface OnCancelCallback {
        void onCancel();
    }

}
