/*
 * Drives a page's loading indicators: a centered progress bar and, for each list, a footer button
 * whose text and enabled state follow each request. setLoading wires up the button, optional
 * scroll-to-bottom paging and pull-to-refresh, then fires the first load. The page then calls
 * changeMoreBtn before and after each request, or loadOver after it. Buttons are looked up by
 * list, so a list must go through setLoading before its button can change.
 */
package acore.Logic.load;

import acore.tools.StringManager;
import acore.widget.DownRefreshList;
import acore.widget.GridViewWithHeaderAndFooter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import plug.basic.ReqEncyptInternet;

/**
 * 页面加载管理：页面中间的进度条，列表的加载更多按钮（footer）和下拉刷新。
 * BaseActivity在initActivity里以页面根布局创建：new LoadManager(this, rl)。
 */
public class LoadManager {
    /** 登录token，InternetCallback放进cookie和hmac；空为未登录 */
    public static String tok = "";

    /** 下拉刷新：从第一页重新加载 */
    public interface DownFinish {
        void downFinish();
    }

    /** 加载下一页 */
    public interface UpFinish {
        void upFinish();
    }

    private ProgressBar mProgressBar;
    private LoadMoreManager mLoadMore;
    /** 最近一次setLoading的列表，changeMoreBtn不带列表时用它 */
    private AbsListView mList;

    /**
     * parent must be the page's RelativeLayout. The bar is added centered and starts hidden.
     */
    public LoadManager(Context context, RelativeLayout parent) {
        mLoadMore = new LoadMoreManager(context);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(mProgressBar, lp);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Brought to the front because views added to the parent after construction would
        // otherwise cover it.
        mProgressBar.bringToFront();
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /** 网页等单次加载：显示进度条并开始加载，加载完由页面hideProgressBar */
    public void setLoading(View.OnClickListener clicker) {
        showProgressBar();
        // The progress bar is passed as the clicked view, and the listener starts the load itself.
        clicker.onClick(mProgressBar);
    }

    public void setLoading(AbsListView list, ListAdapter adapter, boolean autoMore, View.OnClickListener loadMore) {
        setLoading(list, adapter, autoMore, loadMore, null);
    }

    public void setLoading(AbsListView list, ListAdapter adapter, boolean autoMore, final DownFinish downFinish, final UpFinish upFinish) {
        // loadMore runs upFinish and refresh runs downFinish, so the first load calls downFinish.
        setLoading(list, adapter, autoMore, v -> upFinish.upFinish(), v -> downFinish.downFinish());
    }

    /**
     * 给列表装上adapter和加载更多按钮并开始首次加载。
     * loadMore：加载下一页（按钮点击、autoMore时滚到底）；refresh：从第一页重新加载（首次加载、DownRefreshList下拉），
     * 为null时首次加载也用loadMore。同一列表再次调用时换上新的监听。
     */
    public void setLoading(final AbsListView list, ListAdapter adapter, boolean autoMore,
                           View.OnClickListener loadMore, final View.OnClickListener refresh) {
        mList = list;
        Button btn = mLoadMore.getLoadMoreBtn(list);
        if (btn == null) {
            btn = mLoadMore.newLoadMoreBtn(list, loadMore);
            // Only ListView and GridViewWithHeaderAndFooter get the footer. For other list types
            // the button is stored but never added to the list.
            if (list instanceof ListView)
                ((ListView) list).addFooterView(btn);
            else if (list instanceof GridViewWithHeaderAndFooter)
                ((GridViewWithHeaderAndFooter) list).addFooterView(btn);
        } else {
            // Reuses the list's existing button and only swaps its listener, so a second
            // setLoading does not add a second footer.
            btn.setOnClickListener(loadMore);
        }
        if (autoMore) {
            final Button moreBtn = btn;
            // Replaces any earlier scroll listener. The idle check reads the button's enabled and
            // shown state, which changeMoreBtn sets, so a page is not requested again while one is
            // loading.
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 停在最后一项且按钮可点（不在加载中、未到底）时加载下一页
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
                            && moreBtn.isEnabled() && moreBtn.isShown())
                        moreBtn.performClick();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        if (refresh != null && list instanceof DownRefreshList) {
            ((DownRefreshList) list).setOnRefreshListener(new DownRefreshList.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh.onClick(list);
                }
            });
        }
        // The adapter is set after the footer is added, since older ListView versions reject
        // addFooterView once setAdapter has run.
        list.setAdapter(adapter);
        (refresh != null ? refresh : loadMore).onClick(btn);
    }

    public int changeMoreBtn(int flag, int everyPage, int loadCount, int currentPage, boolean isEmpty) {
        return changeMoreBtn(mList, flag, everyPage, loadCount, currentPage, isEmpty);
    }

    /**
     * 请求前以(50, -1, -1, 页, 列表是否为空)调用：按钮转为加载中，空列表显示进度条；
     * 请求后以(flag, 每页条数, 本次条数, 页, 列表是否为空)调用：本次不足一页即到底。
     * 返回修正后的当前页：请求失败退回一页，下次加载更多重取这一页。
     */
    public int changeMoreBtn(AbsListView list, int flag, int everyPage, int loadCount, int currentPage, boolean isEmpty) {
        // A negative loadCount marks the call made before the request. With an empty list the
        // progress bar shows and the button stays hidden.
        if (loadCount < 0) {
            if (isEmpty) showProgressBar();
            setMoreBtn(list, "加载中...", false, !isEmpty);
            return currentPage;
        }
        hideProgressBar();
        // On failure the page goes back by one: if page 3 fails, 2 is returned, so the next
        // load-more asks for page 3 again.
        if (flag < ReqEncyptInternet.REQ_OK_STRING) {
            setMoreBtn(list, "加载失败，点击重试", true, true);
            return currentPage - 1;
        }
        // With 20 items per page, a response of 12 items means the end and a response of 20 means
        // there is more. When the list is empty, the end marker is hidden.
        if (loadCount == 0 || loadCount < everyPage)
            setMoreBtn(list, "— EDN —", false, !isEmpty);
        else
            setMoreBtn(list, "加载更多", true, true);
        return currentPage;
    }

    /**
     * 每次请求返回后调用（页码由调用方管理）：收起进度条和下拉刷新；
     * data为本次返回的列表，为空时到底。
     */
    public void loadOver(AbsListView list, int flag, Object data, ListAdapter adapter, int size) {
        // A failed request counts as zero items.
        int loadCount = flag >= ReqEncyptInternet.REQ_OK_STRING ? StringManager.getListMapByJson(data).size() : 0;
        // everyPage 1 means any non-empty response keeps the button at "加载更多" and only an empty
        // response ends the list. The returned page is discarded because the caller manages page
        // numbers.
        changeMoreBtn(list, flag, 1, loadCount, 1, size == 0);
        if (list instanceof DownRefreshList)
            ((DownRefreshList) list).onRefreshComplete();
    }

    private void setMoreBtn(AbsListView list, String text, boolean enabled, boolean visible) {
        Button btn = mLoadMore.getLoadMoreBtn(list);
        // A list with no button from setLoading is skipped without error.
        if (btn == null) return;
        btn.setText(text);
        btn.setEnabled(enabled);
        btn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
