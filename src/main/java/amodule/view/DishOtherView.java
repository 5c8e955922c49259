/*
 * Shows the dish's remark text and an optional small ad in the dish detail screen. setData fills
 * the remark and toggles its header. For the ad, setAdControl must be called before setAdModel:
 * the model decides whether the ad view shows, but only with a control present is the impression
 * reported and the gdt margin adjusted. Clicks on the ad view go to the same control.
 */
package amodule.view;

import acore.tools.Tools;

import amodule.model.AdModel;
import amodule.tools.ListAdControl;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.Map;

/**
 * DishDetailActiviy中附加的tips以及其他信息的View
 */
public class DishOtherView extends DishBaseView implements View.OnClickListener {
    private TextView tieshi;
    private AdSmallView mAdView;
    private AdModel mAdModel;
    private ListAdControl mAdControl;

    public DishOtherView(Context context) {
        super(context,R.layout.a_dish_detail_other);
    }

    public DishOtherView(Context context, AttributeSet attrs) {
        super(context, attrs,R.layout.a_dish_detail_other);
    }

    public DishOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr,R.layout.a_dish_detail_other);
    }

    @Override
    public void initView() {
        super.initView();
        tieshi = (TextView) findViewById(R.id.tieshi);
        mAdView = findViewById(R.id.ad_layout);
        // The starting horizontal margin is dp_20; setAdModel may later narrow it for gdt ads.
        mAdView.setMarginHorizontal(Tools.getDimen(getContext(),com.xh.dialog.R.dimen.dp_20));
        mAdView.setOnClickListener(this);
    }

    @Override
    public void setData(Map<String, String> map) {
        super.setData(map);
        setTextView(map.get("remark"),tieshi);
        // The tieshi_hind header shows only when remark is present and non-empty; a missing key,
        // null or empty string hides it.
        if (map.containsKey("remark") && !TextUtils.isEmpty(map.get("remark"))){
            findViewById(R.id.tieshi_hind).setVisibility(VISIBLE);
        }else {
            findViewById(R.id.tieshi_hind).setVisibility(GONE);
        }
    }

    public void setAdControl(ListAdControl adControl){
        mAdControl=adControl;
    }
    public void setAdModel(AdModel model) {
        mAdModel = model;
        // The ad shows only when the model and its map exist and the map has at least one entry;
        // otherwise the ad view is hidden.
        if (mAdModel != null && mAdModel.getAdMap() != null && !mAdModel.getAdMap().isEmpty()) {
            mAdView.setAdModel(mAdModel);
            mAdView.setVisibility(VISIBLE);
            if(mAdControl != null){
                Log.d("tzy_ad", "setAdModel: "+model.getAdMap());
                mAdControl.onAdShow(mAdModel.getAdMap(),mAdView);
                if ("gdt".equals(mAdModel.getAdMap().get("adstyle"))){
                    CardView card = mAdView.findViewById(R.id.ad_native_container_parent);
                    // Subtracts the card's left padding so that padding plus margin still equals
                    // dp_20; for example, a 40px dp_20 and 8px padding give a 32px margin.
                    int margin = Tools.getDimen(getContext(),com.xh.dialog.R.dimen.dp_20) - card.getPaddingLeft();
                    mAdView.setMarginHorizontal(margin);
                }
            }
        } else {
            mAdView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps from the ad view are handled, since it is the one view given this listener in
        // initView.
        if(v instanceof AdSmallView){
            if(mAdControl != null){
                mAdControl.onAdClick(mAdModel.getAdMap(),v);
            }
        }
    }
}
