/*
 * Shows the user's favourite dishes in a paged, pull-to-refresh list that reads either a
 * device-bound list or an account list. loadData checks whether the device list has entries, then
 * the login state and the sync status, and from that either prompts to log in, offers a sync
 * through startSyn, shows the empty state or starts loading. setLoadDeviceData and setLoadUserData
 * set dataType and hand paging to loadManager, whose listeners call loadDataFormService. Each
 * response fills pageData and posts a message to mHandler, which merges it into data and toggles
 * the empty view. dataType also picks the endpoints for removing one favourite and clearing all of
 * them.
 */
package amodule.activity;

import acore.Logic.LoginHelper;
import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.override.activity.BaseActivity;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.DownRefreshList;
import acore.widget.XhNewDialog;

import amodule.activity.login.LoginActivity;
import amodule.activity.main.Main;
import amodule.activity.main.MainHomePageNew;
import amodule.tools.FavHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.MessageView;
import com.xh.view.TitleView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import third.umeng.XHClick;

public class UserFav extends BaseActivity implements View.OnClickListener, IObserver {
    /**
     * Wait in milliseconds between a successful sync request and the one status check that follows
     * it.
     */
    public static final int DEFAULT_DELAY = 3000;
    /**
     * Rows shown by the adapter, built up page by page; the row click handlers, the clear action
     * and onActivityResult all change it in place.
     */
    ArrayList<Map<String, String>> data;
    AdapterSimple adapter;
    /**
     * Created in init from onCreate, so its callback runs on the main thread, where the views and
     * data can be touched.
     */
    Handler mHandler = null;
    private final int MSG_ACTIVITY_OK = 2,
            MSG_ACTIVITY_NO_DATA = 3;
    /**
     * Sent as arg1 of MSG_ACTIVITY_NO_DATA to switch the empty view to the login prompt text.
     */
    private final int NEED_LOGIN = 300;//需要登录
    private DownRefreshList list;
    /**
     * Set in loadDataFormService just before MSG_ACTIVITY_OK; when true, the handler clears data
     * before appending, so a reload replaces the list instead of extending it.
     */
    private boolean mIsForward = false;    //是否为第一页数据
    private ArrayList<Map<String, String>> pageData;
    /**
     * Request code used to open DishDetail; onActivityResult only reacts to this code.
     */
    public static final int REQUEST_FAV = 1;

