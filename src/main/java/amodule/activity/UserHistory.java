/*
 * Shows the user's dish browsing history, read from the local table "tbHistoryDish" in pages of
 * ten, in a pull-to-refresh list with at most one native ad inserted as the second row. getData
 * reads a page on a worker thread and posts it back to the handler, which either replaces the list
 * (first page) or appends to it (later pages). loadAd asks the GDT and TT ad SDKs in parallel,
 * zips both answers into one candidate map and puts it in adMap. The adapter then draws ad rows
 * through onAdShow, which looks up the SDK object by the "index" stored in the map. GdtArray and
 * TTArray hold those SDK objects and are resumed in onResume and destroyed in onDestroy.
 */
package amodule.activity;

import acore.override.activity.BaseActivity;
import acore.override.adapter.AdapterSimple;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.DownRefreshList;

import amodule.activity.main.Main;
import amodule.activity.main.MainHomePageNew;
import amodule.db.UserFavHistorySqlite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galvidor.shipudaquan.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.xh.windowview.XhDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import third.ad.tools.AdConfigTools;
import third.ad.tools.GdtAdTools;
import third.ad.tools.HandlerCallback;
import third.ad.tools.SimpleAdInteractionListener;
import third.ad.tools.SimpleDislikeInteractionCallback;
import third.ad.tools.SimpleNativeADMediaListener;
import third.ad.tools.TTAdTools;
import third.umeng.XHClick;
import plug.basic.ReqEncyptInternet;

/**
 * 浏览记录
 */
