/*
 * Click listener that asks HotDish to load its next page.
 */
package amodule.activity;

import android.view.View;

/**
 * 热门推荐的加载更多：加载下一页
 */
class HotDishLoadListener implements View.OnClickListener {
    private final HotDish act;

    HotDishLoadListener(HotDish act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.loadNextPage();
    }
}
