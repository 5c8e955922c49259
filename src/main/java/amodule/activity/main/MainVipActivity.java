/*
 * Shows VIP content as a horizontal tab strip above a ViewPager, both filled from tab models
 * loaded by VipTabDataController. The current choice lives in mSelectedModel and mSelectedPos: tab
 * clicks and "VIP_SELECT_TAB" observer events go through innerSelectTab, which updates the strip
 * and moves the pager, while pager swipes call selectTab only. The activity registers as an
 * observer in onCreate and unregisters in onDestroy. The static defaultSelectedPos lets a tab be
 * preselected once the data arrives, and is reset afterwards.
 */
package amodule.activity.main;

import acore.interfaces.OnResultCallback;
import acore.override.activity.MainBaseCompatActivity;
import acore.tools.Tools;

import amodule.adapter.HomeVipHorTabAdapter;
import amodule.adapter.MainVipPagerAdapter;
import amodule.data.VipTabDataController;
import amodule.model.VipTabModel;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import java.util.ArrayList;
import java.util.List;

import third.umeng.XHClick;

public class MainVipActivity extends MainBaseCompatActivity implements IObserver {

    private RecyclerView mTabRecyclerView;
    private ArrayList<VipTabModel> mVipTabModels = new ArrayList<>();
    private ViewPager mViewPager;
    private MainVipPagerAdapter mMainVipPagerAdapter;
    private VipTabModel mSelectedModel;
    private boolean isLoading;
    private int mSelectedPos;
    private HomeVipHorTabAdapter mTabAdapter;

    private VipTabDataController mTabDataController;

    /**
     * Tab index to preselect after loading; only values above 0 and inside the list are used, so
     * both -1 and 0 leave the first tab selected, and it is set back to -1 once applied.
     */
    public static int defaultSelectedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main_vip);

        initView();
        initData();
        ObserverManager.registerObserver(this, "VIP_SELECT_TAB");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.unRegisterObserver(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mMainVipPagerAdapter = new MainVipPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMainVipPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of rebuilding their
        // fragments on every swipe.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        mTabRecyclerView = (RecyclerView) findViewById(R.id.tab_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTabRecyclerView.setLayoutManager(layoutManager);
        // Spacing: a lone tab gets 20dp on both sides, the first and last tabs get 20dp on their
        // outer edge, and each inner edge gets half of 34dp, so two neighbours together leave a
        // 34dp gap (with three tabs, for example: 20|17, 17|17, 17|20).
        mTabRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private int startEndSpace = Tools.getDimen(MainVipActivity.this, com.xh.dialog.R.dimen.dp_20);
            private int centerSpace = Tools.getDimen(MainVipActivity.this, com.xh.dialog.R.dimen.dp_34);
            private int topSpace = Tools.getDimen(MainVipActivity.this, com.xh.dialog.R.dimen.dp_16);
            private int bottomSpace = Tools.getDimen(MainVipActivity.this, com.xh.dialog.R.dimen.dp_8);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemCount = mTabRecyclerView.getAdapter().getItemCount();
                int position = mTabRecyclerView.getChildAdapterPosition(view);
                if (itemCount == 1) {
                    outRect.set(startEndSpace, topSpace, startEndSpace, bottomSpace);
                } else {
                    if (position == 0) {
                        outRect.set(startEndSpace, topSpace, centerSpace / 2, bottomSpace);
                    } else if (position == itemCount - 1) {
                        outRect.set(centerSpace / 2, topSpace, startEndSpace, bottomSpace);
                    } else {
                        outRect.set(centerSpace / 2, topSpace, centerSpace / 2, bottomSpace);
                    }
                }
            }
        });
    }

    private void initData() {
        mTabDataController = new VipTabDataController();
        // On success the first tab is marked selected and becomes the starting selection before
        // both adapters receive the list.
        mTabDataController.loadTabData(new OnResultCallback<List<VipTabModel>>() {
            @Override
            public void onSuccess(List<VipTabModel> result) {
                mVipTabModels.clear();
                mVipTabModels.addAll(result);
                mVipTabModels.get(0).isSelected = true;
                mSelectedPos = 0;
                mSelectedModel = mVipTabModels.get(0);
                mMainVipPagerAdapter.setData(mVipTabModels);
                mTabAdapter.setData(mVipTabModels);

                // The click listener is attached only after the data is set, so clicks are routed
                // by index into the loaded list.
                mTabAdapter.setOnItemClickListener(new amodule.listener.OnItemClickListener<VipTabModel>() {
                    @Override
                    public void onItemClick(int index, VipTabModel data) {
                        if (data == null) return;

                        innerSelectTab(index);

                        XHClick.mapStat(MainVipActivity.this, "dish_listClick", "list_name", "会员首页tab_" + data.name);
                        XHClick.mapStat(MainVipActivity.this, "dish_listClick", "list_position", String.valueOf(index + 1));
                    }
                });

                mTabAdapter.notifyDataSetChanged();

                //默认选择某个tab
                if (defaultSelectedPos > 0 && defaultSelectedPos < mVipTabModels.size()) {
                    innerSelectTab(defaultSelectedPos, false);
                    defaultSelectedPos = -1;
                }
            }

            @Override
            public void onFailed() {
            }
        });

        mTabAdapter = new HomeVipHorTabAdapter();
        mTabRecyclerView.setAdapter(mTabAdapter);
    }

    private void innerSelectTab(int index) {
        // User clicks and observer events scroll the strip to the chosen tab.
        innerSelectTab(index, true);
    }

    private void innerSelectTab(int index, boolean isAni) {
        if (index < 0 || index >= mVipTabModels.size()) return;
        selectTab(index, isAni);
        if (mViewPager != null) {
            // Moving the pager fires onPageSelected, which calls selectTab again; that call sees
            // the same tabId and returns, so the state is changed only once.
            mViewPager.setCurrentItem(index, false);
        }
    }

    private void selectTab(int index) {
        selectTab(index, true);
    }

    /**
     * Updates the highlight and the stored selection without touching the pager, which lets it
     * serve both swipes and innerSelectTab.
     */
    private void selectTab(int index, boolean isAni) {
        if (index < 0 || index >= mVipTabModels.size()) return;
        VipTabModel selectedModel = mVipTabModels.get(index);
        // Before the data loads there is no selected model, so any selection is ignored.
        if (mSelectedModel == null) return;
        //重复点击
        if (TextUtils.equals(selectedModel.tabId, mSelectedModel.tabId)) {
            return;
        }else {
            //改变状态
            mSelectedModel.isSelected = false;
            // Both the old and the new positions are refreshed so exactly one tab shows as
            // selected.
            mTabAdapter.notifyItemChanged(mSelectedPos);
            selectedModel.isSelected = true;
            mSelectedPos = index;
            mTabAdapter.notifyItemChanged(index);

            // isAni only decides whether the strip scrolls to bring the chosen tab into view.
            if (isAni) {
                mTabRecyclerView.scrollToPosition(mSelectedPos);
            }

            mSelectedModel = selectedModel;
        }
    }

    @Override
    public void notify(Event event) {
        if (event != null && event.name != null) {
            if("VIP_SELECT_TAB".equals(event.name)) {
                // The event payload is expected to be an Integer tab index; innerSelectTab ignores
                // values outside the loaded tabs.
                int position = (int) event.data;
                innerSelectTab(position);
            }
        }
    }
}
