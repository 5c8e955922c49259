/*
 * Sets up the app once per process and gives a global handle to it through in(). In the main
 * process only, it starts the basic image, config and network services, then the SDKs that depend
 * on privacy consent, then login. It also updates a first-use flag and registers itself to track
 * the resumed activity. Other processes only set the static instance and the RxJava error handler.
 * It also sends encrypted event reports, keyed by the INSTALL to OPEN_VIP codes, to a reporting
 * API.
 */
package acore.override;

import acore.Logic.LoginHelper;
import acore.override.helper.XHActivityManager;
import acore.tools.ChannelUtil;
import acore.tools.FileManager;
import acore.tools.OAIDHelper;
import acore.tools.StringManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.galvidor.shipudaquan.R;
import com.mob.MobSDK;
import com.rendavo.PrivacyManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import plug.basic.InternetCallback;
import plug.basic.LoadImage;
import plug.basic.ReqEncyptInternet;
import plug.basic.ReqInternet;
import plug.basic.XHConf;

import third.ad.tools.AdConfigTools;
import third.ad.tools.GdtAdTools;
import third.ad.tools.TTAdManagerHolder;
import third.ad.tools.TTAdTools;
import third.fls.FLSHelper;

/** 为全局通信打造的app数据总控流程 */
public class XHApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /** TAG 标签 */
    public static final String TAG="shipudaquan";
    /**
     * Codes sent as event_type by reportCSJZNFC; only ORDER and OPEN_VIP also send an order_no.
     */
    public static final int INSTALL = 1;//安装
    public static final int FIRST_LOGIN = 2;//首次登陆
    public static final int ORDER = 3;//下单
    public static final int OPEN_VIP = 4;//开通vip
    @interface EVENT_TYPE{}
    /**
     * Set at the start of onCreate, so in() returns null before then.
     */
    private static XHApplication mAppApplication;
    /**
     * Static, so the guard holds for the whole process and stops the main-process setup from
     * running twice.
     */
    private static boolean mMobInited=false;//是否已初始化

    /**
     * 获取全局app实体的接口方式
     *
     * @return 当前app数据实体
     */
    public static XHApplication in() {
        return mAppApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes in secondary dex files can be loaded by
        // the rest of startup.
        MultiDex.install(base);//解决分包问题
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the main-process check, so in() works in every process, including those
        // that skip the setup.
        mAppApplication = this;
        //保证只在主进程中初始化
        if (!mMobInited && isMainProcess(this)) {
            mMobInited = true;
            // Basic services start before the privacy-gated SDKs and login.
            initBasic();
            initDataNeedCheck();
            LoginHelper.init(this);
            //删除旧的favor数据库
            try {
                // Any failure is swallowed so that deleting the database cannot abort startup.
                deleteDatabase("tbFavDish");
            } catch (Exception e) {
            }
            //是否第一次使用app判断逻辑
            String once = FileManager.loadShared(this, "appInfo", "once").toString();
            if (TextUtils.isEmpty(once)) {
                FileManager.saveShared(this, "appInfo", "once", "true");
            } else {
                if (TextUtils.equals(once, "true"))
                    FileManager.saveShared(this, "appInfo", "once", "false");
            }
            // Registered only in the main process, so the current activity is tracked only there.
            registerActivityLifecycleCallbacks(this);
        }
        //rxjava2全局异常处理
        RxJavaPlugins.setErrorHandler(throwable -> {

        });
    }
    //判断app是否第一次使用
    public boolean isOnce(){
        // An empty value means onCreate has not stored the flag yet, which is also treated as
        // first use.
        String once = FileManager.loadShared(this, "appInfo", "once").toString();
        if (TextUtils.isEmpty(once)||TextUtils.equals(once, "true")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 返回是否为主进程
     * @return 是否为主进程
     */
    public static boolean isMainProcess(Context pContext) {
        if (pContext != null) {
            // Android names the main process after the package, so a match means this is the main
            // process.
            return pContext.getPackageName().equals(getProcessName(pContext));
        }
        return false;
    }

    /**
     * 返回进程名
     * @param pContext Context
     * @return 进程名
     */
    public static final String getProcessName(Context pContext) {
        ActivityManager manager = (ActivityManager) pContext.getSystemService(Application.ACTIVITY_SERVICE);
        String processName = null;
        // Polls the running processes every 100 ms until it finds the entry for this pid with a
        // non-empty name, so the caller blocks until then.
        while(true){
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            if(infos != null && !infos.isEmpty()){
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                        break;
                    }
                }
            }
            if(!TextUtils.isEmpty(processName)) return processName;
            try {
                // An interrupt is only printed and the loop keeps polling.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //检查隐私协议后初始化应该初始化的内容
    public void initDataNeedCheck(){
        // The SDKs below start only when checkShowEnable returns false, which is read here as
        // consent already given. The method is public, so it can also run later.
        if(!PrivacyManager.checkShowEnable(this)){
            (new OAIDHelper()).initSDK(this);
            initMobSDK();
            initAd();
            initUmeng();
            initFLS();
        }
    }

    //广告初始化
    private void initAd(){
        // Gromore is set up first, then ad app IDs are loaded, then the GDT and TT SDKs start.
        initGromore();
        AdConfigTools.getInstance().initADAppId(this);
        initGDTSDK();
        initTTAdSDK();
    }

    /**
     * 初始化Gromore广告管理器
     **/
    private void initGromore(){
        TTAdManagerHolder.init(this);
    }

    /**
     * 初始化一些基础服务
     * */
    private void initBasic(){
        LoadImage.init(this);
        XHConf.init(this);
        ReqInternet.init(getApplicationContext());
    }

    /**
     * FLS初始化
     */
    private void initFLS(){
        FLSHelper.initFLS(this);
    }
    /**
     * 初始化mob
     * */
    private void initMobSDK(){
        MobSDK.init(this);
        // Reports policy consent as granted; this runs only on the path that passed the privacy
        // check in initDataNeedCheck.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * 穿山甲广告sdk初始化
     * */
    private void initTTAdSDK(){
        // Exceptions and the init callbacks are ignored, so a failed ad init never stops startup.
        try {
            TTAdSdk.init(this,
                    new TTAdConfig.Builder()
                            .appId(TTAdTools.APPID)
                            .useTextureView(true) //使用TextureView控件播放视频
                            .appName("食谱大全")
                            .titleBarTheme(0)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                            .debug(false)
                            .directDownloadNetworkType(2) //允许直接下载的网络状态
                            .supportMultiProcess(false) //是否支持多进程
                            .needClearTaskReset()
                            .customController(new TTCustomController() {
                                // Tells the SDK it may not use location.
                                @Override
                                public boolean isCanUseLocation() {
                                    return false;
                                }
                            })
                            .build(),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void fail(int code, String msg) {

                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * Instance flag that limits GDT init to one call even if initDataNeedCheck runs again; the
     * flag is set only after init succeeds.
     */
    boolean initializedGdt = false;
    /**
     * gdt广告sdk初始化
     * */
    private void initGDTSDK(){
        try{
            if(!initializedGdt){
                GDTAdSdk.init(this, GdtAdTools.APPID);
                initializedGdt = true;
            }
        }catch (Exception e){

        }
    }

    private void initUmeng(){
        String channel = ChannelUtil.getChannel(this);
        // Uses the channel from ChannelUtil, device type 1 (phone) and no push secret.
        UMConfigure.init(this, getString(R.string.umeng_appkey), channel, 1, null);
        // Page views are collected automatically instead of through manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
    }

    public void reportCSJZNFC(int eventType){
        // Sends the event without an order number.
        reportCSJZNFC(eventType,null);
    }
    /**
     * 上报事件
     * @param eventType 事件类型
     * @param orderNoList 订单号，eventType==3或者4时才上传
     */
    public void reportCSJZNFC(int eventType, String orderNoList){
        // LinkedHashMap keeps the insertion order. For example, reportCSJZNFC(ORDER, "A1") sends
        // event_type "3" and order_no "A1", while INSTALL sends only event_type "1".
        LinkedHashMap<String,String> map=new LinkedHashMap<>();
        map.put("event_type",String.valueOf(eventType));
        if(eventType==ORDER|| eventType==OPEN_VIP){
            map.put("order_no",orderNoList);
        }
        // Fire-and-forget: the callback ignores the status and the body.
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_report_CsjZnfc, map, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int i, String s, Object o) {

            }
        });
    }

    /** ----------------------- 附1. Activity状态变更通知 ------------------------------ */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the resumed event is handled, so the manager always holds the activity that was
        // resumed most recently.
        XHActivityManager.getInstance().setCurrentActivity(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