public class UserHistory extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps data, so every change to data is followed by notifyDataSetChanged on this adapter.
     */
    private AdapterSimple adapter;
    private DownRefreshList list;
    /**
     * Rows currently shown: history maps from the database plus, at position 1, the ad map when
     * one is available.
     */
    private ArrayList<Map<String, String>> data;
    /**
     * Rows from the most recent database read only; the handler copies them into data.
     */
    private ArrayList<Map<String, String>> pageData;
    private TextView clearTv;
    /**
     * Opened on the "tbHistoryDish" table; used for paged reads, single and full deletes, and
     * cleanup on back.
     */
    private UserFavHistorySqlite userFavHistorySqlite;
    /**
     * Created in init on the UI thread, so posted runnables and sent messages run there.
     */
    private Handler handler = null;
    /**
     * Message codes handled by handler: 2 shows a loaded page, 3 shows the empty state.
     */
    private final int MSG_ACTIVITY_OK = 2;
    private final int MSG_ACTIVITY_NO_DATA = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must be set before init, which looks up its views by id.
        initActivity("浏览记录", 2, 0, R.layout.a_title_bar, R.layout.a_user_dish);
        init();
    }

    /**
     * Ad map chosen by loadAd; it stays null when no ad is available and is re-inserted at row 1
     * on each first-page load.
     */
    private Map<String, String> adMap;

    @Override
    protected void onResume() {
        // GDT native ads are resumed here so video ads continue after the activity returns to the
        // foreground.
        super.onResume();
        if (GdtArray != null) {
            for (NativeUnifiedADData ad : GdtArray)
                ad.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Both ad lists are released here; either may still be null if loadAd never ran or its zip
        // did not finish.
        super.onDestroy();
        if (GdtArray != null) {
            for (NativeUnifiedADData ad : GdtArray)
                ad.destroy();
        }
        if (TTArray != null) {
            for (TTNativeExpressAd ad : TTArray)
                ad.destroy();
        }
    }

    /**
     * Request code for the dish detail screen; onActivityResult matches on it to find which result
     * to handle.
     */
    public static final int REQUEST_FAV = 1;

    /**
     * Builds the views, the adapter, the message handler and the load callbacks, then starts the
     * ad request; loadAd must come after the adapter exists because its result calls
     * adapter.notifyDataSetChanged.
     */
    private void init() {
        // The table name selects the browsing history table inside the shared favourite/history
        // helper.
        userFavHistorySqlite = new UserFavHistorySqlite(this, "tbHistoryDish", 1);
        clearTv = (TextView) findViewById(R.id.righ_tv);
        clearTv.setText("全部清除");
        clearTv.setOnClickListener(this);
        ((TextView) findViewById(R.id.user_dish_nodata_tv)).setText("您的浏览夹还空空如也哦~");
        findViewById(R.id.user_dish_golook).setOnClickListener(this);
        data = new ArrayList<>();
        pageData = new ArrayList<>();
        list = (DownRefreshList) findViewById(R.id.user_dish_list);
        // Binds "dishImg" and "dishName" to the image and title views; the getView override adds
        // sizing, click handling and ad rendering.
        adapter = new AdapterSimple(list, data, R.layout.a_user_fav_his_item, new String[]{"dishImg", "dishName"}, new int[]{R.id.user_dish_item_img, R.id.user_dish_item_name}) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                convertView = super.getView(position, convertView, parent);
                if (convertView != null) {
                    ImageView imageView = convertView.findViewById(R.id.user_dish_item_img);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // Dish rows (no "isAd") get a fixed height; ad rows get a height of screen
                    // width × 720 / 1280, e.g. 1080 px wide gives 607 px.
                    if (TextUtils.isEmpty(data.get(position).get("isAd")))
                        layoutParams.height = Tools.getDimen(UserHistory.this, com.xh.dialog.R.dimen.dp_220);
                    else
                        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() * 720 / 1280;
                    // The button deletes this history entry from the database first, then from
                    // data, so the list and table stay in step.
                    convertView.findViewById(R.id.user_dish_item_fav).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The captured position can be stale after earlier removals, so it is
                            // checked against the current size before use.
                            if (position <= data.size() - 1 && position >= 0 && data.size() != 0) {
                                try {
                                    // A non-numeric "dishId" throws NumberFormatException, which
                                    // is swallowed so neither the table nor the list changes.
                                    userFavHistorySqlite.deleteById(Integer.parseInt(data.get(position).get("dishId")));
                                    data.remove(position);
                                    adapter.notifyDataSetChanged();
                                    Tools.showToast(UserHistory.this, "取消成功");
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    });
                    // Tapping a row opens DishDetail for its "dishCode"; the result comes back
                    // through onActivityResult with REQUEST_FAV.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ad rows carry "isAd" = "2" and are skipped, since their clicks are
                            // handled by the ad SDK.
                            if (position <= data.size() - 1 && position >= 0 && data.size() != 0 && !"2".equals(data.get(position).get("isAd"))) {
                                XHClick.mapStat(UserHistory.this, tongjiId, "浏览内容点击", "");
                                Intent intent = new Intent(UserHistory.this, DishDetail.class);
                                intent.putExtra("code", data.get(position).get("dishCode"));
                                startActivityForResult(intent, REQUEST_FAV);
                            }
                        }
                    });
                }
                // Ad rows are drawn by onAdShow; plain rows reset the two ad containers because a
                // recycled view may have shown an ad.
                if ("2".equals(data.get(position).get("isAd")))
                    onAdShow(data.get(position), convertView);
                else {
                    // The GDT container is made visible for plain rows, and the TT container is
                    // hidden but keeps its space.
                    convertView.findViewById(R.id.ad_native_container).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.fl_tt_native_container).setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
        };

        // Runs on the main thread. The posted runnable fills pageData and calls it directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // mIsForward tells whether pageData is page 1 (replace) or a later page (append).
                switch (msg.what) {
                    case MSG_ACTIVITY_OK:
                        if (mIsForward) {
                            clearTv.setVisibility(View.VISIBLE);
                            list.setVisibility(View.VISIBLE);
                            findViewById(R.id.user_fav_nodata).setVisibility(View.GONE);
                            // Only a first-page load clears data; later pages are appended below
                            // the rows already shown.
                            data.clear();
                        }
                        data.addAll(pageData);
                        // The ad goes at index 1 so it appears after the first history entry, and
                        // only when at least one entry exists.
                        if (mIsForward && adMap != null && data.size() > 0) {
                            data.add(1, adMap);
                        }
                        adapter.notifyDataSetChanged();
                        // Passes the size of the page just read so the load manager can update the
                        // load-more state and return the current page.
                        currentPage = loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, everyPage, pageData.size(), currentPage, data.size() == 0);
                        list.onRefreshComplete();
                        break;
                    // Reached when page 1 is empty or after "clear all"; it hides the list and the
                    // clear button and shows the empty view.
                    case MSG_ACTIVITY_NO_DATA:
                        clearTv.setVisibility(View.GONE);
                        list.setVisibility(View.GONE);
                        findViewById(R.id.user_fav_nodata).setVisibility(View.VISIBLE);
                        currentPage = loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, everyPage, pageData.size(), currentPage, data.size() == 0);
                        break;
                }
            }
        };

        // The first listener loads the next page (getData(false)); the second reloads from page 1
        // (getData(true)).
        loadManager.setLoading(list, adapter, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(true);
            }
        });

        loadAd(this);
    }

    /**
     * True when the last delivered page was page 1; set in getData's posted runnable just before
     * the OK message is handled.
     */
    private boolean mIsForward = false;

    /**
     * Moves currentPage (reset to 1 on refresh, else +1) and reads that page off the UI thread,
     * then hands the rows to the handler on the UI thread.
     */
    private void getData(boolean isForward) {
        if (isForward)
            currentPage = 1;
        else
            currentPage++;
        // Called with -1 counts before the read starts; the real counts follow in the handler once
        // the page has arrived.
        loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, -1, -1, currentPage, data.size() == 0);
        // The page number is copied into a final local so the worker thread reads the page that
        // was requested, even if currentPage changes later.
        final int page = currentPage;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads ten rows for this page; the copy is made on the worker thread so the UI
                // thread only swaps lists.
                final ArrayList<Map<String, String>> rows = new ArrayList<>(userFavHistorySqlite.getDataInDB(page, 10));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pageData.clear();
                        pageData.addAll(rows);
                        // An empty page 1 means no history at all; an empty later page goes to the
                        // OK branch and just ends paging.
                        if ((page == 1 && pageData.size() == 0)) {
                            handler.handleMessage(handler.obtainMessage(MSG_ACTIVITY_NO_DATA));
                        } else {
                            // Set before the message is handled, so the handler sees which
                            // kind of load produced pageData.
                            mIsForward = (page == 1);
                            handler.handleMessage(handler.obtainMessage(MSG_ACTIVITY_OK));
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Handles the two clicks registered in init: the "clear all" title button and the "go
        // look" button on the empty view.
        switch (v.getId()) {
            case R.id.righ_tv:
                // Clearing asks for confirmation first; both buttons record a stat event under
                // tongjiId before closing the dialog.
                final XhDialog xhDialog = new XhDialog(this);
                xhDialog.setTitle("确定清除全部浏览吗？").setCanselButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XHClick.mapStat(UserHistory.this, tongjiId, "全部清除", "取消");
                        xhDialog.cancel();
                    }
                }).setSureButton("清除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XHClick.mapStat(UserHistory.this, tongjiId, "全部清除", "确定");
                        xhDialog.cancel();
                        // The table is emptied before the list so that a later reload cannot bring
                        // the entries back.
                        userFavHistorySqlite.deleteAll();
                        data.clear();
                        adapter.notifyDataSetChanged();
                        // Sent rather than handled directly, so the empty state is shown on a
                        // later pass of the UI thread's message loop.
                        handler.sendEmptyMessage(MSG_ACTIVITY_NO_DATA);
                    }
                }).show();
                break;
            // Closes this screen and, when the main activity exists, switches it to the home page
            // tab.
            case R.id.user_dish_golook:
                XHClick.mapStat(this, tongjiId, "推荐点击", "");
                finish();
                if (Main.allMain != null)
                    Main.allMain.setCurrentTabByClass(MainHomePageNew.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the history cleanup happens while the activity is
        // already finishing.
        super.onBackPressed();
        try {
            // Any exception from the cleanup is caught and ignored so it cannot interrupt leaving
            // the screen.
            if (userFavHistorySqlite != null)
                userFavHistorySqlite.deleteIllegalData();
        } catch (Exception e) {
        }
    }

    // ----------------------------------------------------------------广告----------------------------------------------------------------
    private String tongjiId = "ADa_my_browsing";


    /**
     * Loads ads only when the ad config enables GDT or TT for "userHistoryDish"; a disabled
     * network is replaced by an Observable that emits one empty list, so zip always gets one item
     * from each side.
     */
    public void loadAd(Context context) {
        boolean isShowGdt = AdConfigTools.getInstance().isShowAd(this, "userHistoryDish", "gdt");
        boolean isShowTT = AdConfigTools.getInstance().isShowAd(this, "userHistoryDish", "tt");
        if (isShowGdt || isShowTT) {
            /* GDT */
            String[] open = AdConfigTools.getInstance().getAdOpenArr(context, "userHistoryDish", "gdt");
            // When the config has no id for this slot, the id built into GdtAdTools is used.
            String id = AdConfigTools.getInstance().getAdIdData(this, "userHistoryDish", "gdt");
            if (id == null)
                id = GdtAdTools.ID_USER_HISTORY_DISH;
            // Copied into a final local so the anonymous subscribe body can read it.
            final String idi = id;
            // Turns the callback-based GDT load into an Observable that emits exactly one list and
            // then completes.
            final Observable<List<NativeUnifiedADData>> gdtCb = Observable.create(new ObservableOnSubscribe<List<NativeUnifiedADData>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<NativeUnifiedADData>> emitter) throws Exception {
                    GdtAdTools.newInstance().loadNativeAD(context, idi, 1, new GdtAdTools.OnGDTNativeDataCallback() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> list) {
                            // The loaded list is emitted as is; null entries are skipped later in
                            // handleAdData.
                            emitter.onNext(list);
                            emitter.onComplete();
                        }

                        @Override
                        public void onNoAD(AdError error) {
                            Log.d("GDT", "onNoAD: " + error.getErrorCode() + " - " + error.getErrorMsg());
                            // A failed load emits an empty list instead of an error, so zip still
                            // combines it with the TT result.
                            emitter.onNext(Collections.emptyList());
                            emitter.onComplete();
                        }
                    });
                }
            });

            /* TT */
            String[] open_tt = AdConfigTools.getInstance().getAdOpenArr(context, "userHistoryDish", "tt");
            // Same lookup as for GDT; a null id falls back to ttAdId.
            String id_tt = AdConfigTools.getInstance().getAdIdData(context, "userHistoryDish", "tt");
            if (id_tt == null)
                id_tt = ttAdId;
            final String idi_tt = id_tt;
            // Wraps the TT express ad load the same way: one list, then completion, with the
            // screen width in pixels as the ad width.
            final Observable<List<TTNativeExpressAd>> ttCb = Observable.create(new ObservableOnSubscribe<List<TTNativeExpressAd>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<TTNativeExpressAd>> emitter) throws Exception {
                    TTAdTools.newInstance().loadNativeExpressAD(context, idi_tt, new TTAdTools.TTNativeCallback() {
                        @Override
                        public void onNativeLoad(List<TTNativeExpressAd> nativeAds) {
                            emitter.onNext(nativeAds);
                            emitter.onComplete();
                        }

                        @Override
                        public void onNativeFail(List<TTNativeExpressAd> nativeAds, String errorTip) {
                            // Failure also emits an empty list, so one failing network never
                            // cancels the zip.
                            emitter.onNext(Collections.<TTNativeExpressAd>emptyList());
                            emitter.onComplete();
                        }
                    }, ToolsDevice.getWindowPx(context).widthPixels);
                }
            });

            // zip waits for one list from each side; the BiFunction turns both into ad maps and
            // picks one per index.
            Observable.zip(isShowGdt ? gdtCb : Observable.just(Collections.<NativeUnifiedADData>emptyList()),
                    isShowTT ? ttCb : Observable.just(Collections.<TTNativeExpressAd>emptyList()), new BiFunction<List<NativeUnifiedADData>, List<TTNativeExpressAd>, List<Map<String, String>>>() {
                        @Override
                        public List<Map<String, String>> apply(List<NativeUnifiedADData> gdt, List<TTNativeExpressAd> tt) throws Exception {
                            // The raw SDK lists are kept because onAdShow finds the ad object
                            // through the "index" stored in each map.
                            GdtArray = gdt;
                            List<Map<String, String>> gdtData = handleAdData(gdt, open, gdtHandlerCallback);
                            TTArray = tt;
                            List<Map<String, String>> ttData = handleAdData(tt, open_tt, ttHandlerCallback);
                            List<Map<String, String>> data = new ArrayList<>();
                            // If one side is empty, the other side's maps are used as they are; if
                            // both are empty, the result is empty.
                            if (gdtData.isEmpty() || ttData.isEmpty()) {
                                if (gdtData.isEmpty())
                                    data.addAll(ttData);
                                if (ttData.isEmpty())
                                    data.addAll(gdtData);
                            } else {
                                // With ads on both sides they are paired by index up to the
                                // shorter list; e.g. 2 GDT and 1 TT give one pair.
                                int min = Math.min(gdtData.size(), ttData.size());
                                for (int index = 0; index < min; index++) {
                                    Map<String, String> gdtMap = gdtData.get(index);
                                    Map<String, String> ttMap = ttData.get(index);
                                    // TT wins when its "isOpen" is "2", then GDT when its own is
                                    // "2"; otherwise an empty map keeps that slot.
                                    if (TextUtils.equals("2", ttMap.get("isOpen")))
                                        data.add(ttMap);
                                    else if (TextUtils.equals("2", gdtMap.get("isOpen")))
                                        data.add(gdtMap);
                                    else
                                        data.add(Collections.<String, String>emptyMap());
                                }
                            }
                            return data;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Map<String, String>>>() {
                @Override
                public void accept(List<Map<String, String>> list) throws Exception {
                    // Only the first candidate is used; an empty list makes get(0) throw, and the
                    // exception reaches the error consumer below.
                    adMap = list.get(0);
                    // An empty placeholder carries no ad, so it is not inserted.
                    if (adMap.isEmpty()) {
                        adMap = null;
                        return;
                    }
                    // When history is already on screen the ad is inserted now; otherwise the
                    // handler inserts adMap on the next first-page load.
                    if (data.size() > 0) {
                        data.add(1, adMap);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Errors from the ad loads or from the selection only produce a log line; the
                    // list is shown without an ad.
                    Tools.showLog("fav no Ad");
                }
            });
        }
    }


    /**
     * Default TT slot id, used when the ad config returns no id.
     */
    private String ttAdId = TTAdTools.ID_USER_HISTORY_DISH;
    private List<TTNativeExpressAd> TTArray;
    /**
     * TT express ads draw their own view, so the map only records the "adstyle" that onAdShow uses
     * to pick the TT branch.
     */
    private HandlerCallback<TTNativeExpressAd> ttHandlerCallback = new HandlerCallback<TTNativeExpressAd>() {
        @Override
        public Map<String, String> handleData(TTNativeExpressAd tt) {
            Map<String, String> map = new HashMap<>();
            map.put("adstyle", "tt");
            return map;
        }
    };

    private List<NativeUnifiedADData> GdtArray;
    /**
     * GDT ads supply a title and image under the same keys as history rows, so the adapter binds
     * them like a dish.
     */
    private HandlerCallback<NativeUnifiedADData> gdtHandlerCallback = new HandlerCallback<NativeUnifiedADData>() {
        @Override
        public Map<String, String> handleData(NativeUnifiedADData ad) {
            Map<String, String> map = new HashMap<>();
            map.put("dishName", ad.getTitle());
            map.put("dishImg", ad.getImgUrl());
            map.put("adstyle", "gdt");
            return map;
        }
    };

    /**
     * Converts SDK ad objects into row maps, adding the shared ad keys to the map each callback
     * returns.
     */
    private <D> List<Map<String, String>> handleAdData(List<D> list, String[] open, HandlerCallback<D> callback) {
        List<Map<String, String>> data = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            D ad = list.get(index);
            // Null entries are skipped, but "index" keeps the position in the source list, so
            // lookups in GdtArray or TTArray still match.
            if (ad != null) {
                Map<String, String> map = callback.handleData(ad);
                // e.g. for [ad0, null, ad2] the result has two maps, with "index" "0" and "2".
                map.put("index", String.valueOf(index));
                map.put("isAd", "2");
                map.put("ad", "广告");
                map.put("isShow", "false");
                // "isOpen" comes from the config array by position; a null array or an index
                // beyond it yields "2", e.g. open {"1"} gives "1" for index 0 and "2" for index 1.
                if (open != null) {
                    if (open.length > index)
                        map.put("isOpen", open[index]);
                    else
                        map.put("isOpen", "2");
                } else
                    map.put("isOpen", "2");
                // A random number from 8000 to 9998 inclusive, since (int)(Math.random() * 1999)
                // is 0 to 1998.
                map.put("all_click", String.valueOf((int) (Math.random() * 1999) + 8000));
                map.put("clickImg", "ico2131230942");
                data.add(map);
            }
        }
        return data;
    }

    /**
     * Binds the SDK ad that matches map's "adstyle" and "index" to a recycled row; flags written
     * into map ("isMute", "isRender", "isRemoved") keep state across later getView calls.
     */
    public void onAdShow(final Map<String, String> map, View convertView) {
        // Runs only with a non-empty "index" and when "isOpen" is missing or "2"; otherwise the
        // row views are left as they are.
        if (map != null && map.containsKey("index") && !TextUtils.isEmpty(map.get("index")) && (!map.containsKey("isOpen") || "2".equals(map.get("isOpen"))) && convertView != null) {
            final int index = Integer.parseInt(map.get("index"));
            NativeAdContainer mAdContainer = (NativeAdContainer) convertView.findViewById(R.id.ad_native_container);
            final FrameLayout fl = (FrameLayout) convertView.findViewById(R.id.fl_tt_native_container);
            // The index is range-checked against the SDK list kept by loadAd before use.
            if (TextUtils.equals("gdt", map.get("adstyle")) && GdtArray != null && index < GdtArray.size() && GdtArray.get(index) != null) {
                final NativeUnifiedADData ad = GdtArray.get(index);
                List<View> clickableViews = new ArrayList<View>();
                // The row content view is passed as the clickable view, so taps on it go to the
                // SDK instead of the row's click listener.
                clickableViews.add(convertView.findViewById(xh.basic.R.id.content));
                ad.bindAdToView(convertView.getContext(), mAdContainer, null, clickableViews);
                try {
                    // After binding, the last child of the ad container is moved, at 80% of its
                    // size, to the bottom-right of the row image when it is an ImageView; e.g.
                    // 40×40 becomes 32×32. Any failure is ignored.
                    View findDislike = mAdContainer.getChildAt(mAdContainer.getChildCount() - 1);
                    if (findDislike instanceof ImageView) {// 将广告容器中最后的图片控件缩小后移到条目布局中图片的右下角
                        final int width = (int) (findDislike.getLayoutParams().width * 0.8f);
                        int height = (int) (findDislike.getLayoutParams().height * 0.8f);
                        mAdContainer.removeView(findDislike);
                        RelativeLayout adContent = (RelativeLayout) convertView.findViewById(xh.basic.R.id.content);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user_dish_item_img);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.user_dish_item_img);
                        adContent.addView(findDislike, params);
                    }
                } catch (Exception e) {
                }
                final ImageView mute = (ImageView) convertView.findViewById(R.id.ad_media_mute);
                mute.setVisibility(View.GONE);
                final MediaView videoPlayer = (MediaView) convertView.findViewById(R.id.ad_media_view);
                videoPlayer.setVisibility(View.GONE);
                // The video player and mute button start hidden and are shown only for pattern
                // type 2.
                if (ad.getAdPatternType() == 2) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    VideoOption.Builder videoOption = new VideoOption.Builder();
                    videoOption.setAutoPlayPolicy(0);
                    // When the video stops, ad.resume() is called on the same ad.
                    ad.bindMediaView(videoPlayer, videoOption.build(), new SimpleNativeADMediaListener() {
                        @Override
                        public void onVideoStop() {
                            ad.resume();
                        }
                    });
                    mute.setVisibility(View.VISIBLE);
                    // "isMute" = "2" means muted; the button's selected state mirrors it, so a
                    // recycled row shows the saved state.
                    mute.setSelected("2".equals(map.get("isMute")));
                    mute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the state the button is about to switch to, then toggles it
                            // and applies it to the ad, so selected always means muted.
                            map.put("isMute", mute.isSelected() ? "1" : "2");
                            mute.setSelected(!mute.isSelected());
                            ad.setVideoMute(mute.isSelected());
                        }
                    });
                }
            } else if (TextUtils.equals("tt", map.get("adstyle")) && TTArray != null && index < TTArray.size() && TTArray.get(index) != null) {
                // A TT row hides the GDT container and shows the express view inside fl instead.
                mAdContainer.setVisibility(View.GONE);
                TTNativeExpressAd tt = TTArray.get(index);
                // Once the user dismissed this ad through the dislike callback, the row stays
                // empty on every later redraw.
                if ("2".equals(map.get("isRemoved"))) {
                    fl.removeAllViews();
                    fl.setVisibility(View.GONE);
                    return;
                }
                if (tt != null) {
                    // Callbacks are set again on each bind so they point at the fl of the row
                    // currently showing this ad.
                    tt.setDislikeCallback(this, new SimpleDislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            fl.removeAllViews();
                            fl.setVisibility(View.GONE);
                            map.put("isRemoved", "2");
                        }
                    });
                    tt.setExpressInteractionListener(new SimpleAdInteractionListener() {
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            fl.setVisibility(View.GONE);
                        }
                    });
                    // render() is called only on the first bind; "isRender" = "2" marks that it
                    // already ran.
                    if (TextUtils.equals("2", map.get("isRender")))
                        fl.setVisibility(View.VISIBLE);
                    else {
                        tt.render();
                        map.put("isRender", "2");
                    }
                    // fl is cleared first, and the express view is detached from any earlier
                    // parent, because a view that still has a parent cannot be added again.
                    fl.removeAllViews();
                    View view = tt.getExpressAdView();
                    // On a recycled list the same express view may still sit in another row's
                    // container.
                    if (view != null && view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                    fl.setVisibility(View.VISIBLE);
                    fl.addView(view);
                } else
                    fl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from DishDetail with RESULT_OK and an Intent are handled.
        if (requestCode == REQUEST_FAV && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            String isFav = data.getStringExtra("isFav");
            // When the detail screen returns "isFav" = "1" for this code, the matching row is
            // removed from the list (the database is not touched here).
            if (!TextUtils.isEmpty(code) && "1".equals(isFav)) {
                // Loops over the activity's data field, which the Intent parameter named data
                // hides, hence this.data.
                for (Map<String, String> dish : this.data) {
                    if (code.equals(dish.get("dishCode"))) {
                        // Only the first match is removed, and the loop ends right away, because
                        // going on after a remove would make the for-each iterator throw.
                        this.data.remove(dish);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
