/*
 * Shows breakfast, lunch and dinner recommendations as three swipeable tabs, each a TimeView, plus
 * a search shortcut. onCreate reads the starting tab from the extras, builds the views and then
 * calls initPager. initPager creates one page per title, binds the pager and tab strip, and loads
 * data only for the starting page. A page-change listener receives the page list.
 */
package amodule.activity;

import acore.override.activity.BaseActivity;
import acore.widget.PagerSlidingTabStrip;

import amodule.adapter.AdapgerViewPager;
import amodule.view.TimeView;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;

import third.umeng.XHClick;

/**
 * 描述： 三餐推荐模块
 */
public class TimeDish extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private String[] mealTitles = {"早餐", "午餐", "晚餐"};
    private int selectedIndex = 0;
    private String adStatId = "ADa_dishrecommend";
    PagerSlidingTabStrip tabStrip;


    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.tab_viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.class_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.class_search:
                // Logs the search click under adStatId before opening search.
                XHClick.mapStat(this, adStatId, "搜索", "");
                startActivity(new Intent(this, HomeSearch.class));
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before initActivity, which receives the layout, because Android only accepts
        // window features before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The index must be 0–2, because initPager uses it directly with pages.get.
            selectedIndex = bundle.getInt("index",0);

        }
        initActivity("三餐推荐",2,0,0, R.layout.a_time_dish);
        initViews();
        initPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initPager() {
        ArrayList<String> tabTitles = new ArrayList<String>();
        for (int i = 0; i < mealTitles.length; i++) {
            tabTitles.add(mealTitles[i]);
        }
        ArrayList<View> pages = new ArrayList<View>();
        for (int i = 0, len = tabTitles.size(); i < len; i++) {
            TimeView timeView = new TimeView(this);
            // Pages are numbered from 1, so index 0 maps to meal 1.
            timeView.setTimeData(this,i+1);
            pages.add(timeView);
        }
        viewPager.setAdapter(new AdapgerViewPager(pages, tabTitles));
        // A limit of 3 keeps all three pages alive, so swiping does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // Set before the listener is added, so jumping to the starting tab does not go through it.
        viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(new TimeDishPageListener(this,pages));
        tabStrip.setViewPager(viewPager);
        ((TimeView) pages.get(selectedIndex)).initData();
    }
}
