/*
 * Base for second-level pages. onCreate first works around an Android 8.0 crash for translucent or
 * floating windows. The subclass must then call initActivity before using rl or loadManager; it
 * builds the layout and attaches the page's LoadManager.
 */
package acore.override.activity;

import acore.Logic.load.LoadManager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.lang.reflect.Field;

/**
 * 二级页面的基类：initActivity建根布局rl（可选标题栏在上，内容在下）和页面的LoadManager。
 */
public class BaseActivity extends Activity {
    /**
     * Root layout set by initActivity; null until then.
     */
    public RelativeLayout rl;
    public LoadManager loadManager;
    /** 分页：当前页和每页条数，由列表页自己维护 */
    public int currentPage = 0;
    public int everyPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 8.0上透明或浮动的页面指定了方向会崩溃，先去掉方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            try {
                // Clears the orientation in the private mActivityInfo by reflection before
                // super.onCreate, where the orientation check runs. If the field is missing, the
                // error is ignored and the page keeps its orientation.
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ((ActivityInfo) field.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            } catch (Exception ignored) {
            }
        }
        super.onCreate(savedInstanceState);
    }

    protected boolean isTranslucentOrFloating() {
        TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        // A TypedArray must be recycled after it is read.
        ta.recycle();
        return result;
    }

    /**
     * @param title         标题栏的标题
     * @param level         页面层级（tab页之上的页面为2）
     * @param color         标题栏颜色，0为布局里的颜色
     * @param barLayout     标题栏布局（含back和title），0为没有标题栏
     * @param contentLayout 内容布局，在标题栏下面
     */
    public void initActivity(String title, int level, int color, int barLayout, int contentLayout) {
        rl = new RelativeLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (barLayout != 0) {
            View bar = inflater.inflate(barLayout, rl, false);
            // A generated id lets the content be placed BELOW the bar. It replaces any id the
            // layout gave the bar.
            bar.setId(View.generateViewId());
            if (color != 0)
                bar.setBackgroundColor(color);
            TextView titleView = bar.findViewById(R.id.title);
            // title and back are optional in the bar layout, and missing ones are skipped.
            if (titleView != null)
                titleView.setText(title);
            View back = bar.findViewById(R.id.back);
            if (back != null)
                back.setOnClickListener(v -> onBackPressed());
            rl.addView(bar);
            contentParams.addRule(RelativeLayout.BELOW, bar.getId());
        }
        rl.addView(inflater.inflate(contentLayout, rl, false), contentParams);
        setContentView(rl);
        // Created last so that its progress bar is added after, and drawn above, the bar and the
        // content.
        loadManager = new LoadManager(this, rl);
    }
}
