/*
 * Drives the search result list: it fetches pages of dishes for a keyword, passes them to
 * ListFeedAdControl for feed ads, and fills a VIP header shown above the rows. The constructor
 * runs init, which starts the first ad load and attaches the header and adapter. It also registers
 * load-more and reload handlers that both call getData with the stored searchText. search stores
 * the keyword and asks for page 1. Later pages append to the same data list that the adapter and
 * the ad control share. Paging state lives on the activity's currentPage and everyPage fields, and
 * resume and destroy are forwarded to the ad control.
 */
package amodule.view.search;

import acore.Logic.AppCommon;
import acore.override.activity.BaseActivity;
import acore.tools.StringManager;
import acore.widget.DownRefreshList;

import amodule.adapter.SearchListAdapter;
import amodule.tools.ListFeedAdControl;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

import third.ad.tools.GdtAdTools;
import third.ad.tools.TTAdManagerHolder;
import third.ad.tools.TTAdTools;
import third.umeng.XHClick;

public class SeachListManager {
    private final BaseActivity mAct;
    private DownRefreshList list;

    private ArrayList<Map<String, String>> data;
    private SearchListAdapter adapterSimple;

    private LinearLayout headLayouyt;
    private boolean isShowAd = true;
    private String searchText;

    private ListFeedAdControl adControl;
    private boolean listAdLoaded; //列表广告已经加载好
    private boolean insertAdOnCallback; //广告加载完成后是否需要插入广告
    private int[] ids = new int[]{3, 10, 19};
    /**
     * Event id for the stat logged when an ordinary dish row is tapped.
     */
    private String tongjiId = "ADa_search_result";

    private OnSearchListListener searListListener;
    private SearchVipHeaderView mVipHeaderView;

    public SeachListManager(BaseActivity act, OnSearchListListener listener) {
        mAct = act;
        searListListener = listener;
        init();
    }

    public void resume() {
        if (null != adControl) {
            adControl.resume();
        }
    }

    public void destroy() {
        if (null != adControl) {
            adControl.destroy();
        }
    }

