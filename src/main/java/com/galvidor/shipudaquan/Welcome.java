/*
 * Startup splash screen: it shows a privacy consent dialog when needed, picks a launch path from
 * the intent, and then forwards to Main. After consent, handlerPostInit loads the online config.
 * That result seeds the home-page database on a background HandlerThread and starts a splash-ad
 * chain that tries each configured ad in turn. Every route ends in exeMainHandler, which schedules
 * the one mMainRun on the main thread; each call replaces any pending post, and once mMainRun has
 * run it nulls itself, so later calls do nothing. startActivity is overridden so screens opened
 * from here sit above Main.
 */
package com.galvidor.shipudaquan;

import acore.Logic.AppCommon;
import acore.Logic.LoginHelper;
import acore.Logic.OnlineConfig;
import acore.override.XHApplication;
import acore.permission.PermissionUtils;
import acore.tools.ApiDomainHelper;
import acore.tools.ChannelUtil;
import acore.tools.CollectionsUtil;
import acore.tools.FileManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.activity.WebActivity;
import amodule.activity.main.Main;
import amodule.db.HomePageDB;
import amodule.model.AdBean;
import amodule.view.HomeAdControl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sysaro.observer.ObserverManager;
import com.mob.MobSDK;
import com.rendavo.PrivacyManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.MessageView;
import com.xh.view.TitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import plug.basic.InternetCallback;

import third.ad.tools.AdConfigTools;
import third.ad.tools.GdtAdTools;
import third.ad.tools.TTAdManagerHolder;
import third.ad.tools.TTAdTools;
import third.umeng.XHClick;

public class Welcome extends AppCompatActivity {
    private static final String TAG = "hyx-Welcome";

    /**
     * Created in initHandler on a dedicated HandlerThread; it stays null on paths that skip
     * initHandler, which turns exeThreadHandler into a no-op.
     */
    private Handler mThreadHandler;
    /**
     * Main-looper handler that runs mMainRun; while null (before initHandler or after the jump)
     * exeMainHandler does nothing.
     */
    private Handler mMainHandler;

    /**
     * Static, so the one-time online-config refresh in onWindowFocusChanged happens once per
     * process, not once per Welcome instance.
     */
    public static boolean mInitOnFocusEnable = true;
    /**
     * Runs on the HandlerThread, posted 2000 ms after the online config arrives or fails.
     */
    private Runnable mThreadRun = new Runnable() {
        @Override
        public void run() {
            // Clearing both references makes any later exeThreadHandler call skip, so seeding runs
            // at most once.
            mThreadHandler = null;
            mThreadRun = null;
            // Seeds the home-page table from the two bundled asset files only when it is empty,
            // then notifies observers so a listening home screen can reload.
            if (HomePageDB.getInstance().isEmpty()) {
                Tools.showLog("isEmpty");
                HomePageDB.getInstance().insertData(FileManager.getFromAssets(
                        Welcome.this, "home_recommend_json"));

                HomePageDB.getInstance().insertData(FileManager.getFromAssets(
                        Welcome.this, "home_recommend_json2"));

                ObserverManager.notify("HOME_DATA_INSERT_DB", null, null);

            }
            // Quitting this looper ends the HandlerThread, because the handler has no further
            // work.
            Looper.myLooper().quitSafely();
        }
    };

    private Runnable mMainRun = new Runnable() {
        @Override
        public void run() {
            // Nulling the handler and runnable here guarantees Main is started only once, even if
            // ad callbacks, the skip button and onResume all call exeMainHandler afterwards.
            mMainHandler = null;
            mMainRun = null;
            Intent intent = new Intent(Welcome.this, Main.class);
            // Forwards the launch extras (for example push data) so Main receives what Welcome was
            // started with.
            intent.putExtras(getIntent());
            // Uses the super path because the overridden startActivity would add a second Main
            // below this one.
            startSuperActivity(intent);
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    };
    private ViewGroup bottomLayout;
    private ViewGroup splashContainer;
    private int currentADIndex;
    private View skipView;
    private TextView tvSkip;
    /**
     * Set when the config stream emits, so its completion handler can tell that an ad flow has
     * already taken over the jump to Main.
     */
    private boolean configReceived;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Main.isShowWelcome stays true from window attach until onDestroy.
        Main.isShowWelcome = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // While consent is still required nothing else starts; the dialog's positive button calls
        // getOpenWay later.
        if (PrivacyManager.checkShowEnable(this)) {
            showPrivacyDialog();
        } else {
            getOpenWay();
        }
    }

