/*
 * Runs an app version upgrade on top of the DownLoad flow. The constructor stores the release data
 * and computes how many versions the install is behind. starUpdate then chooses between no update,
 * a silent background download and a prompt dialog, using a per-version prompt counter in shared
 * storage. The prompt's buttons lead to checkNet or downLoad, which sets up the notification and
 * progress dialog when not silent and installs the APK when the download finishes. Static helpers
 * check or run a silent install of an APK that is already downloaded, using a per-file attempt
 * counter and a shared install type; subclasses supply the current Activity.
 */
package com.download.down;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.download.container.DownloadCallBack;
import com.download.tools.FileUtils;
import com.download.tools.Tools;
import com.download.tools.VersionTools;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;
import com.xh.windowview.VersionDialog;
import com.xh.windowview.XhHintDialog;

import java.io.File;
import java.lang.reflect.Field;

public abstract class VersionUpload extends DownLoad {

    /**
     * Holds the same context as the parent's mCon.
     */
    public Context mContext;

    public boolean mIsMustUp;//是否强制升级
    public boolean mIsPlay;
    /**
     * Compared with the stored per-version hintNum count in isNeedUpdate and isUpdata.
     */
    private int mHintNum;//普通升级展示的最大次数
    /**
     * Base of the silent-install threshold: an update is silent when versionsBehind is at least
     * mAppNum plus addNum.
     */
    private int mAppNum;
    private String mUpUrl;//下载地址
    private String mFilePath;//文件保存路径
    private String mFileName;//文件保存名称前缀

    private String mContent;//更新信息内容
    private int mIconId;//对话框图标id
    private String mNewVersion;
    /**
     * Difference of the two version numbers from VersionTools.verNameToNumber; zero or less means
     * no update is offered.
     */
    private int versionsBehind;

    /**
     * A non-cancelable hint shown during a forced download and closed on download error.
     */
    private XhHintDialog processDialog;

    private VersionUpdateListener mListener;
    /**
     * Set by starUpdate; when the download finishes it chooses between the silent install and the
     * normal install path.
     */
    private boolean mIsSilent = false;
    private VersionUpdateSilentListener mSilentListener;

    public VersionUpload(Context context,
                         String itemStart, int icon,
                         String curVersion,
                         String mNewVersion,
                         boolean upMustNew, boolean mIsPlay,
                         int hintNum,
                         int mAppNum,
                         String upUrl, String mFilePath, String fileName,
                         VersionUpdateListener listener){
        super(context);
        this.mContext = context;
        this.mIconId = icon;
        this.mNewVersion = mNewVersion;
        this.mContent = itemStart;
        this.mUpUrl = upUrl;
        this.mIsMustUp = upMustNew;
        this.mIsPlay = mIsPlay;
        this.mHintNum = hintNum;
        this.mAppNum = mAppNum;
        this.mFilePath = mFilePath;
        this.mFileName = fileName;
        this.mListener = listener;

        //计算当前版本和待更新版本之间的差值
        versionsBehind = VersionTools.verNameToNumber(mNewVersion) - VersionTools.verNameToNumber(curVersion);
    }

    // 开始更新
    public void starUpdate(boolean isShowDialog, VersionUpdateSilentListener silentListener) {
        // Stored for silentInstall, which hands it to VersionTools.silentInstallNow.
        mSilentListener = silentListener;
        // When isNeedUpdate returns true through its counting branch it also raises the stored
        // prompt count for this version, so even the silent path counts as one prompt.
        if (isNeedUpdate(isShowDialog)) {
            if (isNeedSilentInstall(mIsMustUp, isShowDialog, versionsBehind, mAppNum)) {//需要静默更新

                // A silent download runs only on wifi; otherwise the listener is told and nothing
                // is downloaded.
                if (!"wifi".equals(Tools.getNetWorkType(mContext))) {
                    mListener.onUnShowDialog(VersionUpdateListener.SILENT_UP_NOT_WIFI);
                }else{
                    mIsSilent = true;

                    // false skips the cancel listener and setDownLoadTip, so no notification or
                    // progress dialog is created for this download.
                    downLoad(false);
                }
            } else {
                mIsSilent = false;
                showUpdataDialog();
            }
        } else {
            mListener.onUnShowDialog(VersionUpdateListener.NEED_NOT_UP);
        }
    }

