/*
 * Shows a two-column grid of dishes for one category tab picked from a horizontal tab strip,
 * fetching them page by page from an encrypted topic-list request and placing pooled ads into the
 * grid. On creation the views, spacing decorations and scroll listener are built first, then
 * initData picks the starting tab, requests page one and starts an ad load. A tab click resets the
 * page counters and reloads with refresh on, and scrolling near the end requests the next page.
 * mCurrPage, isLoading and mLoadMoreEnable together gate paging. mAdModels holds loaded ads until
 * insertAd places them, and responses whose page or tab no longer match are dropped.
 */
package amodule.activity;

import acore.override.activity.BaseActivity;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.adapter.HomeSecondHorTabAdapter;
import amodule.adapter.HomeSecondListAdapter;
import amodule.holder.BaseHolder;
import amodule.holder.HomeAdHolder;
import amodule.holder.HomeSecondListHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.AbsModel;
import amodule.model.AdModel;
import amodule.model.HomeSecondListModel;
import amodule.model.LevelModel;
import amodule.tools.ListAdControl;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import third.ad.tools.GdtAdTools;
import third.ad.tools.TTAdTools;
import third.umeng.XHClick;

/**
 * 首页横向 TAB 选项点击后的跳转界面，以列表形式展示
 */
public class HomeHorizontalNavActivity extends BaseActivity {

    /**
     * Intent extra keys read in initData: the title text, a parcelable list of LevelModel tabs,
     * and the method value sent with every page request.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_TABS = "tabs";
    public static  final String KEY_METHOD = "method";

    private ImageView mBackImg;
    private RecyclerView mTabRecyclerView;
    private RecyclerView mDishRecyclerView;
    private TextView mTitle;
    private String mMethod;

    /**
     * Last requested page; loadData pre-increments it, so the first request is page 1. resetData
     * sets it back to 0, and a failed later page steps it back by one.
     */
    private int mCurrPage = 0;
    private final int mPageSize = 30;
    /**
     * Running 1-based position given to each dish and reported in click stats; it keeps counting
     * across pages and restarts on a tab change.
     */
    private int mDataIndex = 0;

    /**
     * isLoading blocks overlapping page requests and tab switches. isAdLoading blocks overlapping
     * ad loads. mLoadMoreEnable is armed only after a full page arrives, and the scroll listener
     * disarms it before asking for more.
     */
    private boolean isLoading;
    private boolean isAdLoading;
    private boolean mLoadMoreEnable;

    private HomeSecondListAdapter mDishAdapter;
    /**
     * mDishModels is the adapter's backing list, holding dishes and inserted ads side by side;
     * mAdModels is a queue of loaded ads waiting to be placed.
     */
    private ArrayList<AbsModel> mDishModels;
    private ArrayList<AbsModel> mAdModels;
    private ListAdControl mListAdControl;

