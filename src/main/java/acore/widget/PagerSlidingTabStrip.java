/*
 * Draws a horizontally scrolling row of title TextViews for a ViewPager, with an underline under
 * the current title. setViewPager builds one tab per page title and then calls setListener.
 * setListener makes each tab switch the pager to its page and registers one page-change listener.
 * That listener keeps mCurrentPosition and mCurrentOffset in step with the pager. updateTabs uses
 * them to colour the titles and center the selected one, and onDraw uses them to slide the
 * underline. A positive setTabColumn makes onMeasure give every tab that fraction of the strip's
 * width.
 */
package acore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标题栏：每页一个标题，点标题翻页，翻页时选中的标题变色，下划线跟着滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Used both for the selected title's text and for the underline paint.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#ff6c00");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private Paint mIndicatorPaint = new Paint();
    /**
     * Underline thickness of 2dp in pixels, e.g. 6 at density 3.
     */
    private int mIndicatorHeight;
    /** 一屏显示的标题数，大于0时每个标题占一屏宽的1/mTabColumn */
    private int mTabColumn;
    private int mCurrentPosition;
    /**
     * Fraction from 0 to 1 that the pager has scrolled from mCurrentPosition toward the next page;
     * it places the underline between the two tabs.
     */
    private float mCurrentOffset;
    /**
     * Keeps a second call to setListener or setViewPager from adding another page-change listener
     * to the pager.
     */
    private boolean mPageListenerAdded;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A HorizontalScrollView skips onDraw by default; without this line the underline would
        // never be drawn.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    public void setTabColumn(int tabColumn) {
        mTabColumn = tabColumn;
        // With a column count, fillViewport stretches the container to at least the strip's width,
        // so a few weighted tabs still fill it.
        setFillViewport(tabColumn > 0);
    }

    /** 按pager的页标题建标题栏，并装上翻页和点击的监听 */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        mTabsContainer.removeAllViews();
        // 15dp side padding in pixels for each title.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        // A pager without an adapter gets no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams lp = mTabColumn > 0
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, lp);
        }
        // The strip starts at the pager's current page with no scroll offset, so the first draw
        // matches the pager.
        mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0;
        // Must run after the tabs are built, because it attaches click listeners to the existing
        // children.
        setListener();
        updateTabs();
    }

    /** 点标题翻到那一页；翻页时更新选中的标题（只装一次） */
    public void setListener() {
        if (mPager == null)
            return;
        // Click listeners are set on every call, replacing older ones, so tabs rebuilt later still
        // switch pages.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            final int position = i;
            mTabsContainer.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
        }
        if (!mPageListenerAdded) {
            mPageListenerAdded = true;
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mCurrentPosition = position;
                    mCurrentOffset = positionOffset;
                    // Only redraws the underline during a drag; title colours and centering change
                    // in onPageSelected.
                    invalidate();
                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentPosition = position;
                    mCurrentOffset = 0;
                    updateTabs();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /** 标题多于mTabColumn个时，多出的横向滑动可见 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTabColumn > 0) {
            // Each tab gets the strip width divided by the column count, e.g. 1080 / 4 = 270. With
            // more tabs than columns, the container grows wider than the strip and scrolls.
            int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / mTabColumn;
            for (int i = 0; i < mTabsContainer.getChildCount(); i++)
                mTabsContainer.getChildAt(i).getLayoutParams().width = tabWidth;
        }
        // Widths must be set before super.onMeasure so the container is measured with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++)
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == mCurrentPosition ? COLOR_SELECTED : COLOR_NORMAL);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab != null)
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        // No tab exists at this position, e.g. before setViewPager or with an empty adapter, so no
        // underline is drawn.
        if (tab == null)
            return;
        // 下划线在当前标题和下一个标题之间按翻页进度插值
        float left = tab.getLeft(), right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (next != null && mCurrentOffset > 0) {
            // Interpolates both edges, e.g. current 0..200, next 200..500 and offset 0.5 give
            // 100..350.
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // The underline fills the bottom mIndicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
