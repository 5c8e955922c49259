/*
 * Shows a VIP tab as a fragment: header rows are built from the tab model passed in its arguments,
 * and a two-column grid of dishes below them is filled page by page. onAttach reads the model,
 * onCreateView sets up the grid with a list that the adapter shares, and onViewCreated adds the
 * headers, the column spacing and a load-more footer button. Tapping the button and scrolling near
 * the end both run the same load listener. The button's enabled state gates loading: loading()
 * turns it off, so a second request cannot start while one is pending, and loadOver() turns it off
 * for good.
 */
package amodule.fragment.main;

import acore.Logic.load.LoadMoreManager;
import acore.interfaces.OnResultCallback;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.rvlistview.RvGridView;
import acore.widget.rvlistview.RvListView;

import amodule.activity.DishDetail;
import amodule.activity.FullScreenWeb;
import amodule.adapter.VipDishAdapter;
import amodule.data.VipDataController;
import amodule.fragment.base.MainBaseFragment;
import amodule.model.BaseVipModel;
import amodule.model.VipButtonModel;
import amodule.model.VipDishModel;
import amodule.model.VipItemModel;
import amodule.model.VipTabModel;
import amodule.view.VipButtonItem;
import amodule.view.VipHorizontalItem;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import third.umeng.OnLineParems;
import third.umeng.XHClick;

public class MainVipFragment extends MainBaseFragment implements IObserver {
    /**
     * Bundle key under which of() stores the tab model and initExtraData reads it back.
     */
    public static final String EXTRA_MODEL = "EXTRA_MODEL";

    private View mRoot;
    private RvGridView mGridView;
    private VipButtonItem vipButtonItem;
    private LoadMoreManager mLoadMoreManager;
    private VipDataController mDataController;

