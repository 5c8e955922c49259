/*
 * Shows popular dishes in a grid loaded page by page, with ads and a go-to-top button. onCreate
 * builds the views, then starts the ad control. It hands the adapter, over the shared dishList, to
 * the load manager with a load listener. loadNextPage advances the page counter and sends an
 * encrypted request whose callback holds this activity.
 */
package amodule.activity;

import acore.override.activity.BaseActivity;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;
import acore.widget.GridViewWithHeaderAndFooter;

import amodule.tools.HotListAdControl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

import plug.basic.ReqEncyptInternet;

import third.ad.tools.GdtAdTools;

/**
 * 描述： 热门推荐页面
 */
public class HotDish extends BaseActivity implements View.OnClickListener {

    AdapterSimple adapter;

    /**
     * Starts at 0, and loadNextPage increments it before requesting, so the first request asks for
     * page 1.
     */
    int page = 0;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Shared with the adapter. Its emptiness tells the load manager whether this is the first
     * load.
     */
    ArrayList<Map<String,String>> dishList = new ArrayList<>();

    HotListAdControl adControl;

    String adPosition = "ADa_daypopular";
    int loadedCount;

    private ImageView gotopButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.home_gotop:
                // The button hides itself as the grid jumps back to the first item.
                gotopButton.setVisibility(View.GONE);
                gridView.setSelection(0);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("热门推荐",2,0,0,R.layout.a_hot_dish);
        initViews();
        initAdAndAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载列表数据
     */
    final void loadNextPage() {
        page++;
        loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, -1, -1, page, dishList.size() == 0);
        String url = StringManager.api_dayDish;
        // Page size is fixed at 10, and the page value is the one just incremented.
        String params = "size=10&page=" + page;
        ReqEncyptInternet.in().doEncypt(url, params, new HotDishDataCallBack(this,this));
    }

    private void initViews() {
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
        findViewById(R.id.back).setOnClickListener(this);
        gotopButton = (ImageView) findViewById(R.id.home_gotop);
        gotopButton.setOnClickListener(this);
        gotopButton.setVisibility(View.GONE);

    }

    /**
     * 初始化广告加载器及适配器
     */
    private void initAdAndAdapter() {
        adControl = new HotListAdControl();
        adControl.loadAd(this,"hotID", GdtAdTools.ID_HOT_LIST);
        adControl.setAdLoadCallBack(new HotDishAdCallBack(this));
        adapter = new HotDishAdapter(this, gridView, dishList, R.layout.item_hot_gridview,
                new String[]{"name", "img","browse","collection"},
                new int[]{R.id.info_title, R.id.dish_img,R.id.info_browse,R.id.info_content});
        // The adapter reaches the grid through the load manager rather than by being set directly
        // here.
        loadManager.setLoading(gridView, adapter, true, new HotDishLoadListener(this));
    }

    /**
     * 处理数据 转成字符串形式
     */
    final String formatCount(String string) {
        // Converts counts over 10000 to 万 with one truncated decimal. For example, 123456 gives
        // a=12 and b=3, so "12.3万". Any other input is returned as given.
        try {
            if (!(TextUtils.isEmpty(string))) {
                int l = Integer.parseInt(string);
                if (l > 10000) {
                    int a = l / 10000;
                    int b = (l - a * 10000) / 1000;
                    string = a + "." + b + "万";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
