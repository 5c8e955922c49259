/*
 * Registers the app's startup popups with PopoutHelper and wires each popup's callbacks to image
 * loading, navigation, APK download and click statistics. start() builds five processes, adds them
 * to the helper in a fixed order (force update, full-screen banner, guide dialog, update, good
 * comment) and then starts the helper. The once flag makes later start() calls do nothing. The
 * banner process passes image URLs to a Glide request and gets back a bitmap, or null on failure,
 * through its after-load callback. The static shown flag records that the banner actually
 * appeared, and log() writes only while DEBUG is true.
 */
package acore.Logic.popout;

import acore.Logic.AppCommon;
import acore.Logic.popout.model.FullScreenModel;
import acore.Logic.popout.model.GuideModel;
import acore.Logic.popout.process.ForceUpdateProcess;
import acore.Logic.popout.process.FullScreenProcess;
import acore.Logic.popout.process.GoodCommentProcess;
import acore.Logic.popout.process.GuideDialogProcess;
import acore.Logic.popout.process.UpdateProcess;
import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.FileManager;
import acore.tools.Tools;

import amodule.activity.main.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.download.container.DownloadCallBack;
import com.download.down.DownLoad;
import com.download.tools.FileUtils;
import com.garretix.popoutlib.PopoutHelper;

import java.io.File;

import plug.basic.LoadImage;
import plug.basic.SubBitmapTarget;

import third.umeng.XHClick;

public class PopoutManager {

    public static final String TAG = "tzy_pop";
    /**
     * Mutable at runtime; once set to false, log() drops every message.
     */
    public static boolean DEBUG = true;
    /**
     * Set to true by the banner's onShow and never reset in this class.
     */
    public static boolean shown = false;

    /**
     * Volatile so the double-checked locking in getInstance() cannot publish a partially built
     * instance to another thread.
     */
    private volatile static PopoutManager instance;
    /**
     * Latched by the first start() call; since the manager is a singleton, the popup processes are
     * registered with PopoutHelper at most once per run.
     */
    private boolean once = false;

    private PopoutManager() {

    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops a second
     * thread that waited on the lock from creating another instance.
     */
    public static PopoutManager getInstance() {
        if (instance == null) {
            synchronized (PopoutManager.class) {
                if (instance == null) {
                    instance = new PopoutManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        if (once) {
            return;
        }
        // Set before any process is built, so a repeated call returns at the check above instead
        // of adding duplicate processes to the helper.
        once = true;
        // 强制更新
        ForceUpdateProcess forceUpdateProcess = new ForceUpdateProcess();
        PopoutHelper.getInstance().addPopoutProcess(forceUpdateProcess);

        // Banner
        FullScreenProcess fullScreenProcess = new FullScreenProcess();
        fullScreenProcess.setOnLoadImageCallback(new FullScreenProcess.OnLoadImageCallback() {
            @Override
            public void onLoadImage(String imageUrl, final FullScreenProcess.OnAfterLoadImageCallback callback) {
                PopoutManager.log("FullScreen :: 加载图片 :: imageUrl = " + imageUrl);
                // Builds a Glide bitmap request for the banner URL with the "long" save type; if
                // build() returns null, no request is made and the after-load callback is never
                // called.
                BitmapRequestBuilder<GlideUrl, Bitmap> builder = LoadImage
                        .with(XHApplication.in())
                        .load(imageUrl)
                        .setSaveType("long")
                        .build();
                if (builder != null) {
                    builder.listener(new RequestListener<GlideUrl, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                            if (callback != null) {
                                PopoutManager.log("FullScreen :: 执行回调，显示图片");
                                // Passing null on failure still reports back to the process, so it
                                // can proceed without an image rather than wait for a callback.
                                callback.onAfterLoadImage(null);
                            }
                            // Returning false leaves the failure to Glide's normal handling
                            // instead of marking it as consumed here.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets the bitmap reach the SubBitmapTarget below,
                            // which is where the success callback is fired.
                            return false;
                        }
                    }).into(new SubBitmapTarget() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (callback != null) {
                                PopoutManager.log("FullScreen :: 执行回调，显示图片");
                                callback.onAfterLoadImage(bitmap);
                            }
                        }
                    });
                }
            }
        });
        fullScreenProcess.setOnFullScreenStatusCallback(new FullScreenProcess.OnFullScreenStatusCallback() {
            @Override
            public void onPreShow(FullScreenModel fullScreenModel) {
                statFullScreen(fullScreenModel, "DropDownBox_ShouldHaveBeenShown", "", "", "");
            }

            @Override
            public void onShow(FullScreenModel fullScreenModel) {
                // Marked before the statistics calls, so the flag is set even if reporting fails.
                shown = true;
                PopoutManager.log("FullScreen :: 展示");
                statFullScreen(fullScreenModel, "DropDownBox_ActuallySucceedShow", "ad_show_index", "全屏", "xh");
                XHClick.mapStat(XHApplication.in(), "VIPReferShow", "Dropbox_show", "曝光次数");
            }

            @Override
            public void onClickImage(FullScreenModel fullScreenModel) {
                PopoutManager.log("FullScreen :: 点击图片");
                // Opens the banner's target URL from whichever activity is current when the image
                // is tapped.
                AppCommon.openUrl(XHActivityManager.getInstance().getCurrentActivity(), fullScreenModel.url);
                statFullScreen(fullScreenModel, "DropDownBox_Click", "ad_click_index", "全屏", "xh");
                XHClick.mapStat(XHApplication.in(), "VIPReferShow", "Dropbox_show", "点击次数");
            }

            @Override
            public void onClickClose(FullScreenModel fullScreenModel) {
                PopoutManager.log("FullScreen :: 点击关闭");
                statFullScreen(fullScreenModel, "DropDownBox_Close", "a_fullcereen_ad", "手动关闭", "");
            }

            private void statFullScreen(FullScreenModel fullScreenModel, String key, String name, String value, String terrace) {
                // All banner statistics go through the current activity; when none is current,
                // nothing is reported.
                Activity currentActivity = XHActivityManager.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    XHClick.mapStat(currentActivity, name, value, terrace);
                }
            }
        });
        PopoutHelper.getInstance().addPopoutProcess(fullScreenProcess);

