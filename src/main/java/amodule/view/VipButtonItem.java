/*
 * Membership prompt button that hides itself for VIP users. setData registers it for
 * VIP_STATE_CHANGE events and sets its text and visibility from the model. Each event re-evaluates
 * visibility, and onDestroy is the only place it unregisters.
 */
package amodule.view;

import acore.Logic.LoginHelper;

import amodule.model.VipButtonModel;
import amodule.view.search.BaseItemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import third.umeng.XHClick;

/**
 * 菜谱会员按钮
 */

public class VipButtonItem  extends BaseItemView implements IObserver {
    private TextView mTextView;

    public VipButtonItem(Context context) {
        super(context);
        initView(context);
    }

    public VipButtonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipButtonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_vip_button, this);
        mTextView = (TextView) findViewById(xh.basic.R.id.title);
    }

    public void setData(VipButtonModel model){
        // Registration happens on every setData call, not in the constructor, so no state events
        // arrive before the first bind.
        ObserverManager.registerObserver(this,"VIP_STATE_CHANGE");
        // Hidden when the model is null or not meant to show. Otherwise hidden for VIPs, and shown
        // with an exposure statistic for everyone else.
        if(null!=model&&model.isShow()) {
            setViewText(mTextView, model.getTitle());
            setVisibility(LoginHelper.isVip()?GONE:VISIBLE);
            stat();
        }else{
            setVisibility(GONE);
        }
    }

    private void stat(){
        if(!LoginHelper.isVip()){
            // The exposure statistic counts only non-VIP users, both on bind and after each state
            // change.
            XHClick.mapStat(getContext(), "VIPReferShow", "VIPHomePage_show", "曝光次数");
        }
    }

    public void onDestroy(){
        ObserverManager.unRegisterObserver(this);
    }

    @Override
    public void notify(Event event) {
        if(null==event||null==event.name)
            return;
        switch (event.name){
            case "VIP_STATE_CHANGE":
                // Visibility here follows the VIP state alone; the model is not consulted.
                setVisibility(LoginHelper.isVip()?GONE:VISIBLE);
                stat();
                break;
        }
    }
}
