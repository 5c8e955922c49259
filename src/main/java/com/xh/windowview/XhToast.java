/*
 * Displays a popup in the centre of the activity as soon as it is constructed. init() reads the
 * screen size, inflates the toast layout, sizes a PopupWindow to a fraction of the screen and
 * shows it. The popup is held only in a local variable; the class keeps just the text view, which
 * show() makes visible.
 */
package com.xh.windowview;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.dialog.R;

/**
 * 模仿原生Toast
 */

public class XhToast {

    private Context mContext;

    private TextView tv;

    public XhToast(Context context) {
        // init() casts the context to Activity, so any context that is not an Activity throws
        // ClassCastException here.
        this.mContext = context;
        init();
    }

    public void show() {
        tv.setVisibility(View.VISIBLE);
    }

    //初始化窗口，设置基本属性
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int h= displayMetrics.heightPixels;
        int w= displayMetrics.widthPixels;
        PopupWindow mPopupWindow=new PopupWindow(mContext);
        // A 1080 by 1920 pixel screen gives a popup of 360 by 384 pixels. Integer division
        // truncates any remainder.
        mPopupWindow.setWidth(w/3);//宽度
        mPopupWindow.setHeight(h/5);//高度

        View view = inflater.inflate(R.layout.win_toast,null);
        tv = view.findViewById(R.id.tv_toast);
        tv.setText("哈哈哈哈");
        //设置contentview
        mPopupWindow.setContentView(view);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.round_circle10_00000000));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        // Anchored to the activity's own window, whose token the popup needs.
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    public static XhToast showToast(Context context){
        return new XhToast(context);
    }
}
