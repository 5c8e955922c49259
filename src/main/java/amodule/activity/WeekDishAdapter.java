/*
 * Builds rows of the weekly dish list with AdapterSimple. Each row opens the dish's detail page on
 * click. The ad marker view shows the ad platform for the activity's current page and ad slot, and
 * counts one impression each time it is bound.
 */
package amodule.activity;

import acore.Logic.StatisticalTools;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;
import acore.tools.Tools;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

import third.ad.tools.AdPlatform;

/**
 * 本周推荐列表（dish_item）：广告标记，点击菜谱进详情
 */
class WeekDishAdapter extends AdapterSimple {
    private final WeekDish act;

    WeekDishAdapter(WeekDish act, ListView list, ArrayList<Map<String, String>> data, int layout, String[] from, int[] to) {
        super(list, data, layout, from, to);
        this.act = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // 广告行没有code，不跳转
        final String code = act.dishList.get(position).get("code");
        view.setOnClickListener(v -> DishDetail.startActivity(act, code));
        return view;
    }

    @Override
    public void setViewVisible(View v, String value) {
        // Only the ad marker is handled here; every other view keeps AdapterSimple's behaviour.
        if (v.getId() == R.id.item_ad) {
            // 广告标记："true"换成当前页的广告平台，数字原样；每次绑定计一次展示
            if (!TextUtils.isEmpty(value) && (value.equals("true") || Tools.isNumeric(value))) {
                // Uses the activity's current page and ad slot, so the platform shown follows the
                // page most recently loaded.
                if (value.equals("true")) value = act.adControl.getAdPlatformSrc(act.page, act.adPosition) + "";
                v.setVisibility(View.VISIBLE);
                v.setTag(R.id.tag_ad_info, value);
                // The platform number is read from value under AdPlatform.keyAdPlatform and logged
                // against act.adPosition.
                StatisticalTools.add_ad_show(act, StringManager.getNumForKey(value, AdPlatform.keyAdPlatform), act.adPosition, "");
            } else {
                v.setVisibility(View.GONE);
                // Clears the tag so a recycled row that once held an ad carries no stale ad info.
                v.setTag(R.id.tag_ad_info, null);
            }
        } else
            super.setViewVisible(v, value);
    }
}
