/*
 * Shows one recipe, identified by the "code" intent extra, together with its steps, a tip row,
 * recommended recipes and ads, and lets the user favorite and share it. onCreate builds the views,
 * then getData fetches the detail, and setData fills the header, writes a history row, builds the
 * step rows and requests recommendations. Recommendations and the grouped feed ads are merged by
 * insertRecommendAd only once both have arrived, and the tip ad joins the step rows the same way,
 * guarded by flags that initAd resets. Login and VIP events reload both data and ads through
 * refreshData. A favorite tap while logged out leads, after login and return, to an offer to sync
 * device favorites to the account.
 */
package amodule.activity;

import acore.Logic.LoginHelper;
import acore.Logic.SpecialWebControl;
import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.override.activity.BaseActivity;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.activity.login.LoginActivity;
import amodule.adapter.AdapterDishDetail;
import amodule.db.UserFavHistoryData;
import amodule.db.UserFavHistorySqlite;
import amodule.model.AdModel;
import amodule.tools.FavHelper;
import amodule.tools.ListAdControl;
import amodule.view.DishFooterView;
import amodule.view.DishHeaderView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import third.ad.tools.GdtAdTools;
import third.ad.tools.TTAdManagerHolder;
import third.ad.tools.TTAdTools;
import third.ad.tools.interstitial.IsAdController;
import third.share.BarShare;
import third.share.ShareTools;
import third.umeng.XHClick;

/**
 * 菜谱详情
 */
public class DishDetail extends BaseActivity implements View.OnClickListener, IObserver {
    /**
     * Label and icon for the favorite button, switched together by setFavStatus; both are looked
     * up in initView, so setFavStatus must not run before it.
     */
    TextView textFav;
    ImageView iconFav;
    private ListView listView;
    private AdapterDishDetail adapterDishDetail;
    private DishHeaderView mHeaderView;
    private DishFooterView footerView;
    View toFav;

