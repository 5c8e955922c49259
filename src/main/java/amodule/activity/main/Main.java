/*
 * Hosts the app's bottom-navigation tabs, each running an embedded activity through a
 * LocalActivityManager inside a GarreTixTabHost, and forwards this activity's lifecycle callbacks
 * to it. onCreate reads the requested tab and an optional urlRule from the launch intent, builds
 * the layout, registers five tab contents, then selects the starting tab. Tab clicks,
 * setCurrentTabByClass and doExit all go through setCurrentTabByIndex, which switches content,
 * recolors labels and hides that tab's tip dot. The static allMain field exposes the latest
 * instance, and doExit quits only on a second back press within five seconds.
 */
package amodule.activity.main;

import acore.Logic.AppCommon;
import acore.Logic.DeviceVipManager;
import acore.Logic.VipTabPointHelper;
import acore.interfaces.OnResultCallback;
import acore.tools.Tools;
import acore.widget.GarreTixTabHost;

import amodule.activity.AllClassisfy;
import amodule.model.NavItem;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plug.basic.ReqInternet;
import plug.feedback.FeedbackMessageHelper;

import third.fls.FLSHelper;
import third.push.PushUtil;
import third.umeng.XHClick;

import xh.basic.tool.UtilLog;

public class Main extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Back presses counted in the current exit window; reset to 0 five seconds after the first
     * press.
     */
    private int exitPressCount = 0;
    /**
     * Assigned in onCreate, so it holds the most recently created instance for callers without a
     * reference.
     */
    public static Main allMain;
    private GarreTixTabHost tabHost;
    private List<NavItem> navItems = new ArrayList<>();
    private View[] tabViews;
    private LocalActivityManager mLocalActivityManager;//activity管理类
    /**
     * onClick ignores tab clicks unless this map holds at least one entry.
     */
    public Map<String, Activity> allTab = new HashMap<String, Activity>();//管理目前存在的tab

    /**
     * From the "tab" extra; an out-of-range value such as 7 is dropped by setCurrentTabByIndex,
     * leaving the host's own selection.
     */
    private int defaultTab = 0;//默认进入界面
    /**
     * Delivered only to tab 0's content intent in initData.
     */
    private String url = null;

    public static boolean isShowWelcome = false;
    /**
     * Set to 0 when doExit quits the app.
     */
    public static int colse_level = 1000;

    private String tongjiId = "homeBottom_tab";//统计的id名字
    /**
     * Makes the first-focus work in onWindowFocusChanged run once per instance, even though focus
     * changes many times.
     */
    private boolean init = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allMain = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            defaultTab = bundle.getInt("tab");
            url = bundle.getString("urlRule");
        }
        // Single mode is on, so only one embedded activity is active at a time.
        mLocalActivityManager = new LocalActivityManager(this, true);
        // Restores embedded activities' saved state before initUI hands the manager to the tab
        // host.
        mLocalActivityManager.dispatchCreate(savedInstanceState);

        initUI();
        initData();
        // Must follow initData, because tabViews stays null until initData fills it.
        setCurrentTabByIndex(defaultTab);

        // Push is unregistered while this screen is alive; doExit registers it again just before
        // the process ends.
        PushUtil.unRegestPush(this);
    }

    private void initUI() {
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Comes after requestWindowFeature, which throws if called once content has been set.
        setContentView(R.layout.a_main);
        tabHost = (GarreTixTabHost) findViewById(R.id.garretix_tabhost);
        // The host needs the manager before initData adds any content.
        tabHost.setup(mLocalActivityManager);

        exitFullscreen();
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the other window flags.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // List order fixes tab indexes: 0 home, 1 VIP, 4 mine; showTip(1), the i == 1 check in
        // onClick and showTip(4) depend on it.
        navItems.add(new NavItem(MainHomePageNew.class, "首页", R.drawable.tab_index, R.id.nav_item1));
        navItems.add(new NavItem(MainVipActivity.class, "VIP", R.drawable.tab_vip, R.id.nav_item2));
        navItems.add(new NavItem(MainPerfectClassify.class, "福利社", R.drawable.tab_fls, R.id.nav_item3));
        navItems.add(new NavItem(AllClassisfy.class, "分类", R.drawable.tab_class, R.id.nav_item4));
        navItems.add(new NavItem(MainMore.class, "我的", R.drawable.tab_mine, R.id.nav_item5));
        // One view per nav item, indexed like navItems, looked up by each item's viewId.
        tabViews = new View[navItems.size()];
        for (int i = 0; i < navItems.size(); i++) {
            NavItem item = navItems.get(i);
            tabViews[i] = findViewById(item.viewId);
            tabViews[i].setOnClickListener(this);
            ((TextView) tabViews[i].findViewById(xh.basic.R.id.text)).setText(item.title);
            ((ImageView) tabViews[i].findViewById(xh.basic.R.id.icon)).setImageResource(item.icon);

            // Only tab 0 receives urlRule; it is then removed so later reads of this activity's
            // intent no longer see it.
            if (null != url && i == 0) {
                Intent intent = new Intent(this, item.cls);
                intent.putExtra("urlRule", url);
                // Content tags are the index as a string, "0" to "4".
                tabHost.addContent("" + i, intent);
                getIntent().removeExtra("urlRule");
            } else {
                tabHost.addContent("" + i, new Intent(this, item.cls));
            }
        }
        // The center button is not a tab: clicking opens a web page via FLSHelper and logs a
        // click, while the exposure stat below is logged once at setup.
        View fulishe = findViewById(R.id.nav_item_center);
        fulishe.setBackgroundColor(Color.WHITE);
        ((TextView) fulishe.findViewById(xh.basic.R.id.text)).setText(R.string.welfare_service);
        ((ImageView) fulishe.findViewById(xh.basic.R.id.icon)).setImageResource(R.drawable.tab_fls);
        fulishe.setOnClickListener((View v) -> {
            FLSHelper.openWeb(Main.this);
            XHClick.mapStat(this, "a_LanRenFuLiShe", "GuideTab_FuLi", "点击");
        });
        XHClick.mapStat(this, "a_LanRenFuLiShe", "GuideTab_FuLi", "曝光");
        // Shows the VIP tab's dot; clicking that tab calls clickVipTab in onClick.
        if(VipTabPointHelper.isShow(this)){
            showTip(1);
        }
    }

    public void setNavCenterShow(boolean isShow) {
        int showType = isShow ? View.VISIBLE : View.GONE;
        // Toggles nav_item3, the view of tab index 2, not the center button.
        findViewById(R.id.nav_item3).setVisibility(showType);
    }

    /**
     * 设置选择的tab
     *
     * @param index 选择的索引
     */
    private void setCurrentTabByIndex(int index) {
        // Guards both the tab host and tabViews, e.g. index -1 or 5 does nothing.
        if (index > -1 && index < tabViews.length) {
            tabHost.setCurrentTab(index);
            setCurrentText(index);
            hideTip(index);
        }
    }

    /**
     * 设置当前显示的text
     *
     * @param position
     */
    public void setCurrentText(int position) {
        // Highlights only the selected tab's label and icon; every other tab is reset, so at most
        // one looks selected.
        for (int i = 0; i < tabViews.length; i++) {
            if (i == position) {
                ((TextView) tabViews[i].findViewById(xh.basic.R.id.text)).setTextColor(Color.parseColor("#ff6c00"));
                tabViews[i].findViewById(xh.basic.R.id.icon).setSelected(true);
                tabViews[i].findViewById(xh.basic.R.id.icon).setPressed(false);
            } else {
                ((TextView) tabViews[i].findViewById(xh.basic.R.id.text)).setTextColor(Color.parseColor("#888888"));
                tabViews[i].findViewById(xh.basic.R.id.icon).setSelected(false);
                tabViews[i].findViewById(xh.basic.R.id.icon).setPressed(false);
            }
        }
    }

    /**
     * 通过Class匹配tab
     *
     * @param cls
     */
    public void setCurrentTabByClass(Class<?> cls) {
        // Uses the first item whose class matches; an unknown class leaves the current tab
        // unchanged.
        if (cls == null)
            return;
        for (int i = 0; i < navItems.size(); i++) {
            if (cls.equals(navItems.get(i).cls)) {
                setCurrentTabByIndex(i);
                break;
            }
        }
    }

    /**
     * 退出函数
     *
     * @param context
     * @param backToHomeTab 是否先回到首页tab
     */
    public void doExit(Activity context, boolean backToHomeTab) {
        // exitPressCount == 0 为未点击。
        AppCommon.clearCache();

        // When not on the first tab and backToHomeTab is set, back switches to tab 0 instead of
        // counting toward exit.
        if (tabHost.getCurrentTab() != 0 && backToHomeTab) {
            // Back on a non-home tab returns to tab 0 and leaves exitPressCount untouched.
            setCurrentTabByIndex(0);
        } else {
            // Trace: first press moves the count from 0 to 1 and shows a toast; a second press
            // within 5000 ms sees 1 and exits; otherwise the delayed task resets it to 0.
            if (exitPressCount < 1) {
                exitPressCount++;
                Tools.showToast(this, "再点击一次退出应用");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPressCount = 0;
                    }
                }, 5000);
            } else {
                // Starting the home screen sends the task to the background before the process is
                // killed.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                colse_level = 0;

                MobclickAgent.onKillProcess(this);
                PushUtil.regestPush(context);
                ReqInternet.in().finish();
                finish();
                // Ends the whole process, not just this activity.
                System.exit(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback is forwarded so the embedded tab activities follow this
        // activity's state.
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalActivityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocalActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        // Embedded activities are destroyed before this host's own teardown.
        mLocalActivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabViews.length; i++) {
            // Matches the clicked view by identity against each tab view.
            if (view == tabViews[i] && allTab != null && allTab.size() > 0) {
                try {
                    setCurrentTabByIndex(i);
                    // Tab 1 is VIP; clicking it calls VipTabPointHelper.clickVipTab.
                    if(i == 1){//vip小绿点
                        VipTabPointHelper.clickVipTab(this);
                    }
                } catch (Exception e) {
                    UtilLog.reportError("", e);
                }

                // Logs the tab title under tongjiId, even if switching tabs threw.
                if (i < navItems.size() && null != navItems.get(i)) {
                    XHClick.mapStat(this, tongjiId, "tab_name", navItems.get(i).title + "");
                }
            }
        }
    }

    public void showTip(int index){
        // Each check avoids a crash when called before initData, with a bad index, or on a tab
        // layout without a tip_point view.
        if(tabViews != null && index >=0 && index < tabViews.length && tabViews[index] != null && tabViews[index].findViewById(R.id.tip_point) != null){
            tabViews[index].findViewById(R.id.tip_point).setVisibility(View.VISIBLE);
        }
    }

    public void hideTip(int index){
        if(tabViews != null && index >=0 && index < tabViews.length && tabViews[index] != null && tabViews[index].findViewById(R.id.tip_point) != null){
            tabViews[index].findViewById(R.id.tip_point).setVisibility(View.GONE);
        }
    }

    public void hideAllTip(){
        if(tabViews != null){
            for(View v:tabViews ){
                if(v != null && v.findViewById(R.id.tip_point) != null){
                    v.findViewById(R.id.tip_point).setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!init){
            init = true;
            // Runs on first focus rather than in onCreate; a true result shows the dot on tab 4,
            // while false or failure hides it.
            FeedbackMessageHelper.reqMessageCount(new OnResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if(result){
                        showTip(4);
                    }else{
                        hideTip(4);
                    }
                }

                @Override
                public void onFailed() {
                    hideTip(4);
                }
            });
            // Loads device info once, with a null callback.
            DeviceVipManager.loadDeviceInfo(null);//设备信息
        }
    }
}
