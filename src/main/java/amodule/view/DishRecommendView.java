/*
 * Renders one recommended recipe or ad card at the bottom of the dish detail screen from a string
 * map. setData binds the image, name, info and counters, then decides ad mode from the map and
 * reports the impression through the ListAdControl, which must be set with setADContorl
 * beforehand. onClick reads the same map again to either open the recipe link or report an ad
 * click. recycleView releases the image when the card is recycled.
 */
package amodule.view;

import acore.Logic.AppCommon;

import amodule.tools.ListAdControl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.Map;

import third.umeng.XHClick;

/**
 * DishDetailActiviy中底部的推荐view
 */
public class DishRecommendView extends DishBaseView implements View.OnClickListener{

    private ImageView item_img;
    private TextView item_name ;
    private TextView item_info;
    private TextView item_look;
    private TextView item_favor;
    private boolean isAd = false;
    private String tongjiId = "ADa_dish_detail";
    private ListAdControl adControl;
    public DishRecommendView(Context context) {
        super(context,R.layout.dish_item);
    }

    public DishRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs,R.layout.dish_item);
    }

    public DishRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr,R.layout.dish_item);
    }

    @Override
    public void initView() {
        super.initView();
        item_img = findViewById(R.id.item_img);
        item_look = findViewById(R.id.item_look);
        item_favor = findViewById(R.id.item_favor);
        item_name = findViewById(R.id.item_name);
        findViewById(R.id.item_adlayout);
        item_info = findViewById(R.id.item_info);
        // The whole card is clickable, so onClick receives this view for a tap anywhere on it.
        setOnClickListener(this);
    }

    @Override
    public void setData(Map<String, String> map) {
        super.setData(map);

        // Recycles the bitmap cached for the card's previous item before the new image is bound,
        // so a reused card drops it first.
        if (item_img.getDrawingCache() != null && !item_img.getDrawingCache().isRecycled()) {
            Log.i("zyj","释放资源：：：————————————————————");
            item_img.getDrawingCache().recycle();
        }
        setViewImage(item_img,map.get("img"));
        setTextView(map.get("name"),item_name);
        setTextView(map.get("info"),item_info);

        // The favorites and all_click counters each hide their icon when the value is missing or
        // empty, and in that case their text is not set here.
        if (map.containsKey("favorites") && !TextUtils.isEmpty(map.get("favorites"))){
            setTextView(map.get("favorites"),item_favor);
            findViewById(R.id.item_favor_img).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.item_favor_img).setVisibility(View.GONE);
        }

        if (map.containsKey("all_click") && !TextUtils.isEmpty(map.get("all_click"))){
            setTextView(map.get("all_click"),item_look);
            findViewById(R.id.item_look_img).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.item_look_img).setVisibility(View.GONE);
        }

        // A map counts as an ad when either index or isAd is non-empty; the impression is reported
        // only when a control has been set.
        if (!TextUtils.isEmpty(map.get("index")) || !TextUtils.isEmpty(map.get("isAd"))){
            isAd = true;
            if(adControl != null){
                adControl.onAdShow(map,this);
            }
            findViewById(R.id.item_adlayout).setVisibility(VISIBLE);
            findViewById(R.id.item_ad).setVisibility(View.VISIBLE);
        }else {
            isAd = false;
            findViewById(R.id.item_adlayout).setVisibility(View.GONE);
            findViewById(R.id.item_ad).setVisibility(View.GONE);
        }
    }

    public void setADContorl(ListAdControl control){
        adControl = control;
    }

    @Override
    public void onClick(View v) {
        // Click routing checks only index. An empty index records a 热门推荐 stat and opens appurl,
        // which requires context to be an Activity for the cast. Otherwise the click goes to
        // adControl.
        if (TextUtils.isEmpty(map.get("index"))){
            XHClick.mapStat(context, tongjiId, "热门推荐", "");
            AppCommon.openUrl((Activity) context, map.get("appurl"));
        }else{
            if(adControl != null){
                adControl.onAdClick(map,this);
            }
        }
    }

    @Override
    public void recycleView() {
        releaseImageViewResouce(item_img);
        Log.i("zyj","释放资源：：：————————————————————");
    }
}