    /**
     * Selected tab and its adapter position. mSelectedLevel stays null until the first page
     * response sets it, so tab clicks do nothing before then.
     */
    private LevelModel mSelectedLevel;
    private int mSelectedPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_horizontal_nav);
        initView();
        initData();
    }

    /**
     * The ad control is resumed and destroyed along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mListAdControl != null) {
            mListAdControl.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListAdControl != null) {
            mListAdControl.destroy();
        }
    }

    /**
     * Builds the tab strip and the dish grid with their spacing decorations, the span rule for
     * ads, and the paging scroll listener.
     */
    private void initView() {
        ImageView title_bg = (ImageView) findViewById(R.id.title_bg);
        Glide.with(this).load(R.drawable.bg_second_page_title).dontAnimate().into(title_bg);
        mBackImg =  findViewById(R.id.back);
        mTitle = findViewById(xh.basic.R.id.title);
        mTabRecyclerView =  findViewById(R.id.tab_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTabRecyclerView.setLayoutManager(linearLayoutManager);
        // Outer edges get dp_20, and each gap between neighbours gets dp_34 split half to each
        // side. With three tabs that gives 20/17, 17/17 and 17/20 left/right, while a single tab
        // gets 20 on both sides.
        mTabRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int startEndSpace = Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_20);
            int centerSpace = Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_34);
            int topSpace = Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_16);
            int bottomSpace = Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_8);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int count = mTabRecyclerView.getAdapter().getItemCount();
                int childAdapterPosition = mTabRecyclerView.getChildAdapterPosition(view);
                if (count == 1) {
                    outRect.set(startEndSpace, topSpace, startEndSpace, bottomSpace);
                } else {
                    if (childAdapterPosition == 0) {
                        outRect.set(startEndSpace, topSpace, centerSpace / 2, bottomSpace);
                    } else if (childAdapterPosition == count - 1) {
                        outRect.set(centerSpace / 2, topSpace, startEndSpace, bottomSpace);
                    } else {
                        outRect.set(centerSpace / 2, topSpace, centerSpace / 2, bottomSpace);
                    }
                }

            }
        });
        mDishRecyclerView = findViewById(R.id.container_recyclerview);
        // Two columns; the lookup below makes ad rows (view type 2) span both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mDishRecyclerView.setLayoutManager(gridLayoutManager);
        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型 2 的条目（广告）占满一行
                return mDishAdapter.getItemViewType(position) != 2 ? 1 : 2;
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                int spanIndex =  super.getSpanIndex(position, spanCount);
                return spanIndex;
            }
        };
        gridLayoutManager.setSpanSizeLookup(lookup);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Each offset subtracts the holder's own inner padding, so the visible content sits dp_20
        // from the outer edges and dp_9 apart between columns, each side taking half.
        mDishRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            final int leftRightSpace = Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_20);
            final int topSpace = leftRightSpace;
            final int centerSpace = Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_9);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                BaseHolder childViewHolder = (BaseHolder) mDishRecyclerView.getChildViewHolder(view);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Span index 0 is the left column and 1 the right; the count of 2 must match the
                // grid's span count.
                int spanIndex = lookup.getSpanIndex(childAdapterPosition, 2);
                int itemCount = mDishAdapter.getItemCount();
                // The last item is always in the last row, and so is the one before it when the
                // last item sits in the right column. Six single-span items give span index 1 at
                // position 5, so positions 4 and 5 both count; five give index 0, so only position
                // 4 does.
                int lastSpanIndex = lookup.getSpanIndex(itemCount - 1, 2);
                boolean isLastRow = itemCount - 1 == childAdapterPosition
                        || (lastSpanIndex != 0 && itemCount - 2 == childAdapterPosition);

                if (childViewHolder instanceof HomeSecondListHolder) {
                    HomeSecondListHolder viewHolder = (HomeSecondListHolder) childViewHolder;
                    int leftText = viewHolder.getPaddingLeftInner();
                    int rightText = viewHolder.getPaddingRightInner();
                    int topText = viewHolder.getPaddingTopInner();

                    int l = 0, t = 0, r = 0, b = 0;
                    switch (spanIndex) {
                        case 0:
                            l = leftRightSpace - leftText;
                            t = topSpace - topText;
                            r = centerSpace / 2 - rightText;
                            // Only the last row gets extra bottom space (dp_25); other rows are
                            // spaced by the next row's top offset.
                            b = isLastRow ? Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_25) : 0;
                            break;
                        case 1:
                            l = centerSpace / 2 - leftText;
                            t = topSpace - topText;
                            r = leftRightSpace - rightText;
                            b = isLastRow ? Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_25) : 0;
                            break;
                    }
                    outRect.set(l, t, r, b);
                } else if (childViewHolder instanceof HomeAdHolder) {
                    HomeAdHolder viewHolder = (HomeAdHolder) childViewHolder;
                    int leftText = viewHolder.getPaddingLeftInner();
                    int rightText = viewHolder.getPaddingRightInner();
                    int topText = viewHolder.getPaddingTopInner();
                    int l = leftRightSpace - leftText;
                    int t = topSpace - topText;
                    int r = leftRightSpace - rightText;
                    int b = isLastRow ? Tools.getDimen(HomeHorizontalNavActivity.this, com.xh.dialog.R.dimen.dp_25) : 0;
                    outRect.set(l, t, r, b);
                }
            }
        });
        mDishRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Extra items left before the end that trigger the next page. With 30 items, 30 - 5 -
            // 1 = 24, so once position 24 is visible, loading starts.
            final int offset = 5;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return;
                }
                if (adapter.getItemCount() - offset - 1 <= lastVisibleItemPosition
                        && mLoadMoreEnable) {
                    // The flag is cleared before loading, so the many onScrolled calls during one
                    // fling fire only one request.
                    mLoadMoreEnable = false;
                    exeLoadMore();
                }
            }
        });
    }

    private void initData() {
        mDishModels = new ArrayList<>();
        mAdModels = new ArrayList<>();
        mDishAdapter = new HomeSecondListAdapter();
        mListAdControl = new ListAdControl(2);
        mListAdControl.setAdCallback(new ListAdControl.AdCallback() {
            @Override
            public void onAdSucc() {
                // Each returned ad map becomes an AdModel queued in mAdModels, then onAdDataReady
                // tries to place the queue.
                ArrayList<Map<String, String>> ads = mListAdControl.getAds();
                if (ads != null && !ads.isEmpty()) {
                    for (Map<String, String> map : ads) {
                        AdModel adModel = new AdModel();
                        adModel.setAdMap(map);
                        mAdModels.add(adModel);
                    }
                }
                onAdDataReady();
                isAdLoading = false;
            }

            @Override
            public void onAdFailed() {
                isAdLoading = false;
            }

            @Override
            public void onAdClosed() {
                isAdLoading = false;
            }
        });
        mDishAdapter.setListAdControl(mListAdControl);
        Intent intent = getIntent();
        mTitle.setText(intent.getStringExtra(KEY_TITLE));
        mMethod = intent.getStringExtra(KEY_METHOD);
        ArrayList<LevelModel> labels = intent.getParcelableArrayListExtra(KEY_TABS);
        HomeSecondHorTabAdapter tabAdapter = new HomeSecondHorTabAdapter();
        mTabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setData(labels);
        // Acts only when a different type is picked and no page is pending. It swaps the selected
        // flags, refreshes both tab cells, resets counters and reloads page one with refresh so
        // the old list is cleared on arrival, then reloads ads and logs the tab.
        tabAdapter.setOnItemClickListener(new OnItemClickListener<LevelModel>() {
            @Override
            public void onItemClick(int position, LevelModel data) {
                if (data == null) {
                    return;
                }
                if (mSelectedLevel != null && !TextUtils.equals(data.getType(), mSelectedLevel.getType())
                        && !isLoading) {
                    mSelectedLevel.setSelected(false);
                    tabAdapter.notifyItemChanged(mSelectedPos);
                    data.setSelected(true);
                    mSelectedPos = position;
                    tabAdapter.notifyItemChanged(position);
                    mSelectedLevel = data;
                    resetData();
                    loadData(true, data);
                    loadAd();
                    statTab(mSelectedLevel);
                }
            }
        });
        tabAdapter.notifyDataSetChanged();
        mDishRecyclerView.setAdapter(mDishAdapter);
        mDishAdapter.setDatas(mDishModels);
        //菜谱item 点击后跳转 菜谱详情
        mDishAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (data instanceof HomeSecondListModel) {
                    HomeSecondListModel model = (HomeSecondListModel) data;
                    Intent intent = new Intent(HomeHorizontalNavActivity.this, DishDetail.class);
                    intent.putExtra("code",model.getCode());
                    startActivity(intent);
                    XHClick.mapStat(HomeHorizontalNavActivity.this, "dish_listClick", "list_position", String.valueOf(model.getIndex()));
                } else {
                    if (data instanceof AdModel) {
                        AdModel model = (AdModel) data;
                        if (mListAdControl != null && model != null) {
                            mListAdControl.onAdClick(model.getAdMap(), mDishRecyclerView.getLayoutManager().findViewByPosition(position));
                        }
                    }
                }
            }
        });
        // Takes the first tab by default, replaced by any later tab flagged selected; when several
        // later tabs are flagged, the last one wins.
        LevelModel selectedLevel = null;
        for (int i = 0; i < labels.size(); i++) {
            LevelModel level = labels.get(i);
            if (selectedLevel == null) {
                selectedLevel = level;
                mSelectedPos = i;
            } else if (level.isSelected()) {
                selectedLevel = level;
                mSelectedPos = i;
            }
        }
        // No refresh is needed here because the list starts empty.
        loadData(false, selectedLevel);
        loadAd();
        statTab(selectedLevel);
    }

    /**
     * With mCurrPage at 0, the next loadData asks for page 1.
     */
    private void resetData() {
        mCurrPage = 0;
        //重置数据位置，重新计数
        mDataIndex = 0;
    }

    /**
     * Sends method, type, page and pageSize, capturing the page number in a final copy so the
     * callback can compare it with mCurrPage.
     */
    private void loadData(final boolean refresh, final LevelModel model) {
        if (model == null || isLoading) {
            return;
        }
        isLoading = true;
        final int page = ++mCurrPage;
        LinkedHashMap<String,String> pairs = new LinkedHashMap<>();
        pairs.put("method",mMethod);
        pairs.put("type", model.getType());
        pairs.put("page", String.valueOf(page));
        pairs.put("pageSize", String.valueOf(mPageSize));
        ReqEncyptInternet.in().doEncypt(StringManager.api_topic_list, pairs, new InternetCallback(this) {
            @Override
            public void loaded(int code, String url, Object obj) {
                isLoading = false;
                // The first response fixes the selected tab to the one initData chose.
                if (mSelectedLevel == null) {
                    mSelectedLevel = model;
                }
                // A reply counts only if no later page was requested and the tab it was fetched
                // for is still selected.
                if (mCurrPage != page || !model.equals(mSelectedLevel)) {
                    // 不一致的数据
                    return;
                }
                // Each map becomes a dish model whose favourite and view counts get a text suffix
                // appended, numbered by the running index.
                if (code >= ReqEncyptInternet.REQ_OK_STRING) {
                    ArrayList<Map<String, String>> maps = StringManager.getListMapByJson(obj);
                    ArrayList<AbsModel> models = new ArrayList<>();
                    for (Map<String, String> map : maps) {
                        HomeSecondListModel dishModel = new HomeSecondListModel();
                        dishModel.setCode(map.get("code"));
                        dishModel.setName(map.get("name"));
                        dishModel.setImg(map.get("img"));
                        dishModel.setCollectionStr(map.get("collection") + "收藏");
                        dishModel.setBrowseStr(map.get("browse") + "浏览");
                        dishModel.setIndex(++mDataIndex);
                        models.add(dishModel);
                    }
                    onDataReady(refresh, true, page, models);
                } else {
                    onDataReady(refresh, false, page, null);
                }
            }
        });
    }

    /**数据加载完成 */
    private void onDataReady(boolean refresh, boolean hasData, int page, ArrayList<AbsModel> list) {
        // On refresh, scrolling is stopped, the grid jumps to the top, and the list and the
        // recycled view pool are cleared before the new page is appended.
        if (refresh) {
            //刷新时先清空列表
            if (mDishRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                mDishRecyclerView.stopScroll();
            }
            mDishRecyclerView.getLayoutManager().scrollToPosition(0);
            mDishModels.clear();
            mDishAdapter.notifyDataSetChanged();
            mDishRecyclerView.getRecycledViewPool().clear();
        }
        if (hasData) {
            // A page shorter than 30 means no more pages, so paging stops.
            if (list.size() < mPageSize) {
                mLoadMoreEnable = false;
            } else {
                mLoadMoreEnable = true;
            }
            // New dishes are appended and their range announced, then any pooled ads are placed.
            int currSize = mDishModels.size();
            mDishModels.addAll(list);
            mDishAdapter.notifyItemRangeInserted(currSize, list.size());
            if (!mAdModels.isEmpty()) {
                insertAd();
            }
        } else {
            // An empty or failed first page turns paging off.
            if (page == 1) {
                //第一页无数据 不进行加载更多操作
                mLoadMoreEnable = false;
                onDataEmpty();
            } else {
                // A failed later page keeps paging on and steps the counter back, so the next
                // scroll retries the same page.
                mCurrPage = page - 1;
                mLoadMoreEnable = true;
            }
        }
    }

    /**加载更多 */
    private void exeLoadMore() {
        loadData(false, mSelectedLevel);
    }

    /**
     * Clears the ad queue and requests fresh ads for this list; skipped while a load is still
     * running.
     */
    private void loadAd() {
        if (isAdLoading) {
            return;
        }
        isAdLoading = true;
        mAdModels.clear();
        mListAdControl.loadAd(this, "hengHuaFenLei", GdtAdTools.ID_ZHUANTI_LIST, TTAdTools.ID_ZHUANTI_LIST, "");
    }

    private void onDataEmpty() {
    }

    private void onAdDataReady() {
        // With no dishes yet, or while a page is pending, the ads stay pooled; onDataReady inserts
        // them when the page arrives.
        if (mDishModels.isEmpty() || isLoading) {
            return;
        }
        insertAd();
    }

    /**在第 6、12 条数据后插入广告 */
    private void insertAd() {
        // Walks the two slots, taking ads from the queue's head. With an empty list of 12 dishes,
        // the first ad goes to index 6. The second slot's target is 12 + 1 = 13 because the first
        // ad shifted later dishes down one. If the first ad is skipped (null, no map, or isOpen
        // present but not "2"), skipCount drops the second target to 12. Placement stops once the
        // queue is empty or the list is too short, and any unused ads stay queued for the next
        // page.
        int[] indexRule = {6, 12};
        int skipCount = 0;
        for (int i = 0; i < 2; i++) {
            if (mAdModels.isEmpty()) {
                return;
            }
            int pos = indexRule[i];
            if (mDishModels.size() >= pos + i - skipCount) {
                AdModel adModel = (AdModel) mAdModels.remove(0);
                if (adModel == null || adModel.getAdMap() == null) {
                    skipCount++;
                    continue;
                }
                Map<String, String> adMap = adModel.getAdMap();
                if (adMap.containsKey("isOpen") && !"2".equals(adMap.get("isOpen"))) {
                    skipCount++;
                    continue;
                }
                int insertPos = pos + i - skipCount;
                mDishModels.add(insertPos, adModel);
                mDishAdapter.notifyItemInserted(insertPos);
            } else {
                return;
            }
        }
    }

    /**
     * Logs the tab title under the homeModel stat event.
     */
    private void statTab(LevelModel model) {
        XHClick.mapStat(this, "homeModel", "homeModel_sonTab", model.getTitle());
    }
}
