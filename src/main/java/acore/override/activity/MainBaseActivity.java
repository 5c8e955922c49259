/*
 * Base for tab pages hosted inside Main. The layout is set directly, and back goes to Main only
 * while the page is hosted as a child and Main.allMain is set.
 */
package acore.override.activity;

import amodule.activity.main.Main;

import android.app.Activity;

/**
 * Main的tab页（由Main的LocalActivityManager启动）的基类。
 */
public class MainBaseActivity extends Activity {

    /** title、level、color不用，只设内容布局 */
    public void initActivity(String title, int level, int color, int contentLayout) {
        setContentView(contentLayout);
    }

    @Override
    public void onBackPressed() {
        // 作为tab时返回键交给Main：先回首页tab，再按两次退出；单独打开时正常关闭
        if (isChild() && Main.allMain != null)
            Main.allMain.doExit(this, true);
        else
            super.onBackPressed();
    }
}
