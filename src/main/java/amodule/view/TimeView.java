/*
 * Lists the dishes for one meal time as a custom view, with paging like the fragment's plus ad
 * rows mixed into the list. The constructors inflate the layout. setTimeData must come next: it
 * stores the host activity, binds the list and the LoadManager, and picks the statistics label.
 * initData then builds the adapter and, on its first call only, starts the ad load, the item
 * clicks and the loading callbacks. setRequest fetches a page and inserts ads through ManagerAd,
 * and the adapter's overrides draw the images and show or hide the ad marker on each row.
 */
package amodule.view;

import acore.Logic.StatisticalTools;
import acore.Logic.load.LoadManager;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.DownRefreshList;

import amodule.activity.DishDetail;
import amodule.activity.TimeDish;
import amodule.tools.WeekListAdControl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.LoadImage;
import plug.basic.ReqEncyptInternet;

import third.ad.tools.AdPlatform;
import third.ad.tools.GdtAdTools;
import third.ad.tools.IAdControl;
import third.ad.tools.ManagerAd;

import xh.basic.tool.UtilString;

public class TimeView extends RelativeLayout {
    TimeDish timeDishActivity;
    int pageLimit;
    DownRefreshList listView;
    AdapterSimple adapter;
    LoadManager loadManager;
    WeekListAdControl adControl;
    /**
     * Stays -1 until setTimeData supplies the real type.
     */
    private int timeType = -1;
    private boolean isInitialized = false;
    /**
     * Last page requested; setRequest moves it, and the ad marker uses it to ask adControl for a
     * platform source.
     */
    int currentPage = 0;
    ArrayList<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Position id sent with every ad-show statistic and used when asking adControl for the
     * platform source.
     */
    String adPositionId = "ADa_dishrecommend";
    /**
     * setTimeData sets this for time types 1 to 3; any other type leaves it empty.
     */
    String tabLabel = "";

    public TimeView(Context context) {
        super(context);
        initView(context);
    }

