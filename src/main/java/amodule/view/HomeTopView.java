/*
 * Builds the top block of the home screen: a search card, a two-row grid of category entries that
 * scrolls sideways with a sliding indicator, a single-row strip of topic entries, and a small ad
 * slot. onFinishInflate looks up the child views and wires the adapters, the indicator scroll
 * listener, the strip spacing and the click routing. bindData must come after it, because it feeds
 * the adapters created there and stores the model that the ad click reads later. Grid and strip
 * taps either switch a tab on Main.allMain or start another activity, and most taps also send a
 * click statistic through XHClick.
 */
package amodule.view;

import acore.Logic.AppCommon;
import acore.tools.Tools;

import amodule.activity.AllClassisfy;
import amodule.activity.HomeHorizontalNavActivity;
import amodule.activity.HomeSearch;
import amodule.activity.main.Main;
import amodule.activity.main.MainVipActivity;
import amodule.adapter.HomeGridNavAdapter;
import amodule.adapter.HomeHorNavAdapter;
import amodule.holder.HomeHorNavHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.AdModel;
import amodule.model.HomeGridNavModel;
import amodule.model.HomeSecondHorNavModel;
import amodule.model.HomeTopModel;
import amodule.model.LevelModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.ObserverManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import third.ad.adx.view.AdTouchProxy;
import third.ad.adx.view.AdTouchViewParent;
import third.umeng.XHClick;

public class HomeTopView extends ConstraintLayout implements View.OnClickListener {

    private RecyclerView   mHorNavView;
    private HomeHorNavAdapter mHorNavAdapter;
    private RecyclerView   mGridNavView;
    private HomeGridNavAdapter mGridNavAdapter;

    private FrameLayout mIndicatorContainer;
    private View        mIndicator;
    private AdSmallView mAdView;
    private CardView    mSearchBtn;

    /**
     * Holds the last model passed to bindData. onClick reads its ad map, and it stays null until
     * the first non-null bind.
     */
    private HomeTopModel mTopModel;

    public HomeTopView(Context context) {
        super(context);
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookups and adapter setup below are skipped, so the
        // preview shows an empty view.
        if (isInEditMode()) {
            return;
        }
        mSearchBtn = (CardView) findViewById(R.id.home_search);
        mSearchBtn.setOnClickListener(this);

        mGridNavView = (RecyclerView) findViewById(R.id.home_grid_nav_recyclerview);
        mHorNavView = (RecyclerView) findViewById(R.id.home_horizontal_nav_recyclerview);
        mIndicator = findViewById(R.id.indicator);
        mIndicatorContainer = (FrameLayout) findViewById(R.id.indicator_container);

        mAdView = (AdSmallView) findViewById(R.id.ad_layout);
        mAdView.setMarginHorizontal(Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_10));
        mAdView.setOnClickListener(this);

