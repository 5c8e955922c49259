/*
 * Gates the favourite feature behind a rate-to-unlock prompt and uploads locally stored favourites
 * to the server. isCanFavor reads an online switch and a shared-preference flag. showHint records
 * when the user leaves to rate the app, and setStictis later compares that time with
 * GoodCommentManager.contentTime to set the flag. synchronizeFav reads the tbFavDish table a page
 * at a time on a worker thread and hands each page to a main-looper Handler, which posts it and
 * then calls synchronizeFav again for the next page until a page comes back empty. The single
 * shared instance keeps the page counter across those calls.
 */
package acore.tools;

import amodule.db.UserFavHistoryData;
import amodule.db.UserFavHistorySqlite;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import java.util.LinkedHashMap;

import third.umeng.OnLineParems;
import third.umeng.XHClick;

import com.xh.windowview.XhDialog;

import acore.Logic.popout.utils.GoodCommentManager;

public class FavorManager {

    private static FavorManager instance;

    private FavorManager(){}

    /**
     * Creates the shared instance on the first call; that instance carries syncPage and isSyncing
     * from one sync call to the next.
     */
    public static FavorManager getInstance(){
        if(instance==null){
            instance=new FavorManager();
        }
        return instance;
    }

    /**
     * Key under which both dialog clicks and unlock results are logged, with the button label as
     * the second value.
     */
    private static String favorUnlockKey="ADa_favor_unlock";

    /**
     * Favouriting is allowed when the online switch says not to show the hint, or when setStictis
     * has stored "2" under favor_is_unlocked; while the switch is on, any other stored value, or
     * none, keeps the gate closed.
     */
    public boolean isCanFavor(Context context){
        String tc= (String) FileManager.loadShared(context,"favor_is_unlocked","favor_is_unlocked");
        return !OnLineParems.isShowFavorHint(context)||"2".equals(tc);
    }
    /**
     * 显示好评解锁收藏的提示
     */
    public void showHint(final Context context){
        final XhDialog dialog = new XhDialog(context);
        dialog.setTitle("亲，五星好评后解锁收藏功能")
                .setMessage("赏个五星好评吧")
                .setCanselButton("暂不收藏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XHClick.mapStat(context,favorUnlockKey,"暂不收藏","");
                        dialog.cancel();
                    }
                })
                .setSureButton("去解锁", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap time is stored as a millisecond string so setStictis can later
                        // measure how long the user stayed away.
                        FileManager.saveShared(context,"favor_go_time","favor_go_time",System.currentTimeMillis()+"");
                        Tools.goPing(context);
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * 设置好评解锁成功记录
     */
    public void setStictis(Activity activity){
        // Reads the tap time saved by showHint and counts the unlock as earned only if the user
        // stayed away for at least contentTime seconds.
        String ct= (String) FileManager.loadShared(activity,"favor_go_time","favor_go_time");
        if(!TextUtils.isEmpty(ct)){
            long ctl=Long.parseLong(ct);
            if(ctl>0){
                // contentTime is in seconds: with a value of 5, a return 4000 ms after the tap
                // logs a failure, while 5000 ms or more stores "2" and unlocks.
                if(System.currentTimeMillis()-ctl>=GoodCommentManager.contentTime*1000){
                    XHClick.mapStat(activity,favorUnlockKey,"去解锁","解锁成功");
                    FileManager.saveShared(activity, "favor_is_unlocked", "favor_is_unlocked", "2");
                }else{
                    XHClick.mapStat(activity,favorUnlockKey,"去解锁","解锁失败");
                }
            }
        }
        // Runs whether or not a tap time was found, putting the shared threshold back to 5
        // seconds.
        GoodCommentManager.contentTime=5;
    }

    /**
     * Number of the last page read; it is incremented before each read and reset to 0 when a sync
     * ends, either way.
     */
    int syncPage=0;
    boolean isSyncing=false;
    /**
     * 同步用户收藏数据
     */
    public void synchronizeFav(final Context context, final SynchronizeProgressCallback callback){
        if(context == null) return;

        isSyncing=true;
        System.currentTimeMillis();
        // A new helper is opened on each recursive call, so the page position lives only in
        // syncPage.
        final UserFavHistorySqlite sqlite=new UserFavHistorySqlite(context,"tbFavDish",1);
        // Network calls and callbacks run on the main looper. Message 128 means every page was
        // sent; 129 carries one page as a JSON string in obj and its item count in arg1.
        final Handler handler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 128:
                        if(callback!=null){
                            callback.onSuccess();
                        }
                        break;
                    case 129:
                        final int total=msg.arg1;
                        LinkedHashMap<String,String> param=new LinkedHashMap<>();
                        param.put("dish",msg.obj+"");
                        ReqEncyptInternet.in().doEncypt(StringManager.api_fav_sync, param, new InternetCallback(context) {
                            @Override
                            public void loaded(int statusCode, String responseString, Object returnObj) {
                                // A status of 50 or more counts as accepted. Progress reports the
                                // current local row count against the size of this page, and then
                                // the next page is read by calling this method again.
                                if(statusCode>=50) {
                                    if (callback != null) {
                                        callback.onProgress(sqlite.getCount(), total);
                                    }
                                    synchronizeFav(context,callback);
                                }else{
                                    // On failure the counter is reset, so the next call starts
                                    // again from page 1.
                                    isSyncing=false;
                                    syncPage=0;
                                    Tools.showToast(context,"同步失败");
                                    if(callback!=null){
                                        callback.onFail();
                                    }
                                }
                            }
                        });
                        break;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; incrementing first makes the first call read page 1.
                ArrayList<UserFavHistoryData> list = sqlite.getSynchronizeData(++syncPage);

                // An empty page ends the sync, so local rows are deleted only after every earlier
                // page was accepted by the server.
                if (list.isEmpty()) {
                    sqlite.deleteAll();
                    syncPage = 0;
                    handler.sendEmptyMessage(128);
                    isSyncing=false;
                    return;
                }
                JSONArray arr = new JSONArray();
                try {
                    for (UserFavHistoryData data : list) {
                        JSONObject obj = new JSONObject();
                        obj.put("code", data.getDsCode());
                        obj.put("name", data.getDsName());
                        obj.put("imgurl", data.getDsImg());
                        arr.put(obj);
                    }
                    Message message = new Message();
                    message.what = 129;
                    message.arg1 = arr.length();
                    message.obj = arr.toString();
                    handler.sendMessage(message);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Progress arrives once per accepted page; a success or failure call ends the run.
     */
    public interface SynchronizeProgressCallback{
        void onFail();
        void onSuccess();
        void onProgress(int current, int total);
    }
}