        // 引导代下载
        GuideDialogProcess guideDialogProcess = new GuideDialogProcess();
        guideDialogProcess.setOnGuideClickCallback(new GuideDialogProcess.OnGuideClickCallback() {
            @Override
            public void onClickSure(GuideModel guideModel, String key, String name) {
                // A null model ends the click handling early, so no navigation happens and no
                // statistic is sent.
                if (guideModel == null) {
                    return;
                }
                PopoutManager.log("Guide :: onClickSure");
                PopoutManager.log("Guide :: map = " + guideModel.toString());
                final String url = guideModel.url;
                // The openType value picks the action: "1" downloads and installs an APK, "2"
                // opens the URL inside the app, and "3" hands it to a browser. Any other value
                // opens nothing, but the statistic below is still recorded.
                if ("1".equals(guideModel.openType)) { // apk下载
                    try {
                        // Main.allMain serves as the context for the download, its toasts, the
                        // install and the other two open types.
                        final DownLoad downLoad = new DownLoad(Main.allMain);
                        downLoad.setDownLoadTip("开始下载", guideModel.name + ".apk", "正在下载", xh.basic.R.drawable.ic_launcher, false);
                        // Saves into the SD cache directory under the model's name; the
                        // notification set up above is cancelled on both success and error.
                        downLoad.starDownLoad(url, FileManager.getSDCacheDir(), "" + guideModel.name, true, new DownloadCallBack() {
                            @Override
                            public void starDown() {
                                super.starDown();
                                Tools.showToast(Main.allMain, "开始下载");
                            }

                            @Override
                            public void downOk(File file) {
                                super.downOk(file);
                                // Launches the installer for the finished file before the download
                                // notification is removed.
                                FileUtils.install(Main.allMain, file);
                                downLoad.cacelNotification();
                            }

                            @Override
                            public void downError(String inError) {
                                Tools.showToast(Main.allMain, "下载失败：" + inError);
                                downLoad.cacelNotification();
                            }
                        });
                    } catch (Exception e) {
                        // A failure while setting up the download is printed and swallowed, so the
                        // click statistic below is still sent.
                        e.printStackTrace();
                    }
                } else if ("2".equals(guideModel.openType)) { // 页面跳转
                    AppCommon.openUrl(Main.allMain, url);
                } else if ("3".equals(guideModel.openType)) { // 浏览器跳转
                    Uri uri = Uri.parse(url);
                    // An ACTION_VIEW intent with the parsed URL lets the system choose an app that
                    // can show it, normally a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Main.allMain.startActivity(intent);
                }
                // Sent for every openType, recording the key and name that the dialog supplies.
                XHClick.mapStat(XHApplication.in(), "a_NewDiversion", key, name);
            }

            @Override
            public void onClickCancel(GuideModel guideModel, String key, String name) {
                if (guideModel == null) {
                    return;
                }
                PopoutManager.log("Guide :: onClickCancel");
                PopoutManager.log("Guide :: map = " + guideModel.toString());
                // Cancel only records statistics, under the same event as a confirm, with the
                // dialog's own key and name.
                XHClick.mapStat(XHApplication.in(), "a_NewDiversion", key, name);
            }
        });
        PopoutHelper.getInstance().addPopoutProcess(guideDialogProcess);

        // 更新
        UpdateProcess updateProcess = new UpdateProcess();
        PopoutHelper.getInstance().addPopoutProcess(updateProcess);

        // 好评
        GoodCommentProcess goodCommentProcess = new GoodCommentProcess();
        goodCommentProcess.setOnGoodCommentClickCallback(new GoodCommentProcess.OnGoodCommentClickCallback() {
            @Override
            public void onClickSure(String key, String name) {
                PopoutManager.log("GoodComment :: onClickSure");
                XHClick.mapStat(XHApplication.in(), "a_NewEvaluate", key, name);
            }

            @Override
            public void onClickCancel(String key, String name) {
                PopoutManager.log("GoodComment :: onClickCancel");
                XHClick.mapStat(XHApplication.in(), "a_NewEvaluate", key, name);
                // Cancel also logs a separate home-page dialog close event, which confirm does
                // not.
                XHClick.mapStat(XHApplication.in(), "a_evaluate420", "首页弹框关闭", "");
            }
        });
        PopoutHelper.getInstance().addPopoutProcess(goodCommentProcess);

        // Called only after all five processes are registered, so the helper starts with the full
        // set.
        PopoutHelper.getInstance().start();
    }

    /**
     * Every message goes out at info level under TAG, prefixed with "log: ".
     */
    public static void log(String msg) {
        if (DEBUG) {
            Log.i(TAG, "log: " + msg);
        }
    }
}
