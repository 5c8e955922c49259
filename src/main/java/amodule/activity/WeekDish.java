/*
 * Shows this week's recommended dishes in a list loaded page by page, with ads mixed in. onCreate
 * builds the list, then starts the ad control. It gives the adapter, bound to the shared dishList,
 * to the load manager with a load listener. loadNextPage increments page and sends an encrypted
 * request for ten items, whose callback holds this activity.
 */
package amodule.activity;

import acore.override.activity.BaseActivity;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;

import amodule.tools.WeekListAdControl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

import plug.basic.ReqEncyptInternet;

import third.ad.tools.GdtAdTools;

/**
 * 描述：本周推荐页面
 */
public class WeekDish extends BaseActivity implements View.OnClickListener{

    AdapterSimple adapter;

    /**
     * Incremented before each request, so the first one asks for page 1.
     */
    int page = 0;
    private ListView listView;
    /**
     * This is the same instance as the adapter's data. When it is empty, changeMoreBtn is told
     * this is a first load.
     */
    ArrayList<Map<String,String>> dishList = new ArrayList<>();

    WeekListAdControl adControl;

    String adPosition = "ADa_weekpopular";
    int loadedCount;
    String[] foodTags = {"粥","面","饼","卷","蛋","豆浆","包","油条","馄饨","早餐"};

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("本周推荐",2,0,0,R.layout.a_week_dish);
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

        String url = StringManager.api_weekDish;
        String params = "size=10&page=" + page;
        ReqEncyptInternet.in().doEncypt(url, params, new WeekDishDataCallBack(this,this));
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * 初始化广告加载器及适配器
     */
    private void initAdAndAdapter() {
        adControl = new WeekListAdControl();
        adControl.loadAd(this,"weekID", GdtAdTools.ID_WEEK_LIST);
        adControl.setAdLoadCallBack(new WeekDishAdCallBack(this));
        // Keys are matched to view ids by position, for example "collection" to item_favor and
        // "browse" to item_look.
        adapter = new WeekDishAdapter(this, listView, dishList, R.layout.dish_item,
                new String[]{"name", "info","img","collection","collectionImg","browse","browseImg","isAd"},
                new int[]{R.id.item_name, R.id.item_info, R.id.item_img,R.id.item_favor,R.id.item_favor_img,R.id.item_look,R.id.item_look_img,R.id.item_ad});
        loadManager.setLoading(listView, adapter, true, new WeekDishLoadListener(this));
    }

    /**
     * 处理数据 转成字符串形式
     */
    final String formatCount(String string) {
        try {
            if (!(TextUtils.isEmpty(string))) {
                // Counts of 10000 or less, null, empty and non-numeric text come back unchanged;
                // for non-numeric text the error is printed first.
                int l = Integer.parseInt(string);
                if (l > 10000) {
                    int a = l / 10000;
                    int b = (l - a * 10000) / 1000;
                    // Truncates to one decimal of 万. For example, 10999 gives a=1 and b=0, so
                    // "1.0万".
                    string = a + "." + b + "万";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
