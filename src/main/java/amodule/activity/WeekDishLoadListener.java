/*
 * Click listener for the load-more control that asks the held WeekDish activity to load its next
 * page.
 */
package amodule.activity;

import android.view.View;

/**
 * 本周推荐的加载更多：加载下一页
 */
class WeekDishLoadListener implements View.OnClickListener {
    private final WeekDish act;

    WeekDishLoadListener(WeekDish act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.loadNextPage();
    }
}
