/*
 * Shows one menu as a list of dishes with an optional header and ads, chosen by the code passed in
 * the intent extras. onCreate reads the code and builds the views. It then starts ad loading and
 * hands the adapter, over the shared dishList, to the load manager with a load listener.
 * requestDishList sends one encrypted request for the code, and its callback holds this activity.
 * The adapter reads dishList, and fillHeader reads headerData, showing the header only once
 * headerData holds entries.
 */
package amodule.activity;

import acore.override.activity.BaseActivity;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;

import amodule.tools.WeekListAdControl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import plug.basic.ReqEncyptInternet;

import third.ad.tools.GdtAdTools;

/**
 * 描述：菜单详情页
 */

public class CaiDanDish extends BaseActivity implements View.OnClickListener{

    private ListView listView;
    private TextView titleView;
    private View headerView;
    AdapterSimple adapter;
    /**
     * This is the same list instance handed to the adapter, so rows added here are what the list
     * shows.
     */
    ArrayList<Map<String,String>> dishList = new ArrayList<>();
    /**
     * Stays empty when the intent carries no extras.
     */
    private String code = "";
    Map<String, String> headerData = new HashMap<>();
    WeekListAdControl adControl;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("菜单",2,0,0,R.layout.a_caidan_dish);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            code = bundle.getString("code");
        }
        initViews();
        initAdAndAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化广告加载器及适配器
     */
    private void initAdAndAdapter() {
        adControl = new WeekListAdControl(new int[]{0,9},2);
        adControl.loadAd(this,"CaiDanListID", GdtAdTools.ID_CAIDAN_LIST);
        adControl.setAdLoadCallBack(new CaiDanAdCallBack(this));
        adapter = new CaiDanDishAdapter(this, listView, dishList, R.layout.dish_item,
                new String[]{"name", "info", "img", "collection", "collectionImg", "browse", "browseImg", "isAd"},
                new int[]{R.id.item_name, R.id.item_info, R.id.item_img, R.id.item_favor, R.id.item_favor_img,
                        R.id.item_look, R.id.item_look_img, R.id.item_ad});
        listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.a_home_food,null));
        loadManager.setLoading(listView, adapter, true, new CaiDanLoadListener(this));

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.back).setOnClickListener(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_caidan_item,null);
        // Hidden until fillHeader finds header data, so an empty response leaves no blank header.
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("精品菜单");
    }

     /**
     * 请求列表数据
     */
    final void requestDishList() {
        // The page passed is always 1 and no page parameter is sent. The final flag is true only
        // while no dishes are loaded yet.
        loadManager.changeMoreBtn(ReqEncyptInternet.REQ_OK_STRING, -1, -1, 1, dishList.size() == 0);
        String url = StringManager.api_caidanInfo;
        String params = "code=" + code;
        ReqEncyptInternet.in().doEncypt(url, params, new CaiDanDataCallBack(this, this));
    }

    /**
     * 填充头部
     */
    final void fillHeader() {
        // Does nothing on empty data, so the header keeps its current visibility. Each text view
        // is hidden when its field is empty.
        if(headerData != null && headerData.size()>0){
            headerView.setVisibility(View.VISIBLE);
            TextView titleTv = (TextView) headerView.findViewById(R.id.title);
            if(!TextUtils.isEmpty(headerData.get("name"))){
                titleTv.setText(headerData.get("name"));
                titleTv.setVisibility(View.VISIBLE);
            }else {
                titleTv.setVisibility(View.GONE);
            }
            TextView contentTv = (TextView) headerView.findViewById(R.id.content);
            if(!TextUtils.isEmpty(headerData.get("info"))){
                contentTv.setText(headerData.get("info"));
                contentTv.setVisibility(View.VISIBLE);
            }else {
                contentTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理数据 转成字符串形式
     */
    final String formatCount(String string) {
        // Counts above 10000 become units of 万 with one truncated decimal. For example, 25678
        // gives a=2 and b=5, so "2.5万", and 19999 gives "1.9万". Exactly 10000 or less, null, empty
        // and non-numeric text come back unchanged; for non-numeric text the parse error is
        // printed first.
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
