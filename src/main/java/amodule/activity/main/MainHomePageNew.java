/*
 * Builds the home tab screen as a two-column RecyclerView whose item 0 is a header model (grid
 * nav, horizontal nav, optional tip ad), followed by up to 18 recommendation models read from a
 * local database, with ad models spliced in at fixed slots. onCreate runs initView, which creates
 * the adapter, then initTop, which resets the shared listData and adds the header, then
 * initRecommend, which appends the day's recommendations. The order matters because initTop clears
 * the list and initRecommend only appends. Observer events re-run these steps when the database is
 * filled, the VIP state changes or ads arrive late. A delayed interstitial load either shows an ad
 * or starts the popout queue.
 */
package amodule.activity.main;

import acore.Logic.AppCommon;
import acore.Logic.LoginHelper;
import acore.Logic.cnzz.CNZZHelper;
import acore.Logic.popout.PopoutManager;
import acore.override.activity.MainBaseCompatActivity;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.activity.HomeSearch;
import amodule.adapter.HomeAdapter;
import amodule.db.HomePageDB;
import amodule.holder.BaseHolder;
import amodule.holder.HomeAdHolder;
import amodule.holder.HomeRecommendHolder;
import amodule.holder.HomeTopHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.AbsModel;
import amodule.model.AdModel;
import amodule.model.HomeGridNavModel;
import amodule.model.HomeRecommendModel;
import amodule.model.HomeSecondHorNavModel;
import amodule.model.HomeTopModel;
import amodule.view.HomeAdControl;
import amodule.view.HomeBuoy;
import amodule.view.HomeTopView;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import third.ad.tools.OnAdDataCallback;
import third.ad.tools.interstitial.IsAdController;
import third.fls.FLSHelper;
import third.umeng.OnLineParems;
import third.umeng.XHClick;

public class MainHomePageNew extends MainBaseCompatActivity implements View.OnClickListener, IObserver {

    /**
     * Event id for the search bar click statistic sent in onClick.
     */
    public static final String tongjiId = "ADa_index";
    public static final String horStatId = "homeModel";
    public static final String gridStatId = "homeClassify";

    private RecyclerView mRecyclerView;
    private RelativeLayout mTopSearch;
    private HomeBuoy mHomeBuoy;
    private HomeAdapter mHomeAdapter;
    /**
     * Single list handed to the adapter through setDatas. Once initTop has run, index 0 is always
     * the header, and recommendations and ads follow it.
     */
    private List<AbsModel> listData = new ArrayList<>();