    /**
     * Runs only after consent: it reports the policy grant to MobSDK, finishes application setup
     * that waited on consent, and then dispatches on the launch path. Unknown values fall back to
     * the normal system launch.
     */
    private void getOpenWay() {
        MobSDK.submitPolicyGrantResult(true, null);
        XHApplication.in().initDataNeedCheck();
        int openWay = WelcomeHelper.getOpenWayByIntent(getIntent());
        switch (openWay) {
            case WelcomeHelper.WELCOME_PATH_SYS:
                onWelcomeSys();
                break;
            case WelcomeHelper.WELCOME_PATH_PUSH:
                onWelcomePush();
                break;
            case WelcomeHelper.WELCOME_PATH_SECOND_LAUNCH:
                onWelcomeSecondLaunch();
                break;
            default:
                onWelcomeSys();
                break;
        }
    }

    private void showPrivacyDialog() {
        PrivacyManager privacyManager = new PrivacyManager(this);
        privacyManager.setColor(getResources().getString(R.color.colorPrimary));
        // The policy links use startSuperActivity so that reading them does not create Main before
        // the user has agreed.
        privacyManager.setPrivacyTextClickListener(() -> {
            Intent privacyIntent = new Intent(this, WebActivity.class);
            String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            privacyIntent.putExtra("url", "https://appweb.example/center/user/userPrivacy?isHasHead=2&appName=" + Uri.encode(appName));
            startSuperActivity(privacyIntent);
        });
        privacyManager.setUserTextClickListener(() -> {
            Intent privacyIntent = new Intent(this, WebActivity.class);
            privacyIntent.putExtra("title", "用户协议");
            privacyIntent.putExtra("url", "file:///android_asset/user_agreement.html");
            startSuperActivity(privacyIntent);
        });
        // Declining shows a non-cancelable confirmation; one button reopens the privacy dialog and
        // the other finishes this activity, so the user cannot get past this screen without
        // agreeing.
        privacyManager.setOnNegativeClickListener(() -> {
            DialogManager dialogManager = new DialogManager(this);
            ViewManager viewManager = new ViewManager(dialogManager);
            viewManager.setView(new TitleView(this).setText("温馨提示"))
                    .setView(new MessageView(this).setText("您需同意并接受《用户协议》和《隐私政策》全部条款后才可使用我们的服务"))
                    .setView(new HButtonView(this)
                            .setPositiveText("去同意", view -> {
                                dialogManager.cancel();
                                privacyManager.showPrivacyDialog();
                            })
                            .setNegativeText("退出应用", view -> {
                                dialogManager.cancel();
                                finish();
                            }));
            dialogManager.setCancelable(false)
                    .createDialog(viewManager)
                    .show();
        });
        privacyManager.setOnPositiveClickListener(this::getOpenWay);

        privacyManager.showPrivacyDialog();
    }

    /**
     * Normal launch: inflate the layout, create both handlers, then go through the permission
     * check into initialization.
     */
    private void onWelcomeSys() {
        Tools.showLog("Welcome onCreate:" + "onWelcomeSys");
        setContentView(R.layout.a_welcome);
        initView();
        long start = System.currentTimeMillis();
        beforePermission();
        long end = System.currentTimeMillis();
        Tools.showLog("Welcome onCreate: beforePermission " + (end - start));
        afterPermission();
        Log.d("shipudaquan", "onCreate: afterPermission " + (System.currentTimeMillis() - end));
    }

    /**
     * Same as onWelcomeSys except that it calls initHandler directly instead of through
     * beforePermission.
     */
    private void onWelcomeSecondLaunch() {
        Tools.showLog("Welcome onCreate:" + "onWelcomeSecondLaunch");
        setContentView(R.layout.a_welcome);
        initView();
        long start = System.currentTimeMillis();
        initHandler();
        long end = System.currentTimeMillis();
        Tools.showLog("Welcome onCreate: beforePermission " + (end - start));
        afterPermission();
        Log.d("shipudaquan", "onCreate: afterPermission " + (System.currentTimeMillis() - end));
    }

    /**
     * Opened from a push: if a Main instance already exists this screen just closes; otherwise it
     * runs the full cold-start path.
     */
    private void onWelcomePush() {
        Tools.showLog("Welcome onCreate:" + "onWelcomePush");
        if (Main.allMain == null) {
            onWelcomeSys();
        } else {
            finish();
        }
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        // Both handlers must exist before afterPermission, because the config callbacks post
        // through them.
        mMainHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        mThreadHandler = new Handler(thread.getLooper());
    }