    /**
     * Rows the adapter renders; this same list instance is handed to the adapter in initView, so
     * setMakeData clears and refills it in place rather than replacing it.
     */
    private ArrayList<Map<String, String>> detailRows;
    /**
     * Recommended recipes from loadRecData; insertRecommendAd drains it with remove(0), so it is
     * empty after a successful insertion.
     */
    private ArrayList<Map<String, String>> mRecommendDatas;
    /**
     * First map of the detail response, null until getData succeeds; setData, the share URL and
     * the favorite stats all read it.
     */
    private Map<String, String> mData;
    private ListAdControl adControl;
    private ArrayList<Map<String, String>> ads;
    /**
     * hasInsertRecAd stops a second merge of recommendations; isRecAdDataReady turns true on any
     * ad outcome (success, failure or close), so recommendations are never held back by a failed
     * ad.
     */
    private boolean hasInsertRecAd, isRecAdDataReady;
    private boolean hasInsertTieAd;
    private String dishCode;
    /**
     * Replaced in setData by a fresh object; carries the current favorite flag read by doFav and
     * the name, image and code used for sharing.
     */
    private UserFavHistoryData userFavHistoryData = new UserFavHistoryData();
    private String tongjiId = "ADa_dish_detail";
    private ListAdControl tieShiAdControl;
    /**
     * Stays -1 until setMakeData has built the rows; insertTieShiAd refuses to run while it is -1.
     */
    private int tieShiAdIndex = -1;
    private boolean otherViewCreated;
    /**
     * Set by notify when a login happens after a favorite tap, and consumed once in onResume.
     */
    private boolean needTip;
    /**
     * Progress dialog created lazily by showSyningDialog and reused on later syncs.
     */
    private Dialog dialog;
    /**
     * Main-thread handler for the delayed sync-status check; onDestroy clears it so that check
     * cannot fire after the page is gone.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing for a null context or an empty code, so callers need not check either; the code
     * travels as the "code" extra that onCreate reads.
     */
    public static void startActivity(Context context, String dishCode) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(dishCode)) {
            return;
        }

        context.startActivity(new Intent(context, DishDetail.class).putExtra("code", dishCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dishCode = getIntent().getStringExtra("code");

        // Without a code nothing can be requested, so the page shows a toast and closes before any
        // view is built.
        if (TextUtils.isEmpty(dishCode)) {
            Tools.showToast(this, "数据展示异常");
            finish();
            return;
        }

        // The layout must be in place before initView, which looks up every view by id.
        initActivity("", 2, 0, 0, R.layout.a_dish_detail);
        detailRows = new ArrayList<>();
        // initView must run before initAd, because initAd hands its ad controls to footerView and
        // adapterDishDetail, which only exist after initView.
        initView();
        getData();
        initAd();
        // Reloads the page on these events; mVipChange is unregistered in onDestroy.
        ObserverManager.registerObserver(mVipChange, "VIP_STATE_CHANGE", "USER_LOGIN");
    }

    /**
     * True while a reload started by refreshData is waiting for the detail response; cleared by
     * getData's callback and in onPause.
     */
    boolean refreshing;
    /**
     * Reacts to VIP and login changes by reloading ads and data, since both can depend on the
     * user's state.
     */
    private IObserver mVipChange = new IObserver() {
        @Override
        public void notify(Event event) {
            if (event == null || event.name == null) {
                return;
            }
            switch (event.name) {
                case "VIP_STATE_CHANGE":
                case "USER_LOGIN":
                    refreshData();
                    break;
            }
        }
    };

    /**
     * Drops a second event while a reload is pending, e.g. VIP_STATE_CHANGE followed at once by
     * USER_LOGIN triggers only one reload.
     */
    private void refreshData() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        initAd();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adControl != null) {
            adControl.resume();
        }
        if (tieShiAdControl != null) {
            tieShiAdControl.resume();
        }

        // Drops the registration made by the favorite tap, so one login trip raises needTip only
        // once.
        ObserverManager.unRegisterObserver(DishDetail.this);
        // Runs once per app run (the FavHelper.loginOnceTip flag), only after a login that started
        // from the favorite button. If the device holds favorites and the sync status is "-1", the
        // account's own favorite count decides: when the account already has favorites the user is
        // asked first, otherwise syncing starts directly.
        if (needTip && LoginHelper.isLogin() && !FavHelper.loginOnceTip) {
            FavHelper.loginOnceTip = true;
            needTip = false;
            UserFav.checkDeviceDataCount(new UserFav.OnHasDataCallback() {
                @Override
                public void hasData() {
                    FavHelper.instance().loadSyncStatus(status -> {
                        if ("-1".equals(status)) {
                            checkUserCollectionCount(new OnHasDataCallback() {
                                @Override
                                public void hasData() {
                                    showSynTipDialog();
                                }

                                @Override
                                public void noData() {
                                    startSyn();
                                }
                            });
                        }
                    });
                }

                @Override
                public void noData() {
                }
            });
        }
        if (mHeaderView != null) {
            mHeaderView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so a reload whose response never came cannot block later refreshes for
        // good.
        refreshing = false;
        if (mHeaderView != null) {
            mHeaderView.onPause();
        }
    }

    /**
     * Asks the user about syncing; confirming runs startSyn.
     */
    final void showSynTipDialog() {
        FavHelper.showTipDialog(this, this::startSyn, null);
    }

    /**
     * Requests a sync. On success it shows a blocking progress dialog and, 3000 ms later, queries
     * the status: "3" shows the success tip, any other value repeats the account-count check,
     * which may call startSyn again or ask the user. A failed request does nothing.
     */
    final void startSyn() {
        FavHelper.instance().syncFav(new OnResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                showSyningDialog();
                // 3秒后，check同步状态
                mHandler.postDelayed(() -> {
                    // 查看是否同步成功
                    FavHelper.instance().loadSyncStatus(status -> {
                        hideSyningDialog();
                        if ("3".equals(status)) {
                            // 提示成功
                            showSyncSuccessTip(DishDetail.this, null);
                        } else {
                            // 提示收藏数量，
                            checkUserCollectionCount(new OnHasDataCallback() {
                                @Override
                                public void hasData() {
                                    showSynTipDialog();
                                }

                                @Override
                                public void noData() {
                                    startSyn();
                                }
                            });
                        }
                    });
                    // Closes the progress dialog as soon as the status query is sent, so the
                    // dialog is gone at the 3-second mark whenever the status arrives; the call
                    // inside the callback then acts on an already closed dialog.
                    hideSyningDialog();
                }, 3000);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Builds a title, message and single-button dialog; the button cancels it, so onDismiss runs
     * through the cancel listener for the button and for back presses alike.
     */
    public void showSyncSuccessTip(Activity activity, Runnable onDismiss) {
        if (activity.isFinishing()) {
            return;
        }
        DialogManager dialogManager = new DialogManager(activity);
        dialogManager.setOnCancelListener(dialog -> {
            if (onDismiss != null) {
                onDismiss.run();
            }
        });
        ViewManager viewManager = new ViewManager(dialogManager);
        viewManager.setView(new TitleView(activity).setText("温馨提示").setTextBold(true));
        viewManager.setView(new MessageView(activity).setText("收藏的菜谱已为你同步到当前账号，以后登录本账号即可查看"));
        viewManager.setView(new HButtonView(activity).setPositiveText("我知道了", view -> dialogManager.cancel()));
        // 避免 android.view.WindowLeaked
        if (activity.isFinishing()) return;
        Dialog dialog = dialogManager.createDialog(viewManager);
        dialog.show();
    }

    /**
     * Reads userCollectionNum from the user info, falling back to 0: "5" calls hasData, "0" or a
     * missing value calls noData. A failed lookup also calls noData, so from the sync paths it
     * leads straight to startSyn.
     */
    final void checkUserCollectionCount(OnHasDataCallback callback) {
        LoginHelper.getUserInfo(new OnResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                int count = Tools.parseIntOfThrow(data.get("userCollectionNum"), 0);
                if (callback != null) {
                    if (count > 0) {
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

    /**
     * Destroys any earlier controls and resets the insertion flags, so after a refresh the new ads
     * can be inserted again. Each callback outcome calls the matching insert method, which itself
     * waits for the recipe data.
     */
    private void initAd() {
        hasInsertRecAd = false;
        isRecAdDataReady = false;
        if (adControl != null) {
            adControl.destroy();
        }
        adControl = new ListAdControl(6);
        adControl.setAdCallback(new ListAdControl.AdCallback() {
            @Override
            public void onAdSucc() {
                isRecAdDataReady = true;
                if (!hasInsertRecAd)
                    insertRecommendAd();
            }

            @Override
            public void onAdFailed() {
                isRecAdDataReady = true;
                if (!hasInsertRecAd)
                    insertRecommendAd();
            }

            @Override
            public void onAdClosed() {
                isRecAdDataReady = true;
                if (!hasInsertRecAd)
                    insertRecommendAd();
            }
        });
        adControl.loadAd(this, "caipuTuiJian", GdtAdTools.ID_DISH_JINGPINCAI, TTAdTools.ID_DISH_JINGPINCAI, "", true);
        // The footer shows the recommendation groups and gets this control along with them.
        footerView.setListAdControl(adControl);
        hasInsertTieAd = false;
        // Clearing the old tip ad keeps insertTieShiAd's empty check blocking until the new
        // control delivers one.
        if (tieShiMap != null) {
            tieShiMap.clear();
        }
        if (tieShiAdControl != null) {
            tieShiAdControl.destroy();
        }
        tieShiAdControl = new ListAdControl(1);
        tieShiAdControl.setAdCallback(new ListAdControl.AdCallback() {
            @Override
            public void onAdSucc() {
                List<Map<String, String>> ads = tieShiAdControl.getAds();
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first returned ad fills the tip slot.
                tieShiMap = ads.get(0);
                if (!hasInsertTieAd) {
                    insertTieShiAd();
                }
            }

            @Override
            public void onAdFailed() {
                // With no new ad this call returns at the empty-map check; it only keeps the
                // insert attempt in one place.
                if (!hasInsertTieAd)
                    insertTieShiAd();
            }

            @Override
            public void onAdClosed() {
                if (!hasInsertTieAd)
                    insertTieShiAd();
            }
        });
        tieShiAdControl.loadAd(this, "xiaoTieShiID", GdtAdTools.ID_CAIPU_XIAOTIESHI, TTAdTools.ID_CAIPU_XIAOTIESHI, TTAdManagerHolder.ID_CAIPU_XIAOTIESHI);
        adapterDishDetail.setTieShiAdControl(tieShiAdControl);

        // Interstitial ad, recreated on every initAd; the adapter's other-view callback from
        // initView shows it once it can be shown.
        isAdController = new IsAdController(this, "caipuTanPing");
        isAdController.loadAd();
    }

    /**
     * Shows the progress bar and requests the detail for dishCode. A success flag with at least
     * one map takes the first map and builds the page; an empty list or a failure flag shows a
     * toast and closes the page. Either way refreshing is cleared.
     */
    private void getData() {

        loadManager.showProgressBar();
        ReqEncyptInternet.in().doEncypt(StringManager.api_dish_detail, "code=" + dishCode, new InternetCallback(this) {

            @Override
            public void loaded(int flag, String url, Object returnObj) {
                if (flag >= ReqEncyptInternet.REQ_OK_STRING) {
                    ArrayList<Map<String, String>> data = StringManager
                            .getListMapByJson(returnObj);
                    if (data.size() > 0) {
                        mData = data.get(0);
                        requestWeb(mData);
                        setData();
                        listView.setVisibility(View.VISIBLE);
                        loadManager.hideProgressBar();
                    } else {
                        Tools.showToast(DishDetail.this, "数据展示异常");
                        finish();
                    }
                } else {
                    Tools.showToast(DishDetail.this, returnObj + "");
                    finish();
                }
                refreshing = false;
            }
        });

        // The favorite status is fetched in parallel and may arrive before or after setData. If it
        // comes first it updates the old userFavHistoryData, and setData copies that flag into the
        // new object; if it comes later it updates the new one. Either order ends with the same
        // flag.
        if (LoginHelper.isLogin()) {
            checkFavStatus();
        }
    }

    /**
     * Only runs when the detail has a name; any exception is dropped so the rest of the page still
     * loads.
     */
    private void requestWeb(Map<String, String> data) {
        try {
            if (data != null && data.get("name") != null) {
                SpecialWebControl.initSpecialWeb(DishDetail.this, rl, "dishInfo", data.get("name"), dishCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the application context for the callback. Only an isCollection of "2" counts as
     * favorited, and the result updates both the button and the stored flag.
     */
    private void checkFavStatus() {
        ReqEncyptInternet.in().doEncypt(StringManager.api_get_fav_status, "type=1&code=" + dishCode, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                if (flag >= ReqEncyptInternet.REQ_OK_STRING) {
                    Map<String, String> map = StringManager.getFirstMap(returnObj);
                    Map<String, String> dataMap = StringManager.getFirstMap(map.get("data"));
                    boolean isFav = "2".equals(dataMap.get("isCollection"));
                    setFavStatus(isFav);
                    if (userFavHistoryData != null) {
                        userFavHistoryData.setDsIsFav(isFav);
                    }
                }
            }
        });
    }

    private void setFavStatus(boolean favStatus) {
        if (favStatus) {
            textFav.setText("已收藏");
            iconFav.setImageResource(R.drawable.icon_fav_active);
        } else {
            textFav.setText("收藏");
            iconFav.setImageResource(R.drawable.icon_fav);
        }
    }

    private void initView() {
        ImageView imageView = findViewById(R.id.title_bg);
        Glide.with(this).load(R.drawable.bg_second_page_title).dontAnimate().into(imageView);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ImageView shareButton = findViewById(R.id.righ_img);
        textFav = findViewById(R.id.text_fav);
        iconFav = findViewById(R.id.icon_fav);
        toFav = findViewById(R.id.fav);
        // A logged-out tap registers this activity for USER_LOGIN, so notify sets needTip, then
        // opens login and returns without favoriting.
        toFav.setOnClickListener(view -> {
            if (!LoginHelper.isLogin()) {
                ObserverManager.registerObserver(DishDetail.this, "USER_LOGIN");
                LoginActivity.startActivity(DishDetail.this);
                XHClick.mapStat(DishDetail.this, "LoginPage", "Login_refer", "菜谱详情页收藏按钮");
                return;
            }
            doFav();
        });

        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);

        findViewById(R.id.a_dish_detail_share).setOnClickListener(this);
        findViewById(R.id.a_dish_detail_gotop).setOnClickListener(this);

        mHeaderView = new DishHeaderView(this);
        footerView = new DishFooterView(this);
        listView = findViewById(R.id.a_dish_detail_listview);
        listView.addHeaderView(mHeaderView);
        listView.addFooterView(footerView);
        adapterDishDetail = new AdapterDishDetail(listView, this, detailRows);
        adapterDishDetail.setOnOtherViewCreateCallback(() -> {
            if (isAdController != null && isAdController.canShow()) {
                isAdController.show();
            }
        });
        listView.setAdapter(adapterDishDetail);

        AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index 0 is the header view, so the quick-action bar appears once the list has
                // scrolled past the header and hides again at the top.
                if (firstVisibleItem >= 1) {
                    findViewById(R.id.a_dish_detail_quiklayout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.a_dish_detail_quiklayout).setVisibility(View.GONE);
                }
            }
        };
        listView.setOnScrollListener(onScroll);
    }

    /**
     * The button and flag change before the server call, and the failure callback does nothing, so
     * the UI is not rolled back if the request fails.
     */
    public void onFave() {
        setFavStatus(true);
        Tools.showToast(DishDetail.this, "收藏成功");
        XHClick.mapStat(DishDetail.this, tongjiId, "收藏", "收藏");
        userFavHistoryData.setDsIsFav(true);
        FavHelper.instance().favOperation("1", userFavHistoryData.getDsCode(), getFavCallback(true));
    }

    public void unFave() {
        setFavStatus(false);
        Tools.showToast(DishDetail.this, "已取消");
        XHClick.mapStat(DishDetail.this, tongjiId, "收藏", "取消收藏");
        userFavHistoryData.setDsIsFav(false);
        FavHelper.instance().favOperation("1", userFavHistoryData.getDsCode(), getFavCallback(false));
    }

    /**
     * Records stats only when the server reports success: type "2" is logged as video, anything
     * else as picture-text, plus whether this was a favorite or an undo.
     */
    private OnResultCallback<Boolean> getFavCallback(final boolean isFav) {
        return new OnResultCallback<Boolean>() {
            final boolean isCurrentFav = isFav;

            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    XHClick.mapStat(DishDetail.this, "collect", "type", "2".equals(mData.get("type")) ? "视频" : "图文");
                    XHClick.mapStat(DishDetail.this, "collect", "collectButtonClick", isCurrentFav ? "收藏" : "取消收藏");
                }
            }

            @Override
            public void onFailed() {
            }
        };
    }

    /**
     * Titles over 12 characters are cut to the first 12 plus "...", e.g. a 15-character name shows
     * 12 characters and the ellipsis.
     */
    private void setData() {
        TextView textView = findViewById(xh.basic.R.id.title);
        String title = mData.get("name");
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 12) {
                textView.setText(title.substring(0, 12) + "...");
            } else {
                textView.setText(title);
            }
        }
        UserFavHistorySqlite userFavHistorySqlite = new UserFavHistorySqlite(DishDetail.this, "tbHistoryDish", 1, 50);
        // Taken before the object is replaced, so a favorite status fetched by checkFavStatus is
        // not lost.
        boolean isFav = userFavHistoryData.getDsIsFav();
        userFavHistoryData = new UserFavHistoryData();
        userFavHistoryData.setDsCode(dishCode);// DsCode
        userFavHistoryData.setDsImg(mData.get("img"));// DImg
        userFavHistoryData.setDsName(mData.get("name")); // DsName
        if (LoginHelper.isLogin()) {
            userFavHistoryData.setDsIsFav(isFav);
        } else {
            // Logged out, the detail's own is_collection field decides, with "2" meaning
            // favorited.
            userFavHistoryData.setDsIsFav("2".equals(mData.get("is_collection")));
        }
        setFavStatus(userFavHistoryData.getDsIsFav());
        // Deleting first keeps a single history row per dish and puts the latest view at the end.
        userFavHistorySqlite.deleteByCode(dishCode);// 先删除
        userFavHistorySqlite.insert(userFavHistoryData);
        setHeaderData();
        setMakeData();
        loadRecData();
        XHClick.mapStat(this, "dish_view", "show_type", "2".equals(mData.get("type")) ? "视频" : "图文");
    }

    private void setHeaderData() {
        if (mHeaderView != null) {
            mHeaderView.setHeaderData(mData);
        }
    }

    /**
     * Numbers the recommendations from 1 in statIndex, e.g. three items get "1", "2", "3".
     * loadOver is set even when the request fails, which is what enables sharing.
     */
    private void loadRecData() {
        ReqEncyptInternet.in().doEncypt(StringManager.api_dish_relation_list, "code=" + dishCode, new InternetCallback(this) {

            @Override
            public void loaded(int flag, String s, Object returnObj) {
                if (flag >= ReqEncyptInternet.REQ_OK_STRING) {
                    mRecommendDatas = StringManager.getListMapByJson(returnObj);
                    int statIndex = 0;
                    for (Map<String, String> map : mRecommendDatas) {
                        statIndex++;
                        map.put("statIndex", String.valueOf(statIndex));
                    }
                    if (!hasInsertRecAd)
                        insertRecommendAd();
                }
                loadOver = true;
            }
        });
    }

    /**
     * Rebuilds the rows as step rows followed by one "other" row carrying the remark. A first step
     * with no num, info and img is dropped. tieShiAdIndex becomes the row count after the "other"
     * row, e.g. 4 steps give 5.
     */
    private void setMakeData() {
        if (!detailRows.isEmpty()) {
            detailRows.clear();
        }

        Map<String, String> otherMap = new HashMap<>();
        otherMap.put("dataStyle", "other");
        otherMap.put("remark", mData.get("remark"));

        // 制作步骤
        ArrayList<Map<String, String>> mMakeArray = StringManager.getListMapByJson(mData.get("makes"));
        if (mMakeArray != null && mMakeArray.size() > 0) {
            Map<String, String> firstMake = mMakeArray.get(0);
            // 第一步没有内容时去掉
            if (firstMake != null && TextUtils.isEmpty(firstMake.get("num")) && TextUtils.isEmpty(firstMake.get("info")) && TextUtils.isEmpty(firstMake.get("img"))) {
                mMakeArray.remove(firstMake);
            }
            int size = mMakeArray.size();
            for (int i = 0; i < size; i++) {
                Map<String, String> map = mMakeArray.get(i);
                map.put("dataStyle", "step");
                detailRows.add(map);
            }
            // Only set when the detail has steps; with no steps the header keeps its previous
            // visibility.
            mHeaderView.setMarkTitleVisibility(!detailRows.isEmpty());
        }
        detailRows.add(otherMap);

        tieShiAdIndex = detailRows.size();

        if (adapterDishDetail != null) {
            adapterDishDetail.notifyDataSetChanged();
        }
        if (!hasInsertTieAd) {
            insertTieShiAd();
        }
    }

    private IsAdController isAdController;
    private Map<String, String> tieShiMap;

    /**
     * Needs three things: not inserted yet, a tip ad map, and rows already built. Both setMakeData
     * and the ad callbacks call it, so whichever finishes last performs the insertion.
     */
    private void insertTieShiAd() {
        if (hasInsertTieAd) {
            return;
        }
        if (tieShiMap == null || tieShiMap.isEmpty()) {
            return;
        }
        if (tieShiAdIndex == -1) {
            return;
        }
        hasInsertTieAd = true;
        AdModel adModel = new AdModel();
        adModel.setAdMap(tieShiMap);
        if (adapterDishDetail != null) {
            adapterDishDetail.setOtherAdModel(adModel);
        }
        if (adapterDishDetail != null) {
            adapterDishDetail.notifyDataSetChanged();
        }
    }

    /**
     * Runs only when recommendations exist and the ad request has ended; both loadRecData and the
     * ad callbacks call it, so whichever finishes last does the work.
     */
    private void insertRecommendAd() {
        if (hasInsertRecAd)
            return;
        if (mRecommendDatas == null || mRecommendDatas.isEmpty())
            return;
        if (!isRecAdDataReady)
            return;
        ads = adControl.getAds();
        hasInsertRecAd = true;

        ArrayList<Pair<ArrayList<Map<String, String>>, Map<String, String>>> arrayList = new ArrayList<>();
        int pageNum = 6;
        // Splits into groups of six, rounding up: 14 recommendations make 3 groups of 6, 6 and 2.
        int groupNum = (int) Math.ceil(mRecommendDatas.size() / (double) pageNum);
        for (int i = 0; i < groupNum; i++) {
            ArrayList<Map<String, String>> data = new ArrayList<>();
            for (int j = 0; j < pageNum && !mRecommendDatas.isEmpty(); j++) {
                data.add(mRecommendDatas.remove(0));
            }
            // Each group takes the next ad from the list in turn; groups beyond the number of ads
            // get null.
            Map<String, String> ad = null;
            if (ads != null && !ads.isEmpty()) {
                ad = ads.remove(0);
            }
            // An ad is kept when it has no isOpen key or isOpen is "2"; any other isOpen value
            // drops it to null.
            if (ad != null && (!ad.containsKey("isOpen") || "2".equals(ad.get("isOpen")))) {
                // 投放广告
            } else {
                ad = null;
            }
            // The footer receives every group, with or without an ad.
            arrayList.add(Pair.create(data, ad));
        }
        footerView.setData(arrayList);
        adapterDishDetail.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.righ_img:
                openShare("分享成功", "顶部分享");
                break;
            case R.id.a_dish_detail_share_quan:
                XHClick.mapStat(DishDetail.this, tongjiId, "底部分享", "朋友圈");
                share(ShareTools.WEI_QUAN);
                break;
            case R.id.a_dish_detail_share_weixin:
                XHClick.mapStat(DishDetail.this, tongjiId, "底部分享", "微信好友");
                share(ShareTools.WEI_XIN);
                break;
            case R.id.a_dish_detail_share_qq:
                XHClick.mapStat(DishDetail.this, tongjiId, "底部分享", "QQ");
                share(ShareTools.QQ_NAME);
                break;
            case R.id.a_dish_detail_share:
                openShare("分享成功", "右下角分享按钮");
                break;
            case R.id.a_dish_detail_gotop:
                XHClick.mapStat(DishDetail.this, tongjiId, "回顶部", "");
                // Position 0 is the header view, so this jumps to the top of the page.
                listView.setSelection(0);
                break;
            default:
                break;
        }
    }

    /**
     * Set by any favorite toggle; onBackPressed reports a result only when it is true.
     */
    boolean isClickFav = false;

    /**
     * Toggles based on the stored flag, not the button text.
     */
    private void doFav() {
        isClickFav = true;
        if (userFavHistoryData.getDsIsFav()) {
            unFave();
        } else {
            onFave();
        }
    }

    /**
     * Becomes true when the recommendation request answers; until then both share paths return
     * without doing anything.
     */
    boolean loadOver = false;

    private void openShare(String showMsg, String operateName) {
        if (!loadOver)
            return;
        XHClick.mapStat(this, tongjiId, operateName, "");
        BarShare barShare = new BarShare(this, showMsg, operateName);
        barShare.setShare(getShareImageType(), getShareTitle(), getShareContent(), getShareImgUrl(), getShareUrl());
        barShare.openShare();
    }

    private void share(String sharePlatformName) {
        if (!loadOver)
            return;
        ShareTools shareTools = ShareTools.getBarShare(this);
        shareTools.showSharePlatform(getShareTitle(), getShareContent(), getShareImageType(), getShareImgUrl(),
                getShareUrl(), sharePlatformName, "", "");
    }

    private String getShareTitle() {
        return userFavHistoryData.getDsName() + "的做法";
    }

    private String getShareContent() {
        return new StringBuffer().append(getResources().getString(com.qq.e.R.string.app_name))
                .append("，最好用的美食菜谱软件！").toString();
    }

    private String getShareImgUrl() {
        return "" + userFavHistoryData.getDsImg();
    }

    private String getShareImageType() {
        return ShareTools.IMG_TYPE_WEB;
    }

    /**
     * Type "2" (video) shares the fixed share URL; other recipes append the dish code to the dish
     * share base URL.
     */
    private String getShareUrl() {
        if ("2".equals(mData.get("type"))) {
            return StringManager.api_share;
        }
        return StringManager.api_shareDish + userFavHistoryData.getDsCode();
    }

    /**
     * Only when the user toggled the favorite and the page was opened with "from" equal to
     * UserFav's simple name does it return the code and the fav value, with "1" when getDsFav is
     * null. The header view may consume the back press first, and the page only closes when it
     * returns false.
     */
    @Override
    public void onBackPressed() {
        if (isClickFav && UserFav.class.getSimpleName().equals(getIntent().getStringExtra("from"))) {
            Intent data = new Intent();
            data.putExtra("code", dishCode);
            String isFav = (userFavHistoryData != null) ? userFavHistoryData.getDsFav() : "";
            isFav = (isFav == null ? "1" : isFav);
            data.putExtra("isFav", isFav);
            setResult(Activity.RESULT_OK, data);
        }

        if (mHeaderView != null && !mHeaderView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending 3-second sync check so it cannot show dialogs on a destroyed page.
        mHandler.removeCallbacksAndMessages(null);
        if (adControl != null) {
            adControl.destroy();
        }
        if (tieShiAdControl != null) {
            tieShiAdControl.destroy();
        }
        if (mHeaderView != null) {
            mHeaderView.onDestroy();
            mHeaderView.release();
        }
        ObserverManager.unRegisterObserver(mVipChange);
        ObserverManager.unRegisterObserver(DishDetail.this);
    }

    @Override
    protected boolean isTranslucentOrFloating() {
        return false;
    }


    /**
     * Creates the dialog on first use, skips showing it on a finishing activity to avoid a leaked
     * window, and never shows it twice.
     */
    final void showSyningDialog() {
        if (dialog == null) {
            dialog = createProgressDialog();
        }
        if (isFinishing()) return;
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    final void hideSyningDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Full-screen progress dialog that a touch outside cannot dismiss.
     */
    private Dialog createProgressDialog() {
        Dialog loadingDialog = new Dialog(this, R.style.ProgressDialog);
        // 点击其它地方时，不可取消
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_progress);
        loadingDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return loadingDialog;
    }

    /**
     * Receives USER_LOGIN only through the registration made by the favorite tap; the tip is
     * deferred to onResume, when the user is back on this page.
     */
    @Override
    public void notify(Event event) {
        if (event == null || event.name == null) return;
        switch (event.name) {
            case "USER_LOGIN":
                // 如果登录了，记录，等用户返回到当前页面时，提示用户同步数据问题。
                this.needTip = true;
                break;
        }
    }

    /**
     * Result of a favorite count check: hasData when there are favorites, noData when there are
     * none or the lookup failed.
     */
    public interface OnHasDataCallback {
        void hasData();

        void noData();
    }
}