    /**
     * Use this factory rather than the plain constructor, because onAttach reads the model from
     * the arguments set here.
     */
    public static MainVipFragment of(VipTabModel vipTabModel) {
        MainVipFragment vipFragment = new MainVipFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MODEL, vipTabModel);
        vipFragment.setArguments(args);
        return vipFragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Created on attach, before any view exists, because onViewCreated builds the footer
        // button through it.
        mLoadMoreManager = new LoadMoreManager(_mActivity);
        initExtraData();
    }

    private void initExtraData() {
        mVipTabModel = getArguments().getParcelable(EXTRA_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_vip_layout, container, false);

        mGridView = findViewById(R.id.rvListView);

        // The position indexes mModels directly, which is the same list the adapter renders and
        // the load callback appends to.
        mGridView.setOnItemClickListener((parent, view, position) -> {
            VipDishModel vipDishModel = mModels.get(position);
            DishDetail.startActivity(_mActivity, vipDishModel.getCode());
        });

        // This list is shared by reference with the adapter, and later pages are appended to it in
        // place, so replacing it with a new list would leave the adapter showing the old one.
        mModels = new ArrayList<>();
        mVipAdapter = new VipDishAdapter(_mActivity, mModels);
        mGridView.setAdapter(mVipAdapter);
        mVipAdapter.notifyDataSetChanged();

        // Registered when the view is created and removed in onDestroyView, so the registration
        // follows the view lifecycle.
        ObserverManager.registerObserver(this, "VIP_STATE_CHANGE");

        return mRoot;
    }

    private VipTabModel mVipTabModel;
    VipDishAdapter mVipAdapter;
    List<VipDishModel> mModels;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // praseVipDatas never returns null. View type 1 becomes a horizontal dish strip, type 2
        // becomes the VIP button, and any other type is skipped.
        List<? extends BaseVipModel> baseVipModels = praseVipDatas(mVipTabModel);
        if (!baseVipModels.isEmpty()) {
            for (BaseVipModel baseVipModel : baseVipModels) {
                if (baseVipModel.getViewType() == 1) {
                    VipHorizontalItem horizontalItem = new VipHorizontalItem(_mActivity);
                    horizontalItem.setLayoutParams(params);
                    VipItemModel vipItemModel = (VipItemModel) baseVipModel;
                    // This strip's own dish list is captured by the click lambda, so its position
                    // indexes this strip and not mModels.
                    final List<VipDishModel> vipDishModels = vipItemModel.getVipDishModels();
                    horizontalItem.setData(vipItemModel.getVipDishModels());

                    horizontalItem.setOnItemClickListener((parent, view1, position) -> {
                        VipDishModel model = vipDishModels.get(position);
                        DishDetail.startActivity(_mActivity, model.getCode());
                        // The stat label depends on iconType: "1" and "2" each map to a list name,
                        // and any other value leaves name null and skips that stat. The position
                        // stat is always sent and is 1-based, so position 0 reports "1".
                        String name = null;
                        if ("1".equals(model.getIconType())) {
                            name = "最新推荐";
                        } else if ("2".equals(model.getIconType())) {
                            name = "免费体验";
                        }
                        if (!TextUtils.isEmpty(name)) {
                            XHClick.mapStat(getContext(), "dish_listClick", "list_name", name);
                        }
                        XHClick.mapStat(getContext(), "dish_listClick", "list_position", String.valueOf(position + 1));
                    });
                    // Headers go in the order of the parsed list, so the button that praseVipDatas
                    // inserts at index 1 appears after the first strip.
                    mGridView.addHeaderView(horizontalItem);
                }  // 添加VIP按钮
                else if (baseVipModel.getViewType() == 2) {
                    // Kept in a field so that onSupportVisible can count exposures and
                    // onDestroyView can release it; if no type-2 model exists, it stays null.
                    vipButtonItem = new VipButtonItem(_mActivity);
                    vipButtonItem.setLayoutParams(params);
                    VipButtonModel buttonModel = (VipButtonModel) baseVipModel;
                    vipButtonItem.setData(buttonModel);

                    vipButtonItem.setOnClickListener((v) -> {
                        FullScreenWeb.startActivity(_mActivity, StringManager.Web_VIP_Url + "vipFrom=VIP首页会员按钮");
                        XHClick.mapStat(getContext(), "VIPReferShow", "VIPHomePage_show", "点击次数");
                    });
                    mGridView.addHeaderView(vipButtonItem);
                }
            }
        }

        // Computed once and captured by the decoration below as the outer column padding.
        int margin = Tools.getDimen(_mActivity, com.xh.dialog.R.dimen.dp_15_5);
        mGridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                int headerViewsSize = mGridView.getHeaderViewsSize();
                // This shifts by the header count. For example, with three headers adapter
                // position 3 becomes index 0 and takes the left margin.
                childAdapterPosition = childAdapterPosition - headerViewsSize;
                // Positions outside the dish range get zero insets: the headers fall below zero,
                // and the footer button falls past the item count.
                if (childAdapterPosition < 0 || childAdapterPosition >= mVipAdapter.getItemCount()) {
                    outRect.right = 0;
                    outRect.left = 0;
                    return;
                }

                // Even indices form the left column and get only a left inset; odd indices get
                // only a right inset. For example, index 0 gets left=margin and index 1 gets
                // right=margin, so the outer edges are padded and the centre gap is not.
                int margin1 = childAdapterPosition % 2;
                outRect.left = (margin1 == 0 ? margin : 0);
                outRect.right = (margin1 == 0 ? 0 : margin);
            }
        });

        // One controller serves every load, whether the button was tapped or scrolling triggered
        // it.
        mDataController = new VipDataController(mVipTabModel.make);
        View.OnClickListener listener = v -> {
            // Disabling the button first is what stops the scroll listener from firing again until
            // loaded() or loadFail() re-enables it.
            loading();
            mDataController.loadData(new OnResultCallback<List<VipDishModel>>() {
                @Override
                public void onSuccess(List<VipDishModel> param) {
                    loaded();
                    mModels.addAll(param);
                    mVipAdapter.notifyDataSetChanged();
                    // An empty page marks the end. loaded() has just re-enabled the button, so
                    // loadOver() must run after it to leave the button disabled for good.
                    if (param.isEmpty()) {
                        loadOver();
                    }
                }

                @Override
                public void onFailed() {
                    loadFail();
                }
            });
        };
        Button loadMoreBtn = mLoadMoreManager.newLoadMoreBtn(mGridView, listener);
        loadMoreBtn.setLayoutParams(params);
        // Attaches the button as the grid footer and starts auto-loading when the user scrolls
        // near the end.
        setAutoMoreListen(mGridView, loadMoreBtn, listener);
    }

    /**
     * 解析数据
     */
    private List<? extends BaseVipModel> praseVipDatas(VipTabModel vipTabModel) {
        // Returns an empty list, never null, when actlist is empty, "[]", "{}" or shorter than 10
        // characters. In that case onViewCreated adds no headers and no button.
        List<BaseVipModel> dishModels = new ArrayList<>();
        if (TextUtils.isEmpty(vipTabModel.actlist) || "[]".equals(vipTabModel.actlist) || "{}".equals(vipTabModel.actlist) || vipTabModel.actlist.length() < 10) {
            return dishModels;
        }
        List<Map<String, String>> order = StringManager.getListMapByJson(vipTabModel.actlist);
        for (Map<String, String> vipItemData : order) {
            // Each top-level entry becomes one strip built from the JSON array under its "list"
            // key; the entry's other keys are not read.
            String list = vipItemData.get("list");

            List<Map<String, String>> listMapByJson = StringManager.getListMapByJson(list);
            VipItemModel itemModel = new VipItemModel();
            List<VipDishModel> vipDishModels = new ArrayList<>();
            for (Map<String, String> itemMap : listMapByJson) {
                VipDishModel dishModel = new VipDishModel();
                dishModel.setName(itemMap.get("name"));
                dishModel.setImg(itemMap.get("img"));
                dishModel.setCode(itemMap.get("code"));
                dishModel.setCode(itemMap.get("code"));
                dishModel.setAll_click(itemMap.get("all_click"));
                dishModel.setSubTitle(itemMap.get("subTitle"));
                dishModel.setFavorites(itemMap.get("favorites"));
                dishModel.setType(itemMap.get("type"));
                dishModel.setIconType(itemMap.get("iconType"));
                VipDishModel.VideoBean videoBean = new VipDishModel.VideoBean();
                String video = itemMap.get("video");
                // Only formatTime is taken, from the first object of the dish's "video" JSON.
                Map<String, String> videoMap = StringManager.getFirstMap(video);
                videoBean.setFormatTime(videoMap.get("formatTime"));
                dishModel.setVideo(videoBean);
                vipDishModels.add(dishModel);
            }
            itemModel.setVipDishModels(vipDishModels);
            dishModels.add(itemModel);
        }

        // The button model is added only when at least one strip exists. Inserting at index 1 puts
        // it after the first strip: [A, B] becomes [A, button, B], and [A] becomes [A, button].
        if (!dishModels.isEmpty()) {
            String quanyisuo = OnLineParems.getHomeVipBar(_mActivity);
            Map<String, String> vipBar = StringManager.getFirstMap(quanyisuo);
            VipButtonModel vipButtonData = new VipButtonModel();
            vipButtonData.setIsShow(vipBar.get("isShow"));
            vipButtonData.setTitle(vipBar.get("title"));
            dishModels.add(1, vipButtonData);
        }

        return dishModels;
    }

    /**
     * Returns null until mLoadMoreManager exists; each of the four state methods below does
     * nothing in that case.
     */
    public Button getLoadMoreButton() {
        Button btn = null;
        if (null != mLoadMoreManager) {
            btn = mLoadMoreManager.getLoadMoreBtn(mGridView);
        }
        return btn;
    }

    /**
     * A pending request disables the button, which blocks both taps and scroll triggers.
     */
    public void loading() {
        Button btn = getLoadMoreButton();
        if (null != btn) {
            btn.setEnabled(false);
            btn.setText("加载中...");
        }
    }

    /**
     * Re-enables the button after a page arrives so that both tap and scroll can trigger the next
     * load.
     */
    public void loaded() {
        Button btn = getLoadMoreButton();
        if (null != btn) {
            btn.setEnabled(true);
            btn.setText("加载更多");
        }
    }

    /**
     * Stays enabled so that a tap, or scrolling again near the end, retries the load.
     */
    public void loadFail() {
        Button btn = getLoadMoreButton();
        if (null != btn) {
            btn.setEnabled(true);
            btn.setText("加载失败，点击重试");
        }
    }

    /**
     * Stays disabled permanently, so neither a tap nor scrolling will call the listener again.
     */
    public void loadOver() {
        Button btn = getLoadMoreButton();
        if (null != btn) {
            btn.setEnabled(false);
            btn.setText("— EDN —");
        }
    }

    /**
     * The cast is unchecked and takes the type the caller assigns to. It only works after
     * onCreateView has set mRoot.
     */
    public final <T extends View> T findViewById(int viewID) {
        return (T) mRoot.findViewById(viewID);
    }

    /**
     * The button is added as a footer before the scroll listener, so it is already part of the
     * list when the end-of-list check runs.
     */
    public static void setAutoMoreListen(RvListView rvListView, final Button button, final View.OnClickListener listener) {
        rvListView.addFooterView(button);
        RecyclerView.LayoutManager layoutManager = rvListView.getLayoutManager();
        RecyclerView.Adapter adapter = rvListView.getAdapter();

        rvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // visibleLast starts at -1 and is only updated in onScrolled. preOffset defaults to 4
            // items for linear layouts and is replaced for staggered grids.
            int visibleLast = -1;
            int preOffset = 4;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                if (mLayoutManager instanceof LinearLayoutManager) {
                    visibleLast = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
                    // Triggers three rows early. With 2 spans, preOffset is 6, so with 40 items
                    // the load fires once the last visible position reaches 34.
                    preOffset = staggeredGridLayoutManager.getSpanCount() * 3;
                    int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                    if (lastPositions.length > 0) {
                        // The entry of the last span is taken as the last visible position.
                        visibleLast = lastPositions[lastPositions.length - 1];
                    }
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (null == adapter) return;
                // For a linear layout with 20 items and preOffset 4, the load fires when the last
                // visible position reaches 16 or more.
                if (adapter.getItemCount() - preOffset <= visibleLast) {
                    // onScrolled runs many times per gesture, so this enabled check is what keeps
                    // repeated scroll events from starting parallel loads.
                    if (button.isEnabled() && null != listener) {
                        listener.onClick(button);
                    }
                }
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Counts one exposure each time the fragment becomes visible, but only if a VIP button was
        // built and is currently shown.
        if (vipButtonItem != null && vipButtonItem.getVisibility() == View.VISIBLE) {
            XHClick.mapStat(getContext(), "VIPReferShow", "VIPHomePage_show", "曝光次数");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView; after this, the fragment no longer receives
        // VIP_STATE_CHANGE events.
        ObserverManager.unRegisterObserver(this);
        if (vipButtonItem != null) {
            vipButtonItem.onDestroy();
        }
    }

    @Override
    public void notify(Event event) {
        // Events with no name cannot match any case, so they return early.
        if (event == null || event.name == null) {
            return;
        }
        switch (event.name) {
            case "VIP_STATE_CHANGE":

                break;
        }
    }
}
