/*
 * Shows one meal-time list of dishes inside a pager and loads it lazily: loading is set up only
 * once the view exists and the page is visible to the user. onAttach keeps the host TimeDish
 * activity, onCreate reads the time type that newInstance stored in the arguments, and
 * onCreateView binds the list and takes the activity's LoadManager, so these must run in that
 * order before any loading. Pull-down and load-more callbacks both go through requestPage, which
 * shares currentPage and dataList with the adapter and hands every result back to the LoadManager.
 */
package amodule.view;

import acore.Logic.load.LoadManager;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;
import acore.widget.DownRefreshList;

import amodule.activity.TimeDish;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import xh.basic.tool.UtilString;

public class TimePageFragment extends Fragment {
    public static final String argPageKey = "ARG_PAGE";
    AdapterSimple adapter;
    LoadManager loadManager = null;
    DownRefreshList listView;
    /**
     * currentPage is the last page requested, 0 before any request.
     */
    int currentPage = 0, pageIndex;
    /**
     * The adapter is built on this list, and requestPage changes it in place, so the adapter
     * always sees the same list.
     */
    ArrayList<Map<String, String>> dataList = new ArrayList<>();
    private TimeDish timeDishActivity;
    private int timeType;
    private View rootView;
    /**
     * Marks that loading was set up for the current view; onCreateView resets it so a recreated
     * view is set up again.
     */
    private boolean isDataLoaded = false;
    protected boolean isViewCreated = false;//界面是否已创建完成
    protected boolean isUserVisible = false;//是否对用户可见


    private void loadData() {
        // The adapter is rebuilt so it binds to the current listView; the three keys fill the
        // name, info and image views in that order.
        adapter = new AdapterSimple(listView, dataList, R.layout.a_home_good_dish_item,
                new String[]{"name", "info", "img"}, new int[]{R.id.a_home_good_dish_item_name, R.id.a_home_good_dish_item_info, R.id.a_home_good_dish_item_img});
        if (!isDataLoaded) {
            loadManager.showProgressBar();
            // Registers the pull-down and load-more callbacks; both go to requestPage, with true
            // for a refresh and false for the next page.
            loadManager.setLoading(listView, adapter, true, new LoadManager.DownFinish() {
                @Override
                public void downFinish() {
                    requestPage(true);
                }
            }, new LoadManager.UpFinish() {
                @Override
                public void upFinish() {
                    requestPage(false);
                }
            });
            isDataLoaded = true;
        }
    }

    //新建实例
    public static TimePageFragment newInstance(int page) {
        // The page number goes into the arguments, which the framework keeps when it recreates the
        // fragment; onCreate reads it back as timeType.
        Bundle args = new Bundle();
        args.putInt(argPageKey, page);
        TimePageFragment fragment = new TimePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void loadIfReady() {
        // All three must hold, so loading starts at whichever comes last, onCreateView or the page
        // becoming visible, and only once per view.
        if (isViewCreated && isUserVisible && !isDataLoaded) {
            loadData();
        }
    }

    @Override
    public void onAttach(Activity context) {
        // Throws ClassCastException if the host is not a TimeDish; the activity supplies the
        // LoadManager and the request callback context.
        timeDishActivity = (TimeDish) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取参数
        timeType = getArguments().getInt(argPageKey);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.a_time_fragment, container, false);
        listView = (DownRefreshList) rootView.findViewById(R.id.refresh_listView);
        loadManager = timeDishActivity.loadManager;
        // Reset so that a view recreated by the pager gets a new adapter and loading setup bound
        // to the new list.
        isDataLoaded = false;
        isViewCreated = true;//界面创建
        loadIfReady();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isUserVisible = true;
            onVisible();
        } else {
            isUserVisible = false;
            onInvisible();
        }
    }

    /**
     * 控制可见性 vp的可见性影响fragment的可见性
     * 获取焦点并且有数据，取消动画加载
     */
    protected void onVisible() {
        loadIfReady();
        // loadManager is still null if the hint arrives before onCreateView; the progress bar is
        // then left alone.
        if (loadManager != null) {
            // An empty list keeps the progress bar up, and a list that already has rows hides it.
            if (dataList.size() == 0) {
                loadManager.showProgressBar();
            } else {
                loadManager.hideProgressBar();
            }
        }
    }

    protected void onInvisible() {

    }

    private void requestPage(final boolean isRefresh) {
        // A refresh restarts at page 1. Load-more advances the counter before the request, and a
        // failed request restores the previous page, so the next load asks for it again.
        final int previousPage = currentPage;
        // Example: after pages 1 and 2 have loaded, load-more sends page=3, while a refresh sends
        // page=1.
        if (isRefresh) currentPage = 1;
        else currentPage++;

        // Resets the more-button state to OK for the page about to be requested; the last argument
        // says whether the list is still empty.
        loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, -1, -1, currentPage, dataList.size() == 0);
        String url = StringManager.api_dish_meals;
        String p = "timeType=" + timeType + "&page=" + currentPage;
        ReqEncyptInternet.in().doEncypt(url, p,
                new InternetCallback(timeDishActivity) {
                    @Override
                    public void loaded(int i, String s, Object o) {
                        // Status codes at or above REQ_OK_STRING count as success; an empty result
                        // changes nothing, so the rows and the page counter stay as they were.
                        if(i>=ReqEncyptInternet.REQ_OK_STRING){
                            ArrayList<Map<String, String>> data = UtilString.getListMapByJson(o);
                            if (data.size() > 0) {
                                // A refresh clears the old rows only once new data has arrived, so
                                // a failed or empty refresh keeps them.
                                if (isRefresh) dataList.clear();
                                if(currentPage==1){
                                    // Page 1 starts with an empty map as a blank leading row.
                                    dataList.add(new HashMap<String, String>());
                                }
                                dataList.addAll(data);

                                // If the last row, parsed as JSON, yields no entries, the counter
                                // steps back by one, so the next load-more asks for the same page
                                // number again.
                                currentPage = UtilString.getListMapByJson(dataList.get(dataList.size() - 1)).size() == 0 ? --currentPage : currentPage;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            currentPage = previousPage;
                        }
                        // Runs on success and failure alike, so the LoadManager gets the status,
                        // the response and the final row count.
                        loadManager.loadOver(listView, i, o, adapter, dataList.size());
                    }
                }
        );
    }
}
