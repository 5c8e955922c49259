/*
 * Loads each three-meals page the first time it is selected, keeping one loaded flag per page
 * view.
 */
package amodule.activity;

import amodule.view.TimeView;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 三餐推荐翻页：页面第一次选中时加载它的数据。起始页（extra "index"）由TimeDish自己加载，
 * TimeView.initData只能调一次，所以记下已加载的页
 */
class TimeDishPageListener implements ViewPager.OnPageChangeListener {
    private final ArrayList<View> pages;
    private final boolean[] loaded;

    TimeDishPageListener(TimeDish act, ArrayList<View> pages) {
        this.pages = pages;
        // One flag per page, all false until marked.
        loaded = new boolean[pages.size()];
        // The starting page is marked so selecting it again does not call initData twice. An
        // "index" extra outside the page range throws ArrayIndexOutOfBoundsException here.
        loaded[act.getIntent().getIntExtra("index", 0)] = true;
    }

    @Override
    public void onPageSelected(int position) {
        if (!loaded[position]) {
            // The flag is set before initData runs. Every page must be a TimeView for the cast
            // below.
            loaded[position] = true;
            ((TimeView) pages.get(position)).initData();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