    private TextView clearTv, nodataTv, dishGoLook;
    private String tongjiId = "ADa_my_favor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*titleBar--背景色,右字色,布局*/
        initActivity("我的收藏", 2, 0, R.layout.a_title_bar, R.layout.a_user_dish);
        init();

    }

    /*初始化*/
    private void init() {
        clearTv = (TextView) findViewById(R.id.righ_tv);
        // Hidden until the handler sees a non-empty first page.
        clearTv.setVisibility(View.GONE);
        clearTv.setText("全部清除");
        clearTv.setOnClickListener(this);
        nodataTv = (TextView) findViewById(R.id.user_dish_nodata_tv);
        nodataTv.setText("您的收藏夹还空空如也哦~");
        dishGoLook = (TextView) findViewById(R.id.user_dish_golook);
        dishGoLook.setOnClickListener(this);
        data = new ArrayList<>();
        pageData = new ArrayList<>();
        list = (DownRefreshList) findViewById(R.id.user_dish_list);
        // The adapter binds the keys dishImg, dishName and dishFav, which loadDataFormService
        // copies from each row's imgurl and name before the rows are shown.
        adapter = new AdapterSimple(list, data, R.layout.a_user_fav_his_item,
                new String[]{"dishImg", "dishName", "dishFav"},
                new int[]{R.id.user_dish_item_img, R.id.user_dish_item_name, R.id.user_dish_item_fav}) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view != null) {
                    ImageView mdishImg = (ImageView) view.findViewById(R.id.user_dish_item_img);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mdishImg.getLayoutParams();
                    // Rows with no isAd value get a fixed height; any other row gets a 16:9 height
                    // from the screen width, e.g. 1080 px wide gives 1080 * 720 / 1280 = 607 px
                    // after integer division.
                    if (TextUtils.isEmpty(data.get(position).get("isAd"))){
                        mParams.height = Tools.getDimen(UserFav.this, com.xh.dialog.R.dimen.dp_220);
                    }
                    else{
                        mParams.height = getWindowManager().getDefaultDisplay().getWidth() * 720 / 1280;
                    }
                    // The listener captures position when the row is bound, and data may have
                    // shrunk since then, so the index is checked again before use.
                    view.findViewById(R.id.user_dish_item_fav).setOnClickListener(v -> {
                        if (position <= data.size() - 1 && position >= 0 && data.size() != 0) {
                            String dishCode = data.get(position).get("code");
                            // Account rows go through FavHelper, device rows through cancelFav.
                            // The row is removed locally and the toast shown without waiting for
                            // the server's reply.
                            if (USER.equals(dataType)) {
                                FavHelper.instance().favOperation("1", dishCode, null);
                            } else {
                                cancelFav(dishCode);
                            }
                            data.remove(position);
                            adapter.notifyDataSetChanged();
                            Tools.showToast(UserFav.this, "取消成功");
                        }
                    });
                    view.setOnClickListener(v -> {
                        if (position <= data.size() - 1 && position >= 0 && data.size() != 0) {
                            // Rows whose isAd is "2" don't open the detail page.
                            if (!"2".equals(data.get(position).get("isAd"))) {
                                //--统计
                                XHClick.mapStat(UserFav.this, tongjiId, "收藏内容点击", "");
                                Intent intent = new Intent(UserFav.this, DishDetail.class);
                                intent.putExtra("code", data.get(position).get("code"));
                                intent.putExtra("from", UserFav.class.getSimpleName());
                                // Started for a result so onActivityResult can drop a dish that
                                // was un-favourited on the detail page.
                                startActivityForResult(intent, REQUEST_FAV);
                            }

                        }
                    });
                }
                return view;
            }
        };
        // Returning false lets the Handler's own handleMessage run too. That method does nothing
        // here, so this callback alone decides the outcome.
        mHandler = new Handler(message -> {
            switch (message.what) {
                case MSG_ACTIVITY_OK: // 获取成功
                    if (mIsForward) { /*第一页数据，清空后再载入*/
                        // The clear-all button shows only when the first page has rows.
                        clearTv.setVisibility(pageData.size() == 0 ? View.GONE : View.VISIBLE);
                        list.setVisibility(View.VISIBLE);
                        findViewById(R.id.user_fav_nodata).setVisibility(View.GONE);
                        data.clear();
                    }
                    data.addAll(pageData);
                    adapter.notifyDataSetChanged();
                    currentPage = loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, everyPage, pageData.size(), currentPage, data.size() == 0);
                    list.onRefreshComplete();
                    break;
                case MSG_ACTIVITY_NO_DATA:   //没有数据
                    // Only the branch where the device has no data and the user is not logged in
                    // sets this arg1; every other no-data case shows the browse prompt.
                    if (message.arg1 == NEED_LOGIN) {
                        dishGoLook.setText("立即登录");
                        nodataTv.setText("登录后可收藏喜欢的菜谱");
                    } else {
                        dishGoLook.setText("去逛逛");
                        nodataTv.setText("您的收藏夹还空空如也哦~");
                    }
                    clearTv.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    findViewById(R.id.user_fav_nodata).setVisibility(View.VISIBLE);
                    currentPage = loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, everyPage, pageData.size(), currentPage, data.size() == 0);
                    break;
                default:
                    break;
            }
            return false;
        });

        // The first loadData runs while once is still true, so the login-state comparison is
        // skipped on the first load. Clearing once afterwards lets later onResume calls compare
        // it.
        loadData();
        once = false;
    }
    /**
     * Initialised when the object is built, before onCreate runs.
     */
    boolean once = true;

    @Override
    protected void onResume() {
        super.onResume();
        // A USER_LOGIN registration made before opening the login page stays active only until
        // this activity resumes. Removing it before loadData keeps it a one-time listener, and any
        // login event it caught has already cleared loadOver.
        ObserverManager.unRegisterObserver(this);
        loadData();
    }

    private void loadData() {
        // Skips reloading once a load has started, unless a USER_LOGIN event cleared loadOver or,
        // after onCreate, the login state changed while the one-time tip flag is unset.
        // isLoginStatusChange runs once, only after onCreate while the tip flag is unset, and
        // every run stores the current state.
        boolean statusChange = !once && !FavHelper.loginOnceTip && isLoginStatusChange();
        if (loadOver && !statusChange) {
            //不需要重复加载
            return;
        }
        // Set before the asynchronous checks start, so a loadData call from onResume while a check
        // is still in flight returns early instead of starting a second chain.
        loadOver = true;
        if (statusChange) {
            //登录状态发生了改变，只需提示一次
            FavHelper.loginOnceTip = true;
        }

        // When the device has data: if logged in, the sync status picks the account list, a cloud
        // check or the device list; if not, a login-and-sync prompt appears. When it has none: if
        // logged in, the account's collection count picks the account list or the empty view; if
        // not, the empty view shows the login prompt.
        checkDeviceDataCount(new OnHasDataCallback() {
            @Override
            public void hasData() {
                //本地有数据
                hasDeviceData = true;
                if (LoginHelper.isLogin()) {
                    //已经登陆
                    FavHelper.instance().loadSyncStatus(status -> {
                        // "3" is also the status startSyn treats as a finished sync. "3" and "-2"
                        // both go to the account list.
                        if ("3".equals(status) || "-2".equals(status)) {
                            setLoadUserData();
                        } else if ("-1".equals(status)) {
                            // With status "-1", a non-empty cloud list means device and cloud both
                            // hold data, so the user is asked before syncing. An empty cloud list
                            // starts the sync directly.
                            checkUserDataCount(new OnHasDataCallback() {
                                @Override
                                public void hasData() {
                                    //本地 云端都有数据
                                    showSynTipDialog();
                                }

                                @Override
                                public void noData() {
                                    //云端没有数据
                                    startSyn();
                                }
                            });
                        } else {
                            setLoadDeviceData();
                        }
                    });
                } else {
                    //没有登陆，提示登录并同步
                    showLoginAndSyncTipDialog(UserFav.this);
                }
            }

            @Override
            public void noData() {
                //本地没有数据
                hasDeviceData = false;
                if (LoginHelper.isLogin()) {
                    //已经登陆
                    checkUserCollectionCount(new OnHasDataCallback() {
                        @Override
                        public void hasData() {
                            //云端有数据
                            setLoadUserData();
                        }

                        @Override
                        public void noData() {
                            //本地   云端都没有数据
                            mHandler.sendEmptyMessage(MSG_ACTIVITY_NO_DATA);
                        }
                    });

                } else {
                    //没有登陆
                    Message message = mHandler.obtainMessage(MSG_ACTIVITY_NO_DATA, NEED_LOGIN, 0);
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    //启动同步流程
    final void startSyn() {
        // If the sync request fails, the device list is loaded. On success a progress dialog
        // shows, and the status is checked once after DEFAULT_DELAY.
        FavHelper.instance().syncFav(new OnResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                //发送同步请求
                showSyningDialog();
                // Checks the sync status once, DEFAULT_DELAY ms later. If the sync is not done and
                // the account count is still 0, startSyn runs again and repeats this cycle.
                mHandler.postDelayed(() -> {
                    FavHelper.instance().loadSyncStatus(status -> {
                        hideSyningDialog();
                        if ("3".equals(status)) {
                            //同步完成
                            showSyncSuccessTip(UserFav.this, () -> setLoadUserData());
                            return;
                        }

                        //未同步完成
                        checkUserCollectionCount(new OnHasDataCallback() {
                            @Override
                            public void hasData() {
                                //云端有数据需要提示
                                showSynTipDialog();
                            }

                            @Override
                            public void noData() {
                                //云端没有数据，重新启动一次同步
                                startSyn();
                            }
                        });
                    });
                    // Runs as soon as loadSyncStatus returns, whether or not its callback has run
                    // yet, so the progress dialog is closed on this path as well.
                    hideSyningDialog();
                }, DEFAULT_DELAY);
            }

            @Override
            public void onFailed() {
                setLoadDeviceData();
            }
        });
    }

    /**
     * onCancel is attached as the dialog's cancel listener, and the only button calls dm.cancel().
     * startSyn passes setLoadUserData here so the list switches after the tip closes.
     */
    public static void showSyncSuccessTip(Activity activity, Runnable onCancel) {
        if (activity.isFinishing()) {
            return;
        }
        DialogManager dm = new DialogManager(activity);
        dm.setOnCancelListener(dialog -> {
            if (onCancel != null) {
                onCancel.run();
            }
        });
        ViewManager vm = new ViewManager(dm);
        vm.setView(new TitleView(activity).setText("温馨提示").setTextBold(true));
        vm.setView(new MessageView(activity).setText("收藏的菜谱已为你同步到当前账号，以后登录本账号即可查看"));
        vm.setView(new HButtonView(activity).setPositiveText("我知道了", v -> {
            dm.cancel();
        }));
        // Checked again just before the dialog is created, so no dialog is shown for a finishing
        // activity.
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = dm.createDialog(vm);
        dialog.show();
    }

    //提示数据同步
    final void showSynTipDialog() {
        // The first action starts the sync. The second falls back to the device list, which is
        // also the source the list keeps using afterwards.
        FavHelper.showTipDialog(this, () -> startSyn(), () -> {
            //此时切换为本地数据源
            setLoadDeviceData();
        });
    }

    private Dialog dialog;

    //显示同步信息
    final void showSyningDialog() {
        // Created once and reused. createProgressDialog already shows it, and the isShowing check
        // stops a second show call.
        if (dialog == null) {
            dialog = createProgressDialog();
        }
        if (isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    //关闭
    final void hideSyningDialog() {
        // The dialog is cancelled, not cleared, so the next showSyningDialog reuses the same
        // instance.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    private Dialog createProgressDialog() {
        // Full screen and not cancellable, so the user can't touch the list while a sync runs.
        Dialog dialog = new Dialog(this, R.style.ProgressDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        return dialog;
    }

    //提示用户登录后同步数据
    final void showLoginAndSyncTipDialog(Activity activity) {
        // The dialog can't be cancelled, so one of its two buttons decides the outcome. Cancel
        // loads the device list; login opens the login page and listens for USER_LOGIN so the list
        // reloads after login.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogManager dm = new DialogManager(activity);
        dm.setCancelable(false);
        ViewManager vm = new ViewManager(dm);
        vm.setView(new TitleView(activity).setText("温馨提示").setTextBold(true));
        vm.setView(new MessageView(activity).setText("登录后可同步你收藏的菜谱，更换设备也永不丢失，是否登录？"));
        vm.setView(new HButtonView(activity).setNegativeText("取消", v -> {
            dm.cancel();
            setLoadDeviceData();
        }).setPositiveText("登录并同步", v -> {
            dm.cancel();
            LoginActivity.startActivity(activity);
            //register一次登录监听
            ObserverManager.registerObserver(this, "USER_LOGIN");
        }));
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = dm.createDialog(vm);
        dialog.show();
    }

    /**
     * Each check in this class calls exactly one of these per request, and a failed request or
     * response is reported as noData.
     */
    public interface OnHasDataCallback {
        void hasData();

        void noData();
    }

    //接口是否有数据
    public static void checkDataCount(String api, OnHasDataCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pNum", "10");
        params.put("p", "1");

        ReqEncyptInternet.in().doEncypt(api, params, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int i, String s, Object o) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    Map<String, String> dataMap = StringManager.getFirstMap(o);
                    // The callback's url is compared with the account endpoint, because that
                    // response nests its list one level deeper, under "data".
                    if (StringManager.api_dish_collectionList_v4.equals(s)) {
                        dataMap = StringManager.getFirstMap(dataMap.get("data"));
                    }
                    List<Map<String, String>> mapList = StringManager.getListMapByJson(dataMap.get("list"));
                    if (callback != null) {
                        if (mapList.isEmpty()) {
                            callback.noData();
                        } else {
                            callback.hasData();
                        }
                    }
                } else if (callback != null) {
                    callback.noData();
                }
            }
        });
    }

    //本地设备有无数据
    public static void checkDeviceDataCount(OnHasDataCallback callback) {
        checkDataCount(StringManager.api_dish_collectionList, callback);
    }

    //云端有无数据
    public static void checkUserDataCount(OnHasDataCallback callback) {
        checkDataCount(StringManager.api_dish_collectionList_v4, callback);
    }

    //用户信息中是否有收藏数据
    public static void checkUserCollectionCount(OnHasDataCallback callback) {
        LoginHelper.getUserInfo(new OnResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data2) {
                // A count above 0 reports hasData, e.g. "5" goes to hasData and "0" goes to
                // noData. A failed user-info request also reports noData.
                int collectionCount = Tools.parseIntOfThrow(data2.get("userCollectionNum"), 0);
                if (callback != null) {
                    if (collectionCount > 0) {
                        callback.hasData();
                    } else {
                        callback.noData();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.noData();
                }
            }
        });
    }

    //目前拉取的数据类型
    private String dataType = "DEVICE";
    final String DEVICE = "DEVICE";
    final String USER = "USER";

    boolean hasDeviceData = false;//本地是否有数据
    /**
     * Set when a load starts and cleared only by a USER_LOGIN event. While set, loadData does
     * nothing unless the login state changed.
     */
    boolean loadOver = false;

    //加载本地数据
    final void setLoadDeviceData() {
        dataType = DEVICE;
        setServiceLoad();
    }

    //加载云端数据
    final void setLoadUserData() {
        dataType = USER;
        setServiceLoad();
    }

    private void setServiceLoad() {
        // One listener loads the next page (isReload false) and the other reloads from page 1
        // (isReload true).
        loadManager.setLoading(list, adapter, true,
                v -> loadDataFormService(false),
                v -> loadDataFormService(true));
    }

    private void loadDataFormService(final boolean isReload) {
        // A reload restarts at page 1. Otherwise the page number moves forward before the request,
        // e.g. after page 2 the next request asks for page 3.
        if (isReload) {// 刷新时从第一页加载
            currentPage = 1;
        } else {
            ++currentPage;
        }
        loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, -1, -1, currentPage, data.size() == 0);
        // Captured so the response is parsed in the shape of the endpoint it came from, even if
        // dataType changes before it arrives.
        final String currentDataType = dataType;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pNum", "10");
        params.put("p", String.valueOf(currentPage));
        String api = StringManager.api_dish_collectionList;
        if (dataType.equals(USER)) {
            api = StringManager.api_dish_collectionList_v4;
        }

        ReqEncyptInternet.in().doEncypt(api, params, new InternetCallback(this) {
            @Override
            public void loaded(int i, final String s, Object object) {
                if (i >= ReqEncyptInternet.REQ_OK_STRING) {
                    Map<String, String> map = StringManager.getFirstMap(object);
                    if (USER.equals(currentDataType)) {
                        map = StringManager.getFirstMap(map.get("data"));
                    }
                    List<Map<String, String>> lMap = StringManager.getListMapByJson(map.get("list"));
                    // Copies the response fields onto the keys the adapter binds; dishFav gets the
                    // same fixed value on every row.
                    for (Map<String, String> m : lMap) {
                        m.put("dishImg", m.get("imgurl"));
                        m.put("dishName", m.get("name"));
                        m.put("dishFav", "ico2131230966");
                    }
                    // pageData holds only the latest page; the handler appends it to data.
                    pageData.clear();
                    pageData.addAll(lMap);
                    // Only an empty first page shows the empty view. An empty later page still
                    // goes through MSG_ACTIVITY_OK, appending nothing while changeMoreBtn gets a
                    // page size of 0.
                    if (currentPage == 1 && pageData.size() == 0) {
                        mHandler.sendEmptyMessage(MSG_ACTIVITY_NO_DATA);
                    } else {
                        mIsForward = currentPage == 1;
                        mHandler.sendEmptyMessage(MSG_ACTIVITY_OK);
                    }
                }
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.righ_tv:
                showClearDataDialog();
                break;
            case R.id.user_dish_golook:
                // When not logged in, opens login and registers a one-time USER_LOGIN listener.
                // When logged in, closes this page and switches the main screen to the home tab.
                if (!LoginHelper.isLogin()) {//未登陆
                    LoginActivity.startActivity(this);
                    //register一次登录监听
                    ObserverManager.registerObserver(this, "USER_LOGIN");
                    //--统计
                    XHClick.mapStat(this, "LoginPage", "Login_refer", "我的收藏页面登录按钮");
                } else {
                    //--统计
                    XHClick.mapStat(this, tongjiId, "推荐点击", "");
                    finish();
                    Main.allMain.setCurrentTabByClass(MainHomePageNew.class);
                }
                break;
        }
    }

    private void showClearDataDialog() {
        XhNewDialog dialog = new XhNewDialog(this);
        dialog.setTitle("确定清除全部收藏吗？")
                .setCanselButton("取消", v1 -> {
                    //--统计
                    XHClick.mapStat(this, tongjiId, "全部清除", "取消");
                    dialog.cancel();

                })
                .setSureButton("清除", v1 -> {
                    //--统计
                    XHClick.mapStat(this, tongjiId, "全部清除", "确定");
                    dialog.cancel();
                    // Rows are cleared and the empty view shown only when the request succeeds; a
                    // failed request leaves the list as it is.
                    cleanFav(new InternetCallback(this) {
                        @Override
                        public void loaded(int statusCode, String url, Object returnObj) {
                            if (statusCode >= ReqEncyptInternet.REQ_OK_STRING) {
                                data.clear();
                                adapter.notifyDataSetChanged();
                                mHandler.sendEmptyMessage(MSG_ACTIVITY_NO_DATA);
                            }
                        }
                    });
                }).show();
    }

    /**
     * 取消收藏
     */
    private void cancelFav(String dishCode) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The response is ignored; the row has already been removed locally by the click handler.
        params.put("type", "2");//1收藏，2取消
        params.put("code", dishCode);
        ReqEncyptInternet.in().doEncypt(StringManager.api_dish_collection,params,new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int i, String s, Object o) {
            }
        });
    }

    /**
     * 清除菜谱收藏夹
     */
    private void cleanFav(InternetCallback callback) {
        // The device list is cleared through the collection endpoint with type "3". The account
        // list uses its own clear-all endpoint with no parameters.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "3");
        String api = StringManager.api_dish_collection;
        //根据dataType切换收藏操作接口
        if (USER.equals(dataType)) {
            api = StringManager.api_dish_collection_clear_all;
            params = new LinkedHashMap<>();
        }
        ReqEncyptInternet.in().doEncypt(api, params, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only account lists react. A returned code whose isFav is "1" removes the matching row,
        // and an empty list then switches to the empty view.
        if (requestCode == REQUEST_FAV && resultCode == RESULT_OK && data != null) {
            //本地数据不处理
            if (DEVICE.equals(dataType)) {
                return;
            }
            //删除相应的数据
            String countCode = data.getStringExtra("code");
            String isFav = data.getStringExtra("isFav");
            if (!TextUtils.isEmpty(countCode) && "1".equals(isFav)) {
                for (Map<String, String> m : this.data) {
                    if (countCode.equals(m.get("code"))) {
                        this.data.remove(m);
                        adapter.notifyDataSetChanged();
                        //如果数据为空
                        if (this.data.isEmpty()) {
                            //提示
                            mHandler.sendEmptyMessage(MSG_ACTIVITY_NO_DATA);
                        }
                        // Stopping right after remove keeps the for-each loop from taking another
                        // step over the list it just changed.
                        break;
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages and the delayed sync check, so neither runs after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        ObserverManager.unRegisterObserver(this);
    }

    @Override
    public void notify(Event event) {
        // Only USER_LOGIN is handled: clearing loadOver lets the next loadData, from onResume,
        // start a fresh load.
        if (event == null || event.name == null) {
            return;
        }
        switch (event.name) {
            case "USER_LOGIN":
                //登录后需要重新加载
                loadOver = false;
                break;
        }
    }

    /**
     * Captured when the activity object is built, so the first comparison is against the state at
     * that moment.
     */
    private boolean lastLoginStatus = LoginHelper.isLogin();

    //登陆状态是否变化
    private boolean isLoginStatusChange() {
        // Each call stores the current state, so two calls in a row return true at most once for a
        // single login or logout.
        boolean isLoginStatusChange = LoginHelper.isLogin() != lastLoginStatus;
        lastLoginStatus = LoginHelper.isLogin();
        return isLoginStatusChange;

    }
}
