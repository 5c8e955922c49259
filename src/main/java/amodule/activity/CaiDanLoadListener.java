/*
 * Click listener that makes CaiDanDish request the whole menu again.
 */
package amodule.activity;

import android.view.View;

/**
 * 菜单详情的加载（首次加载和失败后重试）：请求整个菜单
 */
class CaiDanLoadListener implements View.OnClickListener {
    private final CaiDanDish act;

    CaiDanLoadListener(CaiDanDish act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.requestDishList();
    }
}