    final void setRequest(final boolean isRefresh) {
        // A failed request restores the previous page, so the next load asks for it again.
        final int previousPage = currentPage;
        // Example: with pages 1 and 2 loaded, load-more sends page=3, while a refresh sends
        // page=1.
        if (isRefresh) currentPage = 1;
        else currentPage++;

        loadManager.changeMoreBtn(listView, ReqEncyptInternet.REQ_OK_STRING, -1, -1, currentPage, dataList.size() == 0);
        String url = StringManager.api_dish_meals;
        // For example, lunch (type 2), third page: timeType=2&page=3.
        String p = "timeType=" + timeType + "&page=" + currentPage;
        ReqEncyptInternet.in().doEncypt(url, p,
                new InternetCallback(timeDishActivity) {
                    @Override
                    public void loaded(int i, String s, Object o) {
                        if(i>=ReqEncyptInternet.REQ_OK_STRING){
                            ArrayList<Map<String, String>> data = UtilString.getListMapByJson(o);
                            if (data.size() > 0) {
                                if (isRefresh) dataList.clear();
                                // Page 1 begins with an empty map as a blank leading row; the
                                // click handler finds no code in it.
                                if(currentPage==1){
                                    dataList.add(new HashMap<String, String>());
                                }
                                dataList.addAll(data);
                                // The list returned with ad rows inserted replaces dataList, so
                                // the last-row check below reads from that list.
                                dataList = ManagerAd.getInstance().setInsertAd(adControl,GdtAdTools.ID_TIME_LIST, dataList, "isAd", 30);

                                // If the last row, parsed as JSON, yields no entries, the counter
                                // steps back by one and the next load-more asks for that page
                                // again.
                                currentPage = UtilString.getListMapByJson(dataList.get(dataList.size() - 1)).size() == 0 ? --currentPage : currentPage;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            currentPage = previousPage;
                        }
                        // Runs on success and failure alike, with the final row count.
                        loadManager.loadOver(listView, i, o, adapter, dataList.size());
                    }
                }
        );
    }

    public void initData() {
        // The eight keys fill the eight views in order; isAd drives the ad marker through
        // setViewVisible below.
        adapter = new AdapterSimple(listView, dataList, R.layout.dish_item,
                new String[]{"name", "info", "img", "favorites", "favorImg", "all_click", "clickImg", "isAd"},
                new int[]{
                        R.id.item_name, R.id.item_info, R.id.item_img, R.id.item_favor
                        , R.id.item_favor_img, R.id.item_look, R.id.item_look_img, R.id.item_ad}) {
            @Override
            public void setViewImage(ImageView v, String value) {
                // Only the dish image is loaded from the row value, with file caching; the
                // favourite and view icons use fixed drawables whatever the value.
                switch (v.getId()){
                    case R.id.item_img:
                        LoadImage.with(TimeView.this.getContext())
                                .load(value)
                                .setFileCache(true)
                                .into(v);
                        break;
                    case R.id.item_favor_img:
                        v.setImageResource(R.drawable.i_find_favorite);
                        break;
                    case R.id.item_look_img:
                        v.setImageResource(R.drawable.i_find_see);
                        break;
                }
            }

            @Override
            public void setViewVisible(View v, String value) {
                if(v.getId()==R.id.item_ad){
                    // The marker shows only when isAd is non-empty and either "true" or numeric;
                    // "true" is replaced by the platform source adControl gives for the current
                    // page, so the tag and the statistic carry that source.
                    if(!TextUtils.isEmpty(value) && (value.equals("true")|| Tools.isNumeric(value))){
                        if(value.equals("true")) value=adControl.getAdPlatformSrc(currentPage,adPositionId)+"";
                        v.setVisibility(View.VISIBLE);
                        v.setTag(R.id.tag_ad_info,value);
                        // One ad-show statistic is logged each time the marker is bound, with the
                        // number StringManager derives from the value, the position id and the tab
                        // label.
                        StatisticalTools.add_ad_show(TimeView.this.getContext(),StringManager.getNumForKey(value, AdPlatform.keyAdPlatform),adPositionId,tabLabel);
                    }else{
                        // Other rows hide the marker and clear its tag, so no ad info is left on
                        // the view.
                        v.setVisibility(View.GONE);
                        v.setTag(R.id.tag_ad_info,null);
                    }
                }else
                    super.setViewVisible(v,value);
            }
        };
        // The ad load, the click listener and the loading setup run only on the first call; later
        // calls only rebuild the adapter.
        if (!isInitialized) {
            adControl = new WeekListAdControl();
            // adControl must exist before setViewVisible binds an ad row, because that method
            // reads it.
            adControl.loadAd(timeDishActivity, "timeID", GdtAdTools.ID_TIME_LIST);
            // When ads finish loading after rows are already in the list, they are inserted into
            // the current list here instead of waiting for the next page.
            adControl.setAdLoadCallBack(new IAdControl() {
                @Override
                public void onLoad() {
                    if(!ManagerAd.getInstance().isShowBaiduAd(timeDishActivity)) //判定是否只显示百度
                        dataList = ManagerAd.getInstance().setInsertAd(adControl, GdtAdTools.ID_TIME_LIST, dataList, "isAd", 30);
                }
            });
            // 点击菜谱进详情；第一页前的空行和广告行没有code，不跳转
            listView.setOnItemClickListener((parent, view, position, id) -> DishDetail.startActivity(timeDishActivity, StringManager.getFirstMap(parent.getItemAtPosition(position)).get("code")));
            loadManager.showProgressBar();
            // Pull-down and load-more both go to setRequest, with true for a refresh and false for
            // the next page.
            loadManager.setLoading(listView, adapter, true, new LoadManager.DownFinish() {
                @Override
                public void downFinish() {
                    setRequest(true);
                }
            }, new LoadManager.UpFinish() {
                @Override
                public void upFinish() {
                    setRequest(false);
                }
            });
            isInitialized = true;
        }
    }

    /**
     * Must follow construction and come before initData: bindViews needs the inflated layout and
     * this activity's LoadManager.
     */
    public void setTimeData(TimeDish timeDishActivity, int timeType) {
        this.timeDishActivity = timeDishActivity;
        this.timeType = timeType;
        bindViews();
        switch (this.timeType) {
            case 1:
                tabLabel="早餐tab";
                break;
            case 2:
                tabLabel="午餐tab";
                break;
            case 3:
                tabLabel="晚餐tab";
                break;

        }
    }

    private void initView(Context context) {
        // Inflates directly into this layout (attach is true), so bindViews can find the list
        // among its children.
        LayoutInflater.from(context).inflate(R.layout.a_time_fragment, this, true);
    }

    private void bindViews() {
        listView = (DownRefreshList) findViewById(R.id.refresh_listView);
        // The LoadManager comes from the host activity rather than being created here.
        loadManager = timeDishActivity.loadManager;
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
