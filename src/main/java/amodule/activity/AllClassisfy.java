/*
 * Shows a two-page category screen: a ViewPager holding the views of two ClassView instances (dish
 * categories and ingredients) under a tab strip, plus a back button and two search entry points
 * that open HomeSearch. The three parallel lists are filled in the same order, so index i in the
 * pager, the title list and classManager all refer to the same page. The first ClassView is
 * initialized when the screen is built, and any page's ClassView is initialized when that page is
 * selected. Each selection also records a statistic under tongjiId.
 */
package amodule.activity;

import acore.override.activity.MainBaseCompatActivity;
import acore.widget.PagerSlidingTabStrip;

import amodule.activity.main.Main;
import amodule.adapter.AdapgerViewPager;
import amodule.view.ClassView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;

import third.umeng.XHClick;

/**
 * 所有的分类页面
 */

public class AllClassisfy extends MainBaseCompatActivity{
    /**
     * Indexed by pager position; onPageSelected looks up the page to initialize here, so entries
     * must be added in the same order as their views and titles.
     */
    ArrayList<ClassView> classManager = new ArrayList<>();
    ArrayList<View> viewContainter = new ArrayList<>();
    ArrayList<String> titleContainer = new ArrayList<>();

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabstrip;
    /**
     * Event id passed to every XHClick.mapStat call on this screen.
     */
    private String tongjiId="ADa_downtab_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initActivity("", 0, 0, R.layout.a_main_class);
        // Registers this activity in Main's allTab map under "AllClassisfy" only when the main
        // activity and its map exist; otherwise registration is skipped.
        if(Main.allMain!=null && Main.allMain.allTab!=null)
            Main.allMain.allTab.put("AllClassisfy",this);
        init();
    }

    private void init()
    {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                AllClassisfy.this.onBackPressed();
            }
        });
        View.OnClickListener toSearchListener=new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                XHClick.mapStat(AllClassisfy.this, tongjiId, "搜索", "");
				Intent intent = new Intent(AllClassisfy.this, HomeSearch.class);
                startActivity(intent);
            }
        };
        // The search icon and the title bar share one listener, so tapping either records the same
        // "搜索" statistic and opens HomeSearch.
        findViewById(R.id.class_search).setOnClickListener(toSearchListener);
        findViewById(R.id.layout_title).setOnClickListener(toSearchListener);

        mViewPager = (ViewPager) findViewById(R.id.class_viewpager);
        mViewPager.setOnPageChangeListener(getOnPageChangeListener());

        mTabstrip = (PagerSlidingTabStrip) findViewById(R.id.class_tabstrip);
        mTabstrip.setSelected(false);

        ClassView classView1=new ClassView(this,ClassView.LOAD_TYPE_CLASS_DISH);
        ClassView classView2=new ClassView(this,ClassView.LOAD_TYPE_CLASS_FOOD);
        View view1=classView1.getView();
        View view2=classView2.getView();
        classManager.add(classView1);
        classManager.add(classView2);
        viewContainter.add(view1);
        viewContainter.add(view2);
        titleContainer.add("分类");
        titleContainer.add("食材");

        mViewPager.setAdapter(new AdapgerViewPager(viewContainter,titleContainer));
        // The column count comes from the title list, so it stays 2 as long as titles and views
        // are added in pairs.
        mTabstrip.setTabColumn(titleContainer.size());
        mTabstrip.setViewPager(mViewPager);
        mTabstrip.setListener();
        mTabstrip.setVisibility(View.VISIBLE);
        // Only the first page is loaded here; the second waits until onPageSelected reports
        // position 1.
        classView1.init();
    }

    private ViewPager.OnPageChangeListener getOnPageChangeListener(){
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Position 0 is recorded as dish categories and any other position as ingredients.
                if(position==0){
                    XHClick.mapStat(AllClassisfy.this, tongjiId, "菜谱分类", "");
                }else {
                    XHClick.mapStat(AllClassisfy.this, tongjiId, "食材分类", "");
                }
                // init() runs on every selection, not only the first, including a return to page
                // 0.
                classManager.get(position).init();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }
}