    private void init() {
        //广告
        adControl = new ListFeedAdControl(ids);
        // Ads can finish before or after the first page arrives. If the page came first, getData
        // has set insertAdOnCallback, and the merge happens here once. The flag is then cleared,
        // so later success callbacks do not merge again.
        adControl.setAdCallback(new ListFeedAdControl.AdCallback() {
            @Override
            public void onAdSucc() {
                listAdLoaded = true;
                if (insertAdOnCallback && null != data && !data.isEmpty() && null != adControl) {
                    insertAdOnCallback = false;
                    adControl.getAdvertAndDishData(data, true);
                    if (null != adapterSimple) {
                        adapterSimple.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onAdFailed() {
                // Failure and close also set listAdLoaded, so later pages call
                // getAdvertAndDishData directly instead of waiting for a callback.
                listAdLoaded = true;
            }

            @Override
            public void onAdClosed() {
                listAdLoaded = true;
            }
        });
        adControl.loadAd(mAct, "searchList", GdtAdTools.ID_SEARCH_DISH_2, TTAdTools.ID_SEARCH_DISH_2, TTAdManagerHolder.ID_SEARCH_DISH_2);

        data = new ArrayList<>();
        list = mAct.findViewById(R.id.seach_list);

        //添加头部
        headLayouyt = new LinearLayout(mAct);
        mVipHeaderView = new SearchVipHeaderView(mAct);
        headLayouyt.addView(mVipHeaderView);
        list.addHeaderView(headLayouyt);

        //data
        adapterSimple = new SearchListAdapter(mAct);
        adapterSimple.setData(data);
        adapterSimple.setItemClickListener(new SearchListAdapter.OnItemClickListener<Map<String, String>>() {
            @Override
            public void onItemClick(View v, int postion, Map<String, String> itemData) {
                // A null item is ignored, as is a position greater than the current data size.
                if (null == itemData || null == data || postion > data.size()) {
                    return;
                }

                // A row with neither an index nor an isAd value counts as a plain dish and opens
                // its uri. Any other row is routed to adControl as an ad click.
                if (TextUtils.isEmpty(itemData.get("index")) && TextUtils.isEmpty(itemData.get("isAd"))) {
                    AppCommon.openUrl(mAct, itemData.get("uri"));
                    XHClick.mapStat(mAct, tongjiId, "页面点击量", "");
                } else {
                    adControl.onAdClick(itemData, v);
                }
            }
        });
        adapterSimple.setOnAdShowCallback(new SearchListAdapter.OnAdShowCallback<Map<String, String>>() {
            @Override
            public void onAdShow(View v, int position, Map<String, String> itemData) {
                if (null != adControl) {
                    adControl.onAdShow(itemData, v);
                }
            }
        });
        // The first listener loads the next page and the second reloads from page 1. Both use the
        // last stored searchText, so before any search getData only hides the progress bar.
        mAct.loadManager.setLoading(list, adapterSimple, true, new View.OnClickListener() {//加载更多
            @Override
            public void onClick(View v) {
                getData(false, searchText);
            }
        }, new View.OnClickListener() {//重新加载
            @Override
            public void onClick(View v) {
                getData(true, searchText);
            }
        });
    }

    public void search(String str) {
        searchText = str;
        // Moves the list to position 1 before requesting the first page for the new keyword.
        this.list.setSelection(1);
        getData(true, searchText);
    }

    private void getData(final boolean isForward, String search_keyword) {
        if (TextUtils.isEmpty(search_keyword)) {
            mAct.loadManager.hideProgressBar();
            return;
        }

        if (isForward) {
            // Only a forward load resets paging and refetches the VIP header. Ads are reloaded
            // here only when currentPage is non-zero, because init already started a load before
            // the first search.
            if (mAct.currentPage != 0){//第一页时会初始化过一次
                adControl.loadAd(mAct, "searchList", GdtAdTools.ID_SEARCH_DISH_2, TTAdTools.ID_SEARCH_DISH_2, TTAdManagerHolder.ID_SEARCH_DISH_2);
            }
            mAct.currentPage = 1;
            loadVipData(search_keyword);
        } else {
            // Load-more just advances the page, and the request below sends this incremented value
            // as pg.
            mAct.currentPage++;
        }

        // The more-button is updated once before the request, with a success flag and -1 counts.
        // It is updated again in the callback with the real flag and row count.
        mAct.loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, -1, -1, mAct.currentPage, data.size() == 0);

        Map<String, String> value = new LinkedHashMap<>();
        value.put("word", search_keyword);
        value.put("pg", String.valueOf(mAct.currentPage));
        ReqEncyptInternet.in().doEncypt(StringManager.api_dish_seach, value, new InternetCallback(mAct) {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                int nums = 0;
                // data is cleared for forward loads only after a successful response, so a failed
                // refresh keeps the old rows.
                if (flag >= ReqEncyptInternet.REQ_OK_STRING) {
                    //结果处理
                    if (isForward) {
                        data.clear();
                    }
                    ArrayList<Map<String, String>> listMapByJson = StringManager.getListMapByJson(returnObj);
                    for (Map<String, String> map : listMapByJson){
                        // Appends a fixed label suffix to the all_click and favorites values of
                        // each row before they reach the adapter.
                        map.put("all_click", map.get("all_click")+"浏览");
                        map.put("favorites", map.get("favorites")+"收藏");
                    }
                    nums = listMapByJson.size();
                    data.addAll(listMapByJson);
                    // If ads are ready they are merged now; otherwise insertAdOnCallback defers
                    // the merge to onAdSucc. An empty combined list triggers searchNoData, which
                    // after a forward load means the keyword returned nothing.
                    if (data.size()>0) {
                        list.setVisibility(View.VISIBLE);
                        if (listAdLoaded) {
                            adControl.getAdvertAndDishData(data, isForward);
                        } else {
                            insertAdOnCallback = true;
                        }
                    }else {
                        //无搜索结果时回调类
                        searListListener.searchNoData();
                    }

                    // everyPage is set from the first successful page and kept afterwards. For
                    // example, a first page of 20 rows sets it to 20, and each later changeMoreBtn
                    // call compares that page's nums against 20.
                    if (mAct.everyPage == 0) {
                        mAct.everyPage = listMapByJson.size();
                    }
                    adapterSimple.notifyDataSetChanged();
                }
                //更新加载更多按钮并获取当前页
                mAct.currentPage = mAct.loadManager.changeMoreBtn(flag, mAct.everyPage, nums, mAct.currentPage, data.size() == 0);
                // After a refresh that has rows, the list goes back to position 1.
                // onRefreshComplete below runs on every response, whether it failed or not.
                if (isForward && data.size()>0) {
                    list.setSelection(1);
                }

                //刷新完毕
                list.onRefreshComplete();
            }
        });
    }

    private void loadVipData(String search_keyword) {
        // The keyword is URI-encoded into the query string. A failed response passes null to the
        // header's setData.
        ReqEncyptInternet.in().doGetEncypt(StringManager.api_dish_search_vip, "keywords=" + Uri.encode(search_keyword), new InternetCallback(mAct) {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                if (flag>=ReqEncyptInternet.REQ_OK_STRING){
                    Map<String, String> firstMap = StringManager.getFirstMap(returnObj);
                    mVipHeaderView.setData(firstMap);
                }else {
                   mVipHeaderView.setData(null);
                }
            }
        });
    }

    public boolean isShown() {
        return null != list && list.isShown();
    }

    public void hide() {
        if (null != list) {
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the owner to react when a search leaves the list empty.
     */
    public interface OnSearchListListener {
        void searchNoData();
    }

}
