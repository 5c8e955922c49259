/*
 * PagerAdapter over a fixed list of prebuilt views. A page is created by adding its view to the
 * container and destroyed by removing it, so each view object serves as its own page key. Titles
 * are optional and are read by the same index as the views.
 */
package amodule.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 页面是现成View的ViewPager适配器；有标题时供PagerSlidingTabStrip显示。
 */
public class AdapgerViewPager extends PagerAdapter {
    private ArrayList<View> mViews;
    private ArrayList<String> mTitles;

    public AdapgerViewPager(ArrayList<View> views) {
        this(views, null);
    }

    public AdapgerViewPager(ArrayList<View> views, ArrayList<String> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null; with titles, the list must be at least as long
        // as the view list.
        return mTitles == null ? null : mTitles.get(position);
    }
}