    /**
     * 初始化view  */
    private void initView() {
        bottomLayout = findViewById(R.id.welcome_bottom);
        splashContainer = findViewById(R.id.relativelalyout);
        skipView = findViewById(R.id.skip);
        tvSkip = findViewById(R.id.tv_skip);
    }

    /**
     * Configures crash reporting with the app channel, a 5000 ms report delay and the device
     * identifier as user id.
     */
    public static void initBugly() {
        Context context = XHApplication.in();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelUtil.getChannel(context));
        strategy.setAppReportDelay(5000);
        CrashReport.initCrashReport(context, context.getString(R.string.bugly_id), false, strategy);
        CrashReport.setUserId(ToolsDevice.getXhIMEI(context));
    }

    private void beforePermission() {
        initHandler();
    }

    private void afterPermission() {
        // The runtime permission request is considered only when the phone-state and storage
        // permissions are missing and the shared "once" flag equals "true". In every other case
        // initialization goes ahead at once.
        String once = (String) acore.tools.FileManager.loadShared(this, "appInfo", "once");
        if (!PermissionUtils.isGranted("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE")
                && "true".equals(once)) {
            // The request runs only when isNeedRequestPermission returns false; whether it is
            // granted or denied, initialization continues the same way.
            if (!isNeedRequestPermission()) {
                PermissionUtils.permission("READ_PHONE_STATE", "STORAGE")
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                handlerPostInit();
                            }

                            @Override
                            public void onDenied() {
                                handlerPostInit();
                            }
                        }).request();
            } else {
                handlerPostInit();
            }
        } else {
            handlerPostInit();
        }
    }

    /**
     * Sets up cookies and crash reporting, then loads the online config and observes it on the
     * main thread. On a value, the DB is seeded and the ads and promotion data are loaded. On an
     * error, the DB is seeded and Main opens at once. On completion with no value, Main opens at
     * once.
     */
    private void handlerPostInit() {
        InternetCallback.handlerBaseCookie();
        initBugly();
        OnlineConfig.getInstance().loadOnlineConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    configReceived = true;
                    exeThreadHandler();

                    loadAd(false);

                    HomeAdControl.getInstance().getAdData(this);
                    HomeAdControl.getInstance().getHomeTieShiAd(this);

                    AppCommon.saveRandPromotionData(this);
                    ApiDomainHelper.updateApiDomain(this);
                    Log.d(TAG, "afterPermission success");
                }, throwable -> {
                    exeThreadHandler();

                    exeMainHandler(false);
                    Log.e(TAG, "afterPermission fail", throwable);
                }, () -> {
                    if (!configReceived) {
                        exeMainHandler(false);
                    }
                });
    }

    /**
     * Decides the splash outcome. VIP users or a closed ad channel go to Main after 2000 ms, and
     * an "isShow" config other than "2" goes after 1500 ms. Otherwise the filtered ad list is
     * tried in order, and an empty list goes to Main immediately.
     */
    private void loadAd(boolean isSecond) {
        if (LoginHelper.isVip() || !AdConfigTools.getInstance().channelIsOpen()) {
            exeMainHandler(true, 2000);
        } else {
            if (TextUtils.equals("2", AdConfigTools.getInstance().getAdConfigValue("isShow", "2"))) {
                Log.d("shipudaquan", "loadAd: ");
                List<AdBean> adBeanList = AdConfigTools.getInstance().getAdListByTag(isSecond ? "welcome2" : "welcome");
                if (adBeanList != null) {
                    // Removes in place, stepping i back so the element shifted into slot i is
                    // checked too. Example: [gdt isShow 1, tt isShow 2]: index 0 is removed, i
                    // becomes 0 again, and tt is kept.
                    for (int i = 0; i < adBeanList.size(); i++) {
                        AdBean adBean = adBeanList.get(i);
                        if (!"2".equals(adBean.getIsShow()) || (!"gdt".equals(adBean.getType()) && !"tt".equals(adBean.getType()) && !"gm".equals(adBean.getType()))) {
                            adBeanList.remove(i);
                            i--;
                        }
                    }
                }
                if (!CollectionsUtil.isEmpty(adBeanList)) {
                    Log.d(TAG, String.format("loadAd: size= %d, tag=%s ", adBeanList.size(), isSecond ? "welcome2" : "welcome"));
                    // Schedules an 8000 ms fallback jump to Main in case no ad callback ever
                    // arrives.
                    exeMainHandler(true);
                    // A one-element array, so the lambda can advance the index across
                    // resubscriptions.
                    final int[] adIndex = {0};
                    long t1 = System.currentTimeMillis();
                    // Each subscription loads the next ad and increments the index. retry(size -
                    // 1) resubscribes after each failure, so every ad gets one attempt: with 3
                    // ads, retry(2) allows 3 tries. The 8-second timeout covers the whole chain.
                    Observable.create((ObservableOnSubscribe<String>) emitter -> {
                        AdBean bean = adBeanList.get(adIndex[0]);
                        Log.d(TAG, String.format("loadAd: adIndex= %d, type=%s ,isSecond=%d", adIndex[0], bean.getType(), isSecond ? 1 : 0));
                        adIndex[0]++;
                        if ("gm".equals(bean.getType())) {
                            loadGm(bean.getAdId(), emitter);
                        } else if ("gdt".equals(bean.getType())) {
                            loadGDT(bean.getAdId(), emitter);
                        } else if ("tt".equals(bean.getType())) {
                            loadTTAd(bean.getAdId(), emitter);
                        } else {
                            emitter.onComplete();
                        }
                    }).retry(adBeanList.size() - 1)
                            .timeout(8, TimeUnit.SECONDS)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(msg -> {
                                        Log.d(TAG, String.format("onNext: onNext=%s,firstTime=%d, currentTime=%d", msg, t1, System.currentTimeMillis()));
                                        // Elapsed time in whole seconds, truncated: a 6200 ms wait
                                        // gives 6, which counts as too late, while 5900 ms gives 5
                                        // and the ad stays.
                                        long interval = (System.currentTimeMillis() - t1) / 1000;
                                        if (interval > 5) {
                                            // Because showAd is false, the 1000 ms argument is not
                                            // used and Main is posted with no delay.
                                            exeMainHandler(false, 1000);
                                            return;
                                        }
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        // For messages starting with "GDT" the skip label is
                                        // hidden and no click listener is attached; for other ad
                                        // types the skip view jumps to Main at once.
                                        if (msg != null && msg.startsWith("GDT")) {
                                            tvSkip.setVisibility(View.INVISIBLE);
                                        } else {
                                            tvSkip.setVisibility(View.VISIBLE);
                                            skipView.setOnClickListener(view -> exeMainHandler(false));
                                        }
                                        XHClick.onEvent(this, "splash_ad", "Successed");
                                        // Replaces the pending fallback, so Main opens 5000 ms
                                        // after the ad appears unless a dismiss, click or skip
                                        // comes first.
                                        exeMainHandler(true, 5000);
                                    },
                                    e -> {
                                        Log.d(TAG, String.format("onError: onError=%s,firstTime=%d, currentTime=%d", e.getMessage(), t1, System.currentTimeMillis()));
                                        // Reached when every ad has failed or the 8-second timeout
                                        // fires; Main is posted with no delay.
                                        exeMainHandler(false, 1000);
                                    }, () -> {
                                    });
                } else {
                    exeMainHandler(false, 1000);
                }
            } else {
                exeMainHandler(true, 1500);
            }
        }
    }

    /**
     * Bridges the listener to the emitter: presentation emits then completes, and failure emits an
     * error, which moves retry on to the next ad. Dismiss and click go straight to Main.
     */
    private void loadGm(String adId, ObservableEmitter<String> emitter) {
        TTAdManagerHolder.of().showSplashAD(this, adId, splashContainer, new TTAdManagerHolder.GMSplashAdListener() {
            @Override
            public void onAdPresent() {
                emitter.onNext("GM-onAdPresent");
                emitter.onComplete();
            }

            @Override
            public void onAdFailed(String code) {
                XHClick.onEvent(Welcome.this, "splash_ad", "Failed");
                emitter.onError(new Throwable(code));
            }

            @Override
            public void onAdDismissed() {
                exeMainHandler(false);
            }

            @Override
            public void onAdClick() {
                exeMainHandler(false);
            }
        });
    }

    /**
     * Same bridge as loadGm; the countdown tick is ignored.
     */
    private void loadGDT(String adId, ObservableEmitter<String> emitter) {
        GdtAdTools.newInstance().showSplashAD(this, splashContainer, adId, new GdtAdTools.GdtSplashAdListener() {
            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onAdPresent() {
                emitter.onNext("GDT-onAdPresent");
                emitter.onComplete();
            }

            @Override
            public void onAdFailed(String msg) {
                XHClick.onEvent(Welcome.this, "splash_ad", "Failed");
                emitter.onError(new Throwable(msg));
            }

            @Override
            public void onAdDismissed() {
                exeMainHandler(false);
            }

            @Override
            public void onAdClick() {
                exeMainHandler(false);
            }
        });
    }

    private void loadTTAd(String adId, ObservableEmitter<String> emitter) {
        int width = Tools.getPhoneWidth();
        // The ad area is the screen height minus the dp_105 dimension, at full screen width.
        int height = Tools.getPhoneHeight() - Tools.getDimen(XHApplication.in(), R.dimen.dp_105);
        Log.e("tzy", "displayTTAd::" + width + "," + height);
        TTAdTools.newInstance().showSplashAD(this, splashContainer,
                adId, new TTAdTools.TTSplashAdListener() {
                    // Last interaction type seen; onAdPresent emits only when the type changes, so
                    // a repeated present callback of the same type does not emit again.
                    int adType = -1;

                    @Override
                    public void onAdPresent(int interactionType) {
                        Log.d(TAG, "onAdPresent: interactionType=" + interactionType);
                        if (interactionType != adType) {
                            adType = interactionType;
                            emitter.onNext("TT-onAdPresent");
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.i("zhangyujian", "displayBaiduAD::onAdFailed");
                        emitter.onError(new Throwable(s));
                        XHClick.onEvent(Welcome.this, "splash_ad", "Failed");
                    }

                    @Override
                    public void onAdDismissed() {
                        exeMainHandler(false);
                    }

                    @Override
                    public void onAdClick() {
                        if (adType == 3) {
                            //类型3的广告点击后取消超时跳转
                            if (mMainHandler != null) mMainHandler.removeCallbacks(mMainRun);
                        }
                    }
                }, width, height);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Also loads online configuration with debug mode on, independently of the OnlineConfig
        // load in handlerPostInit.
        if (hasFocus) {
            if (mInitOnFocusEnable) { //保证启动时间仅仅 onWindowFocusChanged 一次调用
                mInitOnFocusEnable = false;
                OnlineConfigAgent.getInstance().setDebugMode(true);
                OnlineConfigAgent.getInstance().updateOnlineConfig(this.getApplicationContext());
            }
        }
    }

    /**
     * 是否需要动态请求权限
     */
    private boolean isNeedRequestPermission() {
        // True only for devices whose manufacturer, lowercased, is "gionee" and whose SDK level is
        // 23 or lower.
        if (TextUtils.equals(Build.MANUFACTURER.toLowerCase(), "gionee") && Build.VERSION.SDK_INT <= 23) {
            return true;
        } else
            return false;
    }

    /**
     * Uses the 8000 ms default delay, which applies only when showAd is true.
     */
    private void exeMainHandler(boolean showAd) {
        Log.d(TAG, "exeMainHandler: ");
        exeMainHandler(showAd, 8000);
    }

    /**
     * With showAd false the delay is ignored and Main is posted for immediate run; either way any
     * earlier pending post is cancelled first.
     */
    private void exeMainHandler(boolean showAd, long delayTime) {
        if (mMainHandler != null && mMainRun != null) {
            mMainHandler.removeCallbacks(mMainRun);
            mMainHandler.postDelayed(mMainRun, showAd ? delayTime : 0);
        }
    }

    private void exeThreadHandler() {
        if (mThreadHandler != null && mThreadRun != null) {
            // Clears any earlier post so repeated calls still seed only once, 2000 ms after the
            // latest call.
            mThreadHandler.removeCallbacksAndMessages(null);
            mThreadHandler.postDelayed(mThreadRun, 2000);
        }
    }

    /**
     * Does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed::onAdFailed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Main.isShowWelcome = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // wasPaused is set in onPause, so returning to this screen, for instance after leaving
        // through an ad, goes to Main at once. The first onResume does nothing.
        if (wasPaused) {
            exeMainHandler(false);
        }
    }

    boolean wasPaused;

    @Override
    protected void onPause() {
        // While the privacy dialog may still be required, pausing does not mark the screen, so
        // returning from the policy pages does not skip ahead.
        if (!PrivacyManager.checkShowEnable(this)) {
            wasPaused = true;
        }
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Starts an activity without the Main prepended by startActivity.
     */
    public void startSuperActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Any start through the normal API, such as an ad landing page, launches Main first and the
     * target above it, so going back from the target lands on Main.
     */
    @Override
    public void startActivity(Intent intent) {
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(this, Main.class);
        intents[0].putExtras(getIntent());
        intents[1] = intent;
        startActivities(intents);
    }
}
