/*
 * Overlays a video with a VIP tip whose button and login link pass taps to listeners set by the
 * owner, and keeps the login hint in step with the login state. It registers itself for USER_LOGIN
 * and USER_LOGOUT events at construction and stays registered until release is called, so the
 * owner must call release when discarding the view.
 */
package amodule.view;

import acore.Logic.LoginHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

public class DishVideoVipTipView extends RelativeLayout implements IObserver {
    private TextView mTipButton;

    private View.OnClickListener mVipOnClickListener;
    private View.OnClickListener mLoginOnClickListener;
    private TextView mTipLogin;
    public DishVideoVipTipView(Context context) {
        super(context);
        initView(context);
    }

    public DishVideoVipTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DishVideoVipTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.video_vip_tip_layout,this);
        mTipButton = findViewById(R.id.tip_button);
        mTipLogin = findViewById(R.id.tip_desc2);
        // An empty listener makes the overlay clickable, so taps on its blank area are consumed
        // rather than passed to views beneath it.
        setOnClickListener((v) -> {

        });
        // The lambdas read the listener fields at tap time, so the setters can be called after
        // construction; while a listener is null, the tap does nothing.
        mTipButton.setOnClickListener((v) -> {
            if (mVipOnClickListener != null){
                mVipOnClickListener.onClick(v);
            }
        });

        mTipLogin.setOnClickListener((v) -> {
            if (mLoginOnClickListener != null){
                mLoginOnClickListener.onClick(v);
            }
        });
        ObserverManager.registerObserver(this,"USER_LOGIN", "USER_LOGOUT");
    }


    public void setVipOnClickListener(View.OnClickListener vipOnClickListener) {
        mVipOnClickListener = vipOnClickListener;
    }

    public void setLoginOnClickListener(View.OnClickListener loginOnClickListener) {
        mLoginOnClickListener = loginOnClickListener;
    }

    public void setTipLoginShow(boolean b){
        View view = findViewById(R.id.tip_desc);
        // tip_desc may be absent from the inflated layout, in which case the call does nothing.
        if (null != view){
            view.setVisibility(b?VISIBLE:GONE);
        }
    }

    public void release(){
        ObserverManager.unRegisterObserver(this);
    }


    @Override
    public void notify(Event event) {
        // Null events or null names are dropped before the switch, which would otherwise throw on
        // a null string.
        if(null == event || event.name == null) return;
        switch (event.name) {
            //登录动态
            case "USER_LOGIN" ://登录
            case "USER_LOGOUT"://退出
                // Both events re-read the login state: the login hint tip_desc shows only when logged out.
                setTipLoginShow(!LoginHelper.isLogin());
                break;
        }
    }
}