    //显示更新提示dialog
    private void showUpdataDialog() {
        // With no usable Activity the method returns without a dialog or any listener callback.
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()){
            return;
        }
        // isDestroyed exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getCurrentActivity().isDestroyed()) {
            return;
        }

        VersionDialog dialog = new VersionDialog(getCurrentActivity());
        // The versions-behind title is shown unless the update is forced without mIsPlay.
        if (!mIsMustUp || mIsPlay) {
            dialog.setTitle("你已经错过"+versionsBehind+"个版本了哦！当前版本修改内容：");
        }
        //内容方面
        dialog.setMessage(mContent,mIsMustUp);

        //确定方面
        dialog.setSureButton(mContext.getString(Tools.getIdByName(mContext, "string", "update_button_content")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onActionDown();
                }
                // A forced update without mIsPlay keeps the version dialog on screen under a
                // non-cancelable hint while downloading. With mIsPlay the download starts and the
                // dialog closes. An optional update goes through checkNet first.
                if (mIsMustUp) {
                    if (!mIsPlay) {
                        processDialog = new XhHintDialog(mContext);
                        processDialog.setMessage("正在下载新版").setCancelable(false);
                        processDialog.show();

                        keepDialog(dialog);

                        downLoad(true);
                    } else {
                        downLoad(true);
                        dialog.cancel();
                    }
                } else {
                    checkNet();
                    dialog.cancel();
                }
            }
        });

        //取消方面
        dialog.setCanselButton(mContext.getString(Tools.getIdByName(mContext, "string", "later_button_content")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLaterUpdate();
                }
                // Declining a forced update cancels any download and exits the app.
                if (mIsMustUp) {
                    exitApp();
                } else {
                    dialog.cancel();//点击“以后再说”，dialog消失
                }
            }
        });

        //总体设置
        if (mIsMustUp) {
            // A forced prompt cannot be cancelled, so only its two buttons act on it.
            dialog.setCancelable(false);
        }

        dialog.show();
    }

    /**
        点击“立即升级”，让升级的dialog保持显示
     */
    private void keepDialog(VersionDialog dialog){
        // Reflection clears a private mShowing flag on the superclass of the dialog's runtime
        // class. When that superclass is Dialog, a later dismiss or cancel returns early and the
        // dialog stays visible. Any failure is only printed, and the dialog then behaves normally.
        try{
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void checkNet() {
        String netType = Tools.getNetWorkType(mContext);
        // The network type comes back as a string; the literal "null" is treated as no connection,
        // and only a toast is shown.
        if ("null".equals(netType)) {
            Toast.makeText(mContext.getApplicationContext(), "网络状态有问题哦", Toast.LENGTH_LONG).show();
        } else if (!"wifi".equals(netType)) {
            final DialogManager manager = new DialogManager(mContext);
            // On a non-wifi network the user must confirm before downLoad(true) runs; the cancel
            // button just closes this dialog.
            manager.createDialog(new ViewManager(manager).setView(new TitleMessageView(mContext).setText("您现在使用的是移动网络，\n是否继续升级？")).setView(new HButtonView(mContext).setPositiveText("继续", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manager.cancel();

                    downLoad(true);
                }
            }).setNegativeText("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manager.cancel();
                }
            })));

            // If mContext is not a live Activity the confirm dialog is never shown, so no download
            // starts.
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                manager.show();
            }
        } else {
            downLoad(true);
        }
    }

    private void downLoad(boolean showDialog) {
        // Without a URL nothing happens and no callback fires.
        if (mUpUrl == null) {
            return;
        }
        if (showDialog) {
            // This must run before setDownLoadTip, which creates the progress dialog that takes
            // the listener. Cancelling that dialog only shows a toast; this listener does not stop
            // the download.
            setCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!mIsSilent){
                        Toast.makeText(mContext, "版本更新中，请勿退出香哈菜谱", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            setDownLoadTip(mContext.getString(Tools.getIdByName(mContext, "string", "notifaction_small_title")),
                    mFileName,
                    mFileName + "新版",
                    mIconId,
                    false);
        }
        // Example: mFileName "app" and mNewVersion "5.2" give the file name app_5.2.apk; isCover
        // is passed as false.
        starDownLoad(mUpUrl,
                mFilePath,
                mFileName + "_" + mNewVersion + ".apk",
                false,
                new DownloadCallBack() {
                    @Override
                    public void starDown() {
                        if (mListener != null) {
                            mListener.starDown();
                        }
                    }

                    @Override
                    public void downOk(File mFile) {
                        // The listener hears of success before the install starts and is told
                        // whether the path was silent.
                        if (mListener != null) {
                            mListener.downOk(mFile, mIsSilent);
                        }

                        if (mIsSilent) {
                            silentInstall(mFile);
                        } else {
                            Toast.makeText(mContext.getApplicationContext(), "下载成功", Toast.LENGTH_SHORT).show();

                            FileUtils.install(mContext, mFile);
                        }
                    }

                    @Override
                    public void downError(String error) {
                        // processDialog is set only on the forced path, so it may be null here.
                        if (processDialog != null) {
                            processDialog.cancel();
                            processDialog = null;
                        }
                        if (mListener != null) {
                            mListener.downError(error);
                        }
                    }
                });
    }

    private void silentInstall(File mFile) {
        // Only INTALL_TYPE_DELAY_5S acts here, installing 5 seconds later through a Handler on the
        // calling thread. With any other installType this callback installs nothing. installType
        // is static and only the static silentInstall changes it.
        if (installType == VersionUpload.INTALL_TYPE_DELAY_5S) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VersionTools.silentInstallNow(mContext, mFile, mSilentListener);
                }
            }, 5000);
        }
    }

    /**
     * Static, so setAddNum changes the threshold for every instance and for the static helpers.
     */
    private static int addNum = 8;//几个版本后再静默升级，默认8

    /**
     * 设置几个版本后再静默升级
     */
    public static void setAddNum(int num) {
        addNum = num;
    }

    //安装类型
    private static int installType = VersionUpload.INTALL_TYPE_NEXT_STAR;//静默安装类型,默认下次启动后安装
    /**
     * These four values are the only ones the static helpers accept; any other value makes them
     * return false.
     */
    public static final int INTALL_TYPE_NEXT_STAR = 1;//下次启动后安装
    public static final int INTALL_TYPE_DELAY_5S = 2;//延时五秒安装
    public static final int INTALL_TYPE_HOME_PAGE = 3;//首页安装
    public static final int INTALL_TYPE_OTHER_PAGE = 4;//其他页面安装

    /**
     * 判断是否需要静默安装。
     *
     * @param maxInstallNum 最大启动安装次数,小于0代表不用验证次数
     */
    public static boolean isSilentInstall(boolean isMustUpdate, Context con, Uri uri, int installType, boolean isShowDialog, String curVersion, String newVersion, int mAppNum, int maxInstallNum, VersionUpdateSilentListener silentListener) {

        //计算当前版本和待更新版本之间的差值
        int num = VersionTools.verNameToNumber(newVersion) - VersionTools.verNameToNumber(curVersion);
        // Same rule as the instance path: the update is not forced, a dialog is allowed, and the
        // install is far enough behind.
        boolean isNeedSilentInstall = isNeedSilentInstall(isMustUpdate, isShowDialog, num, mAppNum);
        if (!isNeedSilentInstall) {
            return false;
        }

        // The APK must already exist as a file at the Uri's path.
        if (!new File(uri.getPath()).isFile()) {
            return false;
        }

        switch (installType) {
            case INTALL_TYPE_NEXT_STAR:
                String key = uri.getPath();
                String starNumStr = (String) FileUtils.loadShared(con, "starNum", key);
                if (TextUtils.isEmpty(starNumStr)) {
                    starNumStr = "0";
                }
                // This is a read-only check: the per-file count is compared but not increased,
                // unlike in silentInstall. Example: maxInstallNum 2 allows stored counts 0, 1 and
                // 2 and refuses at 3; a negative maxInstallNum skips the check.
                if (maxInstallNum >= 0 && Integer.parseInt(starNumStr) >= (maxInstallNum + 1)) {
                    return false;
                }
                break;
            case INTALL_TYPE_DELAY_5S:
                break;
            case INTALL_TYPE_HOME_PAGE:
                break;
            case INTALL_TYPE_OTHER_PAGE:
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 静默安装
     *
     * @param maxInstallNum 静默安装的最大次数,小于0代表不用验证次数
     */
    public static boolean silentInstall(boolean isMustUp, final Context con, File file, int installType, boolean isShowDialog, String curVersion, String newVersion, int mAppNum, int maxInstallNum, VersionUpdateSilentListener listener) {

        // This is stored before any check, so even a call that returns false changes the type that
        // later instance silentInstall calls use.
        VersionUpload.installType = installType;

        //计算当前版本和待更新版本之间的差值
        int num = VersionTools.verNameToNumber(newVersion) - VersionTools.verNameToNumber(curVersion);
        boolean isNeedSilentInstall = isNeedSilentInstall(isMustUp, isShowDialog, num, mAppNum);
        if (!isNeedSilentInstall) {
            return false;
        }

        if (!file.isFile()) {
            return false;
        }

        switch (installType) {
            case INTALL_TYPE_NEXT_STAR:
                String key = file.getPath();
                String starNumStr = (String) FileUtils.loadShared(con, "starNum", key);
                if (TextUtils.isEmpty(starNumStr)) {
                    starNumStr = "0";
                }
                if (maxInstallNum >= 0 && Integer.parseInt(starNumStr) >= (maxInstallNum + 1)) {
                    return false;
                }
                // The count is written before installing, so each call uses one of the
                // maxInstallNum + 1 attempts allowed for this path.
                FileUtils.saveShared(con, "starNum", key, (Integer.parseInt(starNumStr) + 1) + "");
                VersionTools.silentInstallNow(con, file, listener);
                break;
            case INTALL_TYPE_DELAY_5S:
                // Installs 5 seconds later; the method returns true before the install runs.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VersionTools.silentInstallNow(con, file, listener);
                    }
                }, 5000);
                break;
            case INTALL_TYPE_HOME_PAGE:
                VersionTools.silentInstallNow(con, file, listener);
                break;
            case INTALL_TYPE_OTHER_PAGE:
                VersionTools.silentInstallNow(con, file, listener);
                break;
            default:
                return false;
        }
        return true;
    }

    //退出APP
    private void exitApp() {
        // cancelDownLoad stops any download and clears the notification and dialog before the app
        // exits.
        onDestory();//取消下载
        Tools.exitApp();//退出APP
    }

    // 当前版本和最新版本相差mAppNum + addNum个以上时，需要静默安装
    private static boolean isNeedSilentInstall(boolean isMustUp, boolean isShowDialog, int num, int mAppNum) {
        // Example: with mAppNum 2 and the default addNum 8, an install 10 versions behind is
        // silent and one 9 behind is not. Forced updates and calls without a dialog are never
        // silent.
        return !isMustUp && isShowDialog && (num >= (mAppNum + addNum));
    }

    //判断是否页面是否需要展示
    public boolean isUpdata(boolean isShowDialog){
        // Runs the same checks as isNeedUpdate but does not increase the stored count, so it can
        // be called just to ask.
        if(versionsBehind <= 0) {
            return false;//当前版本大于最新版本
        }
        if(mIsMustUp) {
            return true;//强制版本
        }
        if(!isShowDialog) {
            return true;//不需要展示次数
        }

        String numOld = (String) FileUtils.loadShared(mContext, "hintNum", mNewVersion);
        if (!TextUtils.isEmpty(numOld)) {
            int numNew = 0;
            try {
                // A stored value that does not parse is counted as 0.
                numNew = Integer.parseInt(numOld);
            } catch (Exception e) {
            }
            if (numNew >= mHintNum) {//已经展示足够次数
                return false;
            }
        }

        return true;
    }

    //判断当前版本是否需要更新，并记录提示次数
    private boolean isNeedUpdate(boolean isShowDialog) {
        if(versionsBehind <= 0) {
            return false;//当前版本大于最新版本
        }

        if(mIsMustUp) {
            return true;//强制版本
        }

        if(!isShowDialog) {
            return true;//不需要展示次数
        }

        // Example: with mHintNum 3 and no stored count, the call saves 1 and returns true. After
        // three such calls the stored 3 makes it return false. An unparsable value counts as 0 and
        // is overwritten with 1.
        int numNew = 0;
        String numOld = (String) FileUtils.loadShared(mContext, "hintNum", mNewVersion);
        if (!TextUtils.isEmpty(numOld)) {
            try {
                numNew = Integer.parseInt(numOld);
            } catch (Exception e) {
            }
            if (numNew >= mHintNum) {//已经展示足够次数
                return false;
            }
        }

        FileUtils.saveShared(mContext, "hintNum", mNewVersion, (numNew + 1) + "");
        return true;
    }

    //更新监听
    public static abstract class VersionUpdateListener extends DownloadCallBack {
        /**
         * Codes for onUnShowDialog: NEED_NOT_UP when starUpdate finds no prompt is due, and
         * SILENT_UP_NOT_WIFI when a silent update is due but the network is not wifi.
         */
        public static final int NEED_NOT_UP = 100;
        public static final int SILENT_UP_NOT_WIFI = 102;

        public void onActionDown() {
        }

        public void onLaterUpdate() {
        }

        /**
         * Called from downLoad's success callback with the current mIsSilent.
         */
        public abstract void downOk(File mFile, boolean isSilent);

        public void onUnShowDialog(int code) {
        }
    }

    //静默安装监听
    public static abstract class VersionUpdateSilentListener {
        /**
         * Passed unchanged to VersionTools.silentInstallNow by every silent install call here.
         */
        public abstract void onShow();

        public abstract void onCancel();

        public abstract void onSureClick();
    }


    /**
     * 是否下载中
     */
    public boolean isDownloading() {
        // True from the start of starDownLoad until its success or error callback.
        return mIsDownloading;
    }

    /**
     * 是否静默更新
     */
    public boolean isSilent() {
        // Reflects the most recent starUpdate decision.
        return mIsSilent;
    }

    /**
     * 当前的activity
     */
    public abstract Activity getCurrentActivity();

}
