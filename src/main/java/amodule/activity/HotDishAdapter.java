/*
 * Builds cells of the hot-dish grid with AdapterSimple. Each cell opens the dish's detail page on
 * click. Binding a cell also shows or hides the activity's back-to-top button, based on how far
 * down that cell is.
 */
package amodule.activity;

import acore.override.adapter.AdapterSimple;
import acore.widget.GridViewWithHeaderAndFooter;

import android.view.View;
import android.view.ViewGroup;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 热门推荐网格（item_hot_gridview）：点击菜谱进详情；翻过第一页显示回顶部按钮
 */
class HotDishAdapter extends AdapterSimple {
    private final HotDish act;

    HotDishAdapter(HotDish act, GridViewWithHeaderAndFooter grid, ArrayList<Map<String, String>> data, int layout, String[] from, int[] to) {
        super(grid, data, layout, from, to);
        this.act = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // 往下滑时绑定的是后面的项，回到前一页内时隐藏
        act.findViewById(R.id.home_gotop).setVisibility(position >= 10 ? View.VISIBLE : View.GONE);
        // 广告项没有code，不跳转
        final String code = act.dishList.get(position).get("code");
        view.setOnClickListener(v -> DishDetail.startActivity(act, code));
        return view;
    }
}