        mGridNavAdapter = new HomeGridNavAdapter();
        // Lays out two rows along a horizontal scroll axis, so items fill column by column and the
        // grid scrolls sideways.
        mGridNavView.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.HORIZONTAL, false));
        mGridNavView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //水平方向总范围
                int range = mGridNavView.computeHorizontalScrollRange();
                int extent = mGridNavView.computeHorizontalScrollExtent();
                //水平方向偏移量
                int offset = mGridNavView.computeHorizontalScrollOffset();
                int containerWidth = mIndicatorContainer.getWidth();
                int indicatorWidth = mIndicator.getWidth();
                // Maps scroll progress onto the free travel of the indicator inside its container.
                // E.g. range 1000, extent 400, offset 300, container 100 and indicator 40 give 60
                // * 300 / 600 = 30 px. The leading 1f keeps the math in float, and when the
                // content fits (range <= extent) the indicator stays at 0.
                mIndicator.setX(range > extent ? 1f * (containerWidth - indicatorWidth) * offset / (range - extent) : 0f);
            }
        });
        mGridNavView.setAdapter(mGridNavAdapter);
        mGridNavAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // Each tap is logged with the entry name, then exactly one route is taken, in this
                // order. First the all-categories tab, only when the page equals that activity's
                // simple name and Main.allMain exists. Then an "ad" URL opened through AppCommon.
                // Otherwise a search screen opens, seeded with the name under extra "s".
                if (o instanceof HomeGridNavModel) {
                    HomeGridNavModel model = (HomeGridNavModel) o;
                    XHClick.mapStat(getContext(), "homeClassify", "homeClassify_name", model.getName());
                    if (TextUtils.equals(model.getPage(), AllClassisfy.class.getSimpleName()) && Main.allMain != null) {
                        Main.allMain.setCurrentTabByClass(AllClassisfy.class);
                        return;
                    }
                    if (TextUtils.equals(model.getPage(), "ad")) {
                        // The cast requires this view's context to be an Activity.
                        AppCommon.openUrl((Activity) getContext(), model.getGotoUrl());
                        return;
                    }
                    Intent searchIntent = new Intent(getContext(), HomeSearch.class);
                    searchIntent.putExtra("s", model.getName());
                    getContext().startActivity(searchIntent);
                }
            }
        });
        mHorNavAdapter = new HomeHorNavAdapter();
        mHorNavView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHorNavView.setAdapter(mHorNavAdapter);
        mHorNavView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds outer gaps only at the ends of the strip: the first item gets a left gap,
                // the last a right gap, a single item both, and middle items none. Each gap is
                // dp_20 minus the padding the holder reports on that side. E.g. with dp_20 = 60 px
                // and a holder left padding of 15 px, the left offset is 45 px.
                HomeHorNavHolder holder = (HomeHorNavHolder) parent.getChildViewHolder(view);
                int position = holder.getAdapterPosition();
                // Index of the last item, compared against this child's adapter position.
                int count = mHorNavAdapter.getItemCount() - 1;
                int itemPadding = Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_20);
                int left = itemPadding - holder.getPaddingLeft();
                int right = itemPadding - holder.getPaddingRight();
                if (position == 0) {
                    if (position == count) {
                        outRect.set(left, 0, right, 0);
                    } else {
                        outRect.set(left, 0, 0, 0);
                    }
                } else {
                    if (position == count) {
                        outRect.set(0, 0, right, 0);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }
                }
            }
        });
        mHorNavAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                if (o instanceof HomeSecondHorNavModel) {
                    HomeSecondHorNavModel model = (HomeSecondHorNavModel) o;
                    // The method string picks a special case. Every path except a successful
                    // VIP-tab switch falls through to open HomeHorizontalNavActivity with the
                    // entry's tabs, title and method.
                    String method = model.getMethod();
                    if (TextUtils.equals("newYearDinner2020", method)) { //跳至VIP页的第二个Tab
                        // Only when the main screen exists does it switch to the VIP tab. Position
                        // 1 is then stored in MainVipActivity.defaultSelectedPos and also sent as
                        // a VIP_SELECT_TAB event. Without the main screen, the generic screen
                        // below opens instead.
                        if (Main.allMain != null) {
                            Main.allMain.setCurrentTabByClass(MainVipActivity.class);
                            MainVipActivity.defaultSelectedPos = 1;
                            ObserverManager.notify("VIP_SELECT_TAB", null, 1);
                            return;
                        }
                    } else if (TextUtils.equals("mealsRecom", method)) { //如果是推荐，需要判断一下当前时间
                        // The hour in GMT+8 picks the preselected meal tab: 0-9 gives 1, 10-13
                        // gives 2, 14-21 gives 3, and 22-23 keeps the default 1. E.g. 15:30
                        // selects the level whose type is "3".
                        int index = 1;
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        if (hour < 10 && hour >= 0) { //早餐推荐
                            index = 1;
                        } else if (hour < 14 && hour >= 10) { //午餐推荐
                            index = 2;
                        } else if (hour < 22 && hour >= 14) { //晚餐推荐
                            index = 3;
                        }
                        List<LevelModel> models = model.getLevelModels();
                        // Marks as selected exactly the levels whose type equals the index, and
                        // clears the rest. The flags are set on the model's own list before that
                        // list goes into the intent. The list is iterated directly, so it must not
                        // be null here.
                        for (LevelModel levelModel : models) {
                            levelModel.setSelected(TextUtils.equals(levelModel.getType(), String.valueOf(index)));
                        }
                    }
                    Intent allClassify = new Intent(getContext(), HomeHorizontalNavActivity.class);
                    allClassify.putParcelableArrayListExtra("tabs", model.getLevelModels());
                    allClassify.putExtra("title", model.getTitle());
                    allClassify.putExtra("method", method);
                    getContext().startActivity(allClassify);
                    // The statistic is sent after the activity start, keyed by the entry title.
                    XHClick.mapStat(getContext(), "homeModel", "homeModel_name", model.getTitle());
                }

            }
        });
    }

    public void bindData(HomeTopModel model) {
        // A null model is ignored, leaving the previous data and ad state on screen.
        if (model == null) {
            return;
        }
        mTopModel = model;
        mGridNavAdapter.setData(mTopModel.getGridModels());
        mGridNavAdapter.notifyDataSetChanged();

        mHorNavAdapter.setData(mTopModel.getHorNavModels());
        mHorNavAdapter.notifyDataSetChanged();

        // 广告
        AdModel adModel = mTopModel.getAdModel();
        // The ad is shown and reported as displayed only when its map has at least one entry. A
        // null ad model, null map or empty map hides the slot.
        if (adModel != null && adModel.getAdMap() != null && !adModel.getAdMap().isEmpty()) {
            mAdView.setAdModel(adModel);
            mAdView.setVisibility(View.VISIBLE);
            HomeAdControl.getInstance().onXiaoTieShiShow(adModel.getAdMap(), mAdView);
        } else {
            // The hide is posted to the view's message queue instead of done inline, so it takes
            // effect after the current call returns.
            post(new Runnable() {
                @Override
                public void run() {
                    mAdView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ad_layout) {
            // Assumes bindData stored a model with an ad model, which is the case in which
            // bindData makes this slot visible.
            HomeAdControl.getInstance().onXiaoTieShiClick(mTopModel.getAdModel().getAdMap(), v);
        } else if (id == R.id.home_search) {
            XHClick.mapStat(getContext(), "ADa_index", "搜索框", "");
            getContext().startActivity(new Intent(getContext(), HomeSearch.class));
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /** Hands the proxy to the AdTouchFrameLayout that holds the ad (home_top_layout). */
    public void setAdTouchProxy(AdTouchProxy proxy) {
        ((AdTouchViewParent) mAdView.getParent()).bindTouchProxy(proxy);
    }

    public int getTopOffset() {
        // Top edge of the search card, in pixels, relative to this view.
        return mSearchBtn.getTop();
    }
}