    /**
     * Created 1500 ms after onCreate, inside the delayed runnable.
     */
    private IsAdController isAdController;
    /**
     * Kept so that a late HOME_XIAOTIESHI_AD event can attach the tip ad to the existing header
     * without rebuilding the list.
     */
    private HomeTopModel topModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main_home);

        // The screen registers itself in the main container's tab map only when both the container
        // and its map already exist.
        if (Main.allMain != null && Main.allMain.allTab != null) {
            Main.allMain.allTab.put("MainHomePageNew", this);
        }
        initView();
        initTop();
        initRecommend();
        // After 1.5 s the interstitial loads. An empty result starts the popout queue instead, and
        // a non-empty result shows the ad only if canShow allows it, so the popout queue is not
        // started on that path.
        findViewById(android.R.id.content).postDelayed(() -> {
            CNZZHelper.getCnzzData();
            isAdController = new IsAdController(this, "syTanPing");
            isAdController.loadAd(adMap -> {
                if (TextUtils.isEmpty(adMap)) {
                    PopoutManager.getInstance().start();
                } else {
                    if (isAdController.canShow()) {
                        isAdController.show();
                    }
                }
            });

        }, 1500);

        // HOME_DATA_INSERT_DB and HOME_XIAOTIESHI_AD are one-shot: notify unregisters each of them
        // after its first delivery. The other two events stay registered.
        ObserverManager.registerObserver(this, "VIP_STATE_CHANGE", "HOME_DATA_INSERT_DB",
                "HOME_XIAOTIESHI_AD", "HOME_LIST_AD");
    }

    private void initTop() {
        // The grid entries come from an assets file. An online parameter may replace one of them
        // with an ad entry.
        List<HomeGridNavModel> gridModels = HomeGridNavModel.parseJson(this, FileManager.getFromAssets(this, "home_grid_nav"));
        Map<String, String> adMap = StringManager.getFirstMap(OnLineParems.getValueByKey(this, "homeHeadAD"));
        // The override applies only when isShow is "2" and location is 1-based and within the
        // grid. For example, location 3 replaces index 2, while 0 or a value past the list size
        // leaves the grid unchanged.
        if (adMap != null && !adMap.isEmpty() && "2".equals(adMap.get("isShow"))) {
            int location = Tools.parseIntOfThrow(adMap.get("location"));
            if (location > 0 && location <= gridModels.size()) {
                HomeGridNavModel adGridModel = new HomeGridNavModel();
                Map<String, String> valueMap = StringManager.getFirstMap(adMap.get("value"));
                adGridModel.setName(valueMap.get("name"));
                adGridModel.setGotoUrl(valueMap.get("url"));
                adGridModel.setImgUrl(valueMap.get("imgUrl"));
                // The page value "ad" is what marks this grid entry as the ad entry.
                adGridModel.setPage("ad");
                gridModels.set(location - 1, adGridModel);
            }
        }
        Log.i("yule", "initTop: " + gridModels);
        List<HomeSecondHorNavModel> horNavModels = HomeSecondHorNavModel.parseJson(this, FileManager.getFromAssets(this, "home_hor_nav"));
        // The extra horizontal entry is inserted at the front only while the clock is before the
        // hard-coded epoch-millisecond cutoff. After that, only the asset list is used.
        if (System.currentTimeMillis() < 1581264000000L) {
            HomeSecondHorNavModel horNavModel = new HomeSecondHorNavModel();
            horNavModel.setMethod("newYearDinner2020");
            horNavModel.setTitle("");
            horNavModel.setSubTitle("");
            // The drawable is looked up by name at runtime. Resources.getIdentifier yields 0 when
            // no such drawable exists.
            horNavModel.setImgResId(getResources().getIdentifier("home_horizontal_nav_new_year_dinner", "drawable", getPackageName()));
            horNavModels.add(0, horNavModel);
        }
        topModel = new HomeTopModel();
        topModel.setGridModels(gridModels);
        topModel.setHorNavModels(horNavModels);
        // The tip ad is attached here only if the ad controller already holds it. Otherwise the
        // HOME_XIAOTIESHI_AD event attaches it later.
        Map<String, String> xiaoTieShiMap = HomeAdControl.getInstance().getHomeXiaoTieshi();
        if (xiaoTieShiMap != null && !xiaoTieShiMap.isEmpty()) {
            AdModel adModel = new AdModel();
            adModel.setAdMap(xiaoTieShiMap);
            topModel.setAdModel(adModel);
        }
        // On later calls the list is cleared in place and the adapter is notified. The first call
        // instead gives the still-empty list to the adapter.
        if (!listData.isEmpty()) {
            listData.clear();
            mHomeAdapter.notifyDataSetChanged();
        } else {
            mHomeAdapter.setDatas(listData);
        }
        // The header must end up at position 0. The scroll listener looks for the header holder
        // there, and the item decoration treats positions 1 and 2 as the first row below it.
        listData.add(topModel);
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Exclusive upper bound for the random recommendation ids drawn in getIndexStrs.
     */
    private final int RECOMMEND_TOTAL_COUNT = 4607;
    /**
     * Number of distinct ids picked per day. It is also the list-size threshold checked when
     * HOME_DATA_INSERT_DB arrives.
     */
    private final int DATA_SIZE = 18;

    /**
     * Keeps one set of ids per calendar day in GMT+8, stored in the home_recommend shared
     * preferences under the keys date and data.
     */
    private void initRecommend() {
        List<String> indexStrs;
        Object lastDateObj = FileManager.loadShared(this, "home_recommend", "date");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        if (TextUtils.isEmpty((String) lastDateObj)) {
            indexStrs = getIndexStrs();
            Map<String, String> dateMap = new HashMap<>();
            dateMap.put("date", dateFormat.format(new Date()));
            // The ids are saved as List.toString output, for example "[12, 507, 33]".
            dateMap.put("data", indexStrs.toString());
            FileManager.saveShared(this, "home_recommend", dateMap);
        } else if (TextUtils.equals(dateFormat.format(new Date()), (String) lastDateObj)) {
            String indexStr = (String) FileManager.loadShared(this, "home_recommend", "data");
            // Parsing reverses that format: strip the brackets and all whitespace, then split on
            // commas, so "[12, 507, 33]" becomes ["12", "507", "33"]. If data is missing, null is
            // passed on to the database query.
            indexStrs = indexStr != null ? Arrays.asList(indexStr.replace("[", "").replace("]", "")
                    .replaceAll("\\s*", "").split(",")) : null;
        } else {
            indexStrs = getIndexStrs();
            Map<String, String> dateMap = new HashMap<>();
            dateMap.put("date", dateFormat.format(new Date()));
            dateMap.put("data", indexStrs.toString());
            FileManager.saveShared(this, "home_recommend", dateMap);
        }
        // The query result may be null, which the following steps check before using it.
        List<AbsModel> data = HomePageDB.getInstance().getDataByIds(indexStrs);
        if (data != null) {
            int i = 0;
            for (AbsModel model : data) {
                HomeRecommendModel recommendModel = (HomeRecommendModel) model;
                // Each item gets a 1-based position in query order. onItemClick reports this
                // position as the list_position statistic.
                recommendModel.setIndex(++i);
            }
        }
        // Ads are spliced into the recommendation list before it is appended, so the ad slots
        // count recommendations only, not the header.
        combineAdData(data);
        if (data != null && !data.isEmpty()) {
            // Nothing is cleared here. Callers that rebuild the screen run initTop first to reset
            // listData.
            listData.addAll(data);
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Draws random values in [0, 4607) into a HashSet until 18 distinct ones exist, so repeated
     * draws are simply absorbed. The returned order follows HashSet iteration, not draw order.
     */
    private List<String> getIndexStrs() {
        List<String> indexStrs = new ArrayList<>();
        Set<String> indexSets = new HashSet<>();
        Random random = new Random();
        do {
            indexSets.add(String.valueOf(random.nextInt(RECOMMEND_TOTAL_COUNT)));
        } while (indexSets.size() < DATA_SIZE);
        for (String index : indexSets) {
            indexStrs.add(index);
        }
        Tools.showLog("indexStrs = " + indexStrs.toString());
        return indexStrs;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared ad control is resumed and destroyed together with this screen.
        HomeAdControl.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeAdControl.getInstance().destroy();
    }

    private void initView() {
        // The floating buoy starts hidden. After 300 ms, FLSHelper.isShow decides whether it
        // appears, and the same flag drives the main container's center nav button.
        mHomeBuoy = new HomeBuoy(this);
        mHomeBuoy.setClickCallback(() -> {
            FLSHelper.openWeb(this);
            XHClick.mapStat(this, "a_LanRenFuLiShe", "Home_Fubiao", "点击");
        });
        mHomeBuoy.setShow(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mTopSearch = (RelativeLayout) findViewById(R.id.home_search_top);
        mTopSearch.setOnClickListener(this);
        mTopSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isShow = FLSHelper.isShow();
                mHomeBuoy.setShow(isShow);
                if (Main.allMain != null) {
                    Main.allMain.setNavCenterShow(isShow);
                }
                if (isShow) {
                    XHClick.mapStat(MainHomePageNew.this, "a_LanRenFuLiShe", "Home_Fubiao", "曝光");
                }
            }
        }, 300);
        mHomeAdapter = new HomeAdapter();
        // Two spans per row. The lookup below gives view types 2 and 4 both spans, so the header
        // and full-width items take a whole row.
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        GridLayoutManager.SpanSizeLookup ssl = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mHomeAdapter.getItemViewType(position);
                // view types 2 and 4 take the full row
                switch (viewType) {
                    case 2:
                    case 4:
                        return 2;
                    default:
                        return 1;
                }
            }

            // Only delegates, but the item decoration calls it directly to learn which column a
            // position falls in.
            @Override
            public int getSpanIndex(int position, int spanCount) {
                return super.getSpanIndex(position, spanCount);
            }
        };
        glm.setSpanSizeLookup(ssl);
        mRecyclerView.setLayoutManager(glm);
        mRecyclerView.setAdapter(mHomeAdapter);

        final int dp20 = Tools.getDimen(this, com.xh.dialog.R.dimen.dp_20);
        final int dp10 = Tools.getDimen(this, com.xh.dialog.R.dimen.dp_10);
        final int dp9 = Tools.getDimen(this, com.xh.dialog.R.dimen.dp_9);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every child holder is cast to BaseHolder, so adapter holders are expected to
                // extend it.
                BaseHolder holder = (BaseHolder) mRecyclerView.getChildViewHolder(view);
                int position = parent.getChildAdapterPosition(view);
                int spanIndex = ssl.getSpanIndex(position, 2);
                int count = mHomeAdapter.getItemCount();
                int linePosition = count - 1;
                // True when the last item sits in the right column, so the final row holds two
                // cells and both need the bottom margin. Example: header plus 10 cells gives count
                // 11, and last position 10 has span index 1, so positions 9 and 10 both count as
                // the last line.
                boolean isCountTwo = ssl.getSpanIndex(linePosition, 2) != 0;
                int left = 0, top = 0, right = 0, bottom = 0;
                boolean isTopLine = position == 1 || position == 2;
                boolean isLastLine = (linePosition == position) || (isCountTwo && count - 2 == position);
                // Each offset subtracts the holder's inner padding, so the visible gaps come out
                // as dp20 at the outer edges, dp9/2 (integer division) on each side between the
                // columns, dp10 between rows, dp20 above the first row and dp25 below the last.
                if (holder instanceof HomeRecommendHolder) {
                    final HomeRecommendHolder p = (HomeRecommendHolder) holder;
                    int pLeft = p.getPaddingLeftInner();
                    int pRight = p.getPaddingRightInner();
                    int pTop = p.getPaddingTopInner();
                    top = isTopLine ? (dp20) : dp10;
                    top -= pTop;
                    switch (spanIndex) {
                        case 0:
                            left = dp20 - pLeft;
                            right = dp9 / 2 - pRight;
                            bottom = isLastLine ? Tools.getDimen(MainHomePageNew.this, com.xh.dialog.R.dimen.dp_25) : dp10;
                            break;
                        case 1:
                            left = dp9 / 2 - pLeft;
                            right = dp20 - pRight;
                            bottom = isLastLine ? Tools.getDimen(MainHomePageNew.this,com.xh.dialog.R.dimen.dp_25) : dp10;
                            break;
                        default:
                            top = 0;
                            break;
                    }
                    outRect.set(left, top, right, bottom);
                } else if (holder instanceof HomeAdHolder) {
                    final HomeAdHolder p = (HomeAdHolder) holder;
                    String adStyle = p.getadStyle();
                    int pLeft = p.getPaddingLeftInner();
                    int pRight = p.getPaddingRightInner();
                    int pTop = p.getPaddingTopInner();
                    // The "gm" ad style gets no top gap and no bottom gap except on the last line.
                    // Other ad styles get dp10 above and below.
                    if ("gm".equals(adStyle)) {
                        outRect.set(dp20 - pLeft, 0,
                                dp20 - pRight,
                                isLastLine ? Tools.getDimen(MainHomePageNew.this,
                                        com.xh.dialog.R.dimen.dp_25)
                                        : 0);
                    } else {
                        outRect.set(dp20 - pLeft, dp10 - pTop,
                                dp20 - pRight,
                                isLastLine ? Tools.getDimen(MainHomePageNew.this,
                                        com.xh.dialog.R.dimen.dp_25)
                                        : dp10);
                    }
                }
            }
        });

        // Shows the pinned search bar once the header has scrolled up past its own top offset, and
        // hides it again when the header comes back.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollOffset = -1;
            HomeTopView homeTopView;
            float topY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (homeTopView != null) {
                    topY = homeTopView.getY();
                }
                // The offset is resolved lazily, on the first scroll in which position 0 is a
                // laid-out HomeTopHolder. Until then the search bar is never toggled.
                if (scrollOffset == -1) {
                    final RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
                    if (holder instanceof HomeTopHolder) {
                        homeTopView = (HomeTopView) ((HomeTopHolder) holder).itemView;
                        scrollOffset = homeTopView.getTopOffset();
                    }
                } else {
                    // -topY is how far the header has moved up. With an offset of 300, a header y
                    // of -320 shows the bar and a y of -250 hides it. Visibility is only set when
                    // it actually changes.
                    if (-topY > scrollOffset && mTopSearch.getVisibility() != View.VISIBLE) {
                        mTopSearch.setVisibility(View.VISIBLE);
                    } else if (-topY <= scrollOffset && mTopSearch.getVisibility() == View.VISIBLE) {
                        mTopSearch.setVisibility(View.GONE);
                    }
                }
            }
        });

        // A recommendation click opens its URL and logs two statistics. An ad click is forwarded
        // to the ad control together with the clicked item's view.
        mHomeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (data instanceof HomeRecommendModel) {
                    HomeRecommendModel model = (HomeRecommendModel) data;
                    AppCommon.openUrl(MainHomePageNew.this, model.getGotoUrl());
                    XHClick.mapStat(MainHomePageNew.this, "dish_listClick", "list_name", "首页精品推荐列表");
                    XHClick.mapStat(MainHomePageNew.this, "dish_listClick", "list_position", String.valueOf(model.getIndex()));
                } else if (data instanceof AdModel) {
                    AdModel adModel = (AdModel) data;
                    HomeAdControl.getInstance().onAdClick(adModel.getAdMap(), glm.findViewByPosition(position));
                }
            }
        });
    }

    /**
     * Overwritten on each combine and cleared afterwards. isCombineAdData turns true once a
     * non-empty ad list has been processed, which stops HOME_LIST_AD from combining a second time.
     */
    List<Map<String, String>> adMaps;
    boolean isCombineAdData;

    /**
     * Asks the ad control for ads with the argument 3 and walks up to three target slots. The loop
     * stops when data is null, empty or shorter than slot minus one.
     */
    private void combineAdData(List<AbsModel> data) {
        adMaps = HomeAdControl.getInstance().getAdMaps(3);
        if (adMaps != null && !adMaps.isEmpty()) {
            int[] index = new int[]{6, 12, 18};
            int sub = 0;
            for (int i = 0; i < (index.length) && (adMaps.size() - 1 >= i); i++) {
                if (data == null
                        || data.isEmpty()
                        || data.size() < (index[i] - 1)) {
                    break;
                }
                Map<String, String> adMap = adMaps.get(i);
                if ("2".equals(adMap.get("isOpen"))) {
                    AdModel adModel = new AdModel();
                    adModel.setAdMap(adMap);
                    // Adding i accounts for the ads already inserted, and sub removes ads skipped
                    // because isOpen was not "2". With 18 items and all ads open, the ads go to 6,
                    // then 13, then 20; 20 is not less than the size of 20, so the third ad is not
                    // added. When called from HOME_LIST_AD, data includes the header, so each slot
                    // lands one recommendation earlier.
                    int tmpIndex = index[i] + i;
                    tmpIndex -= sub;
                    if (tmpIndex >= 0 && tmpIndex < data.size()) {
                        data.add(tmpIndex, adModel);
                    }
                } else {
                    sub++;
                }
            }
            adMaps.clear();
            isCombineAdData = true;
        }
    }

    /**
     * Every touch anywhere on the screen collapses the buoy on down and reopens it on up or
     * cancel. The super result is returned, so normal touch dispatch is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mHomeBuoy != null) {
                    mHomeBuoy.executeCloseAnim();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHomeBuoy != null) {
                    mHomeBuoy.executeOpenAnim();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_search_top == id) {
            XHClick.mapStat(this, tongjiId, "搜索框", "");
            startActivity(new Intent(this, HomeSearch.class));
        }
    }

    /**
     * UI rebuilds for the database and recommendation events are posted with runOnUiThread.
     */
    @Override
    public void notify(Event event) {
        if (event == null || event.name == null) {
            return;
        }
        switch (event.name) {
            case "HOME_DATA_INSERT_DB":
                runOnUiThread(() -> {
                    // The rebuild runs only while the list holds fewer than 18 items. For example,
                    // an empty database at startup leaves just the header (size 1), so the
                    // recommendations are appended once the data lands.
                    if (listData.size() < DATA_SIZE) {
                        initRecommend();
                    }
                });
                ObserverManager.unRegisterObserver("HOME_DATA_INSERT_DB");
                break;
            case "VIP_STATE_CHANGE":
                // A VIP user gets cached ads dropped and the header and recommendations rebuilt
                // without them.
                if (LoginHelper.isVip()) {
                    HomeAdControl.getInstance().cleanData();
                    initTop();
                    runOnUiThread(()->initRecommend());
                } else {
                    // Non-VIP: list ads and the tip ad load in parallel. Each callback, whether
                    // ready, fail or closed, marks its own side done, and whichever side finishes
                    // second triggers reloadData.
                    adOver = false;
                    xiaoTieShiAdOver = false;
                    HomeAdControl.getInstance().cleanData();
                    HomeAdControl.getInstance().loadAd(this, new OnAdDataCallback() {
                        @Override
                        public void onDataReady(List<Map<String, String>> adMaps) {
                            loadOver();
                        }

                        @Override
                        public void onDataFail(String errorStr) {
                            loadOver();
                        }

                        @Override
                        public void onAdClosed() {
                            loadOver();
                        }

                        private void loadOver() {
                            adOver = true;
                            if (xiaoTieShiAdOver) {
                                reloadData();
                            }
                        }
                    });
                    //小贴士广告
                    HomeAdControl.getInstance().loadXiaoTieShi(this, new OnAdDataCallback() {
                        @Override
                        public void onDataReady(List<Map<String, String>> adMaps) {
                            loadOver();
                        }

                        @Override
                        public void onDataFail(String errorStr) {
                            loadOver();
                        }

                        @Override
                        public void onAdClosed() {
                            loadOver();
                        }

                        private void loadOver() {
                            xiaoTieShiAdOver = true;
                            if (adOver) {
                                reloadData();
                            }
                        }
                    });
                }
                break;
            case "HOME_XIAOTIESHI_AD":
                // A tip ad that arrives after the header is built is attached to the existing
                // topModel and the adapter is refreshed.
                Map<String, String> xiaoTieShiMap = HomeAdControl.getInstance().getHomeXiaoTieshi();
                if (xiaoTieShiMap != null && !xiaoTieShiMap.isEmpty()) {
                    AdModel adModel = new AdModel();
                    if (mHomeAdapter != null && topModel != null) {
                        adModel.setAdMap(xiaoTieShiMap);
                        topModel.setAdModel(adModel);
                        mHomeAdapter.notifyDataSetChanged();
                    }
                }
                ObserverManager.unRegisterObserver("HOME_XIAOTIESHI_AD");
                break;
            case "HOME_LIST_AD":
                // List ads that arrive late are combined into the live listData, header included,
                // unless a combine has already happened.
                if (listData != null && mHomeAdapter != null && !isCombineAdData) {
                    combineAdData(listData);
                    mHomeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Rebuilds the header and then the recommendations on the UI thread, in the order
     * initRecommend needs.
     */
    private void reloadData() {
        runOnUiThread(() -> {
            initTop();
            initRecommend();
        });
    }

    /**
     * Completion flags shared by the two ad callbacks in notify. Both are reset before each
     * non-VIP reload.
     */
    boolean adOver = false;
    boolean xiaoTieShiAdOver = false;
}
