/*
 * Shows one home-list item: name, info, count and image come from a string map, and an ad badge
 * appears only when the "isAd" entry is non-empty. initView finds the child views, sets the image
 * container height and makes the item its own click listener. setData fills the views and reports
 * each bind to HomeAdControl, and clicks go to the same singleton. setPosition hides the divider
 * for the first item.
 */
package amodule.view;

import acore.tools.Tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * 首页菜单条目的布局
 */
public class HomeCaiDanView extends DishBaseView implements View.OnClickListener {
    private String tongjiId = "ADa_index";
    /**
     * Set by setPosition; the value 0 hides the line_rela divider.
     */
    private int position;// 条目的索引值

    public HomeCaiDanView(Context context) {
        super(context, com.galvidor.shipudaquan.R.layout.a_home_caidan_item);
    }

    public HomeCaiDanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, com.galvidor.shipudaquan.R.layout.a_home_caidan_item);
    }

    public HomeCaiDanView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, com.galvidor.shipudaquan.R.layout.a_home_caidan_item);
    }

    private TextView item_name;
    private TextView item_info;
    private TextView item_num;
    private TextView item_ad;
    private ImageView item_img;
    private LinearLayout item_adlayout;

    @Override
    public void initView() {
        super.initView();
        item_name = (TextView) findViewById(com.galvidor.shipudaquan.R.id.item_name);
        item_info = (TextView) findViewById(com.galvidor.shipudaquan.R.id.item_info);
        item_num = (TextView) findViewById(com.galvidor.shipudaquan.R.id.item_num);
        item_ad = (TextView) findViewById(com.galvidor.shipudaquan.R.id.item_ad);
        item_img = (ImageView) findViewById(com.galvidor.shipudaquan.R.id.item_img);
        item_adlayout = (LinearLayout) findViewById(com.galvidor.shipudaquan.R.id.item_adlayout);
        RelativeLayout img_layout = (RelativeLayout) findViewById(com.galvidor.shipudaquan.R.id.img_layout);
        // The cast needs img_layout's parent to be a LinearLayout, or it throws
        // ClassCastException; the height is written into the existing params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_layout.getLayoutParams();
        params.height = Tools.getDimen(context, com.xh.dialog.R.dimen.dp_195);
        // The whole item is the click target, so the view passed to onClick is this item itself.
        setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
        // Both branches set visibility so a reused view moved from index 0 to another index gets
        // its divider back.
        if (position == 0) {
            findViewById(com.galvidor.shipudaquan.R.id.line_rela).setVisibility(GONE);
        } else {
            findViewById(com.galvidor.shipudaquan.R.id.line_rela).setVisibility(VISIBLE);
        }
    }

    /**
     * 绑定条目数据，并按是否为广告显示广告标识
     */
    @Override
    public void setData(Map<String, String> mData) {
        super.setData(mData);
        setTextView(mData.get("name"), item_name);
        setTextView(mData.get("info"), item_info);
        setTextView(mData.get("num"), item_num);
        setViewImage(item_img, mData.get("img"));
        // Any non-empty value counts, so "false" or "0" still shows the badge; a missing or empty
        // value hides both the layout and the label, which also clears a badge left from an
        // earlier bind.
        if (mData.containsKey("isAd") && !TextUtils.isEmpty(mData.get("isAd"))) {
            item_adlayout.setVisibility(View.VISIBLE);
            item_ad.setVisibility(View.VISIBLE);
        } else {
            item_adlayout.setVisibility(View.GONE);
            item_ad.setVisibility(View.GONE);
        }
        // Runs on every bind, ad or not, with the full map.
        HomeAdControl.getInstance().onAdShow(mData, this);
    }

    @Override
    public void onClick(View v) {
        // Passes the base class's map field with the clicked view.
        HomeAdControl.getInstance().onAdClick(map, v);
    }
}
