/*
 * Adds user feedback around a DownloadParent (here a DownloadCommon): an optional status-bar
 * notification and an optional CustomProgressDialog. Callers set the action text, cancel listener
 * and dialog flag. setDownLoadTip then builds the notification and the dialog, and starDownLoad
 * starts the transfer with a wrapping callback. The wrapper sends progress to the notification and
 * sends completion or failure to both the dialog and the notification, then forwards the event to
 * the caller's callback. cancelDownLoad stops the transfer by URL and clears both.
 */
package com.download.down;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.download.acore.MyNotifiction;
import com.download.acore.NotificationClick;
import com.download.container.DownloadCallBack;
import com.download.container.DownloadCommon;
import com.download.container.DownloadParent;
import com.garretix.download.R;

import java.io.File;

public class DownLoad {
    /**
     * Set to true in the constructor and copied into the click intents for start and success, but
     * not into the failure intent.
     */
    private boolean isOld = false;//区分通知栏

    private Context mCon;
    private DownloadParent mDownLoad;
    private String mUrl;//下载的url
    private MyNotifiction myNotifiction;//通知栏提醒

    private boolean isShowProgressDialog = true;//下载时是否显示dialog
    protected CustomProgressDialog mProgressDialog;//进度框

    private String actionStr;//进度框提示文件是更新还是下载
    private DialogInterface.OnCancelListener mCancelListener;
    private DownloadCallBack mdownCallBack;

    /**
     * Set true when starDownLoad begins and cleared only by the success or error callback.
     */
    protected boolean mIsDownloading = false;

    public DownLoad(Context con){
        mCon = con;
        mDownLoad = new DownloadCommon();

        isOld = true;
        Log.i("versionUpload", "DownLoad() isOld:"+isOld);
    }

    //设置notificationTip
    public DownLoad setDownLoadTip(String ticker,String title,String content,int iconId, boolean isClear){
        Intent intent = new Intent(mCon, NotificationClick.class);
        intent.putExtra("isDownOk", false);
        intent.putExtra("isOld", isOld);
        Log.i("versionUpload", "setNotifaction() isOld:"+isOld);

        // The notification is built once; later calls only change its title, text, icon and
        // clearability.
        if (myNotifiction == null) {
            myNotifiction = new MyNotifiction(mCon, "vs_item_notification", ticker, intent, android.R.drawable.stat_sys_download);
        }
        myNotifiction.setTitle(title)
                .setContentText(content)
                .setIcon(iconId)
                .setIsCanClear(isClear);

        // The dialog is created here, so setActionStr and setCancelListener must be called before
        // setDownLoadTip to take effect.
        setProgress();

        return this;
    }

    //进度框
    private void setProgress() {
        // Only an Activity context can host the dialog, and at most one dialog is created per
        // instance.
        if (isShowProgressDialog && mProgressDialog == null && mCon instanceof Activity) {
            mProgressDialog = new CustomProgressDialog(mCon);
            mProgressDialog.setActionStr(actionStr);
            if (mCancelListener != null){
                mProgressDialog.setOnCancelListener(mCancelListener);
            }

            Activity activity = (Activity)mCon;
            // A finishing Activity cannot show the dialog, so the cancel listener is called at
            // once and the dialog is dropped.
            if (activity.isFinishing()) {
                if (mCancelListener != null){
                    mCancelListener.onCancel(mProgressDialog);
                }
                mProgressDialog = null;
            } else {
                mProgressDialog.show();
                mProgressDialog.autoProgress();
            }
        }
    }

    private boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    //开始下载
    public void starDownLoad(String url,String filePathStr,String apkName,boolean isCover,final DownloadCallBack downCallBack){
        mIsDownloading = true;

        mUrl = url;
        mdownCallBack = downCallBack;

        // Every event except progress is forwarded to downCallBack without a null check, so the
        // caller must pass a non-null callback.
        DownloadCallBack mCallBack = new DownloadCallBack() {
            @Override
            public void starDown() {
                mdownCallBack.starDown();
            }

            @Override
            public void onProgressUpdate(int num) {
                // Progress is shown only in the notification; it is not passed on to downCallBack.
                super.onProgressUpdate(num);
                updateNotification(num);
            }

            @Override
            public void downOk(File mFile) {
                mIsDownloading = false;
                completeDialog();
                completeNotifiction(mFile);
                mdownCallBack.downOk(mFile);
            }

            @Override
            public void downError(String error) {
                mIsDownloading = false;
                errorDialog();
                errorNotifiction();
                mdownCallBack.downError(error);
            }
        };
        mDownLoad.starDownLoad(mCon,url,filePathStr,apkName,isCover,mCallBack);

        // The notification appears only after the transfer has been started, and only if
        // setDownLoadTip ran first.
        if (myNotifiction != null) {
            myNotifiction.show();
        }
    }

    //更新notification
    private void updateNotification(int num){
        if (myNotifiction != null) {
            Log.i("garretixTag", "onProgressUpdate::num::"+num);
            // The maximum is 100, so num is treated as a percentage.
            myNotifiction.setProgressBar(100, num, false).show();
        }
    }

    //下载完成:完成的dialog
    private void completeDialog(){
        if (mProgressDialog != null){
            mProgressDialog.complete();
        }
    }

    //下载完成:完成的notifiction
    private void completeNotifiction(File mFile){
        if (myNotifiction != null) {
            Intent intent = new Intent(mCon, NotificationClick.class);
            intent.putExtra("isDownOk", true);
            intent.putExtra("isOld", isOld);

            Uri uri;
            // On API 24 and above, passing a file: Uri to another app raises
            // FileUriExposedException, so a FileProvider content Uri is used with a read grant.
            // Older versions use the plain file Uri and a new-task flag. setFlags replaces any
            // flags already set rather than adding to them.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority =mCon.getResources().getString(R.string.download_provider_authorities);
                uri = FileProvider.getUriForFile(mCon, authority, mFile);

            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(mFile);
            }
            intent.putExtra("uri", uri);

            // The click intent now carries isDownOk true and the file Uri for NotificationClick to
            // use.
            myNotifiction.setSmlIcon(android.R.drawable.stat_sys_download_done).setContentText("下载完成").setProgressBar(100, 100, false).setClickIntent(intent).show();
        }
    }

    //下载失败:失败的dialog
    private void errorDialog(){
        hideDialog();
    }

    private void hideDialog() {
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    //下载失败:失败的notifiction
    private void errorNotifiction() {
        if (myNotifiction != null) {
            Intent intent = new Intent(mCon, NotificationClick.class);
            intent.putExtra("isFail", true);
            // Unlike the other click intents, this one carries only isFail.
            myNotifiction.setSmlIcon(android.R.drawable.stat_sys_download_done).setContentText("下载失败").setProgressBar(0, 0, false).setClickIntent(intent).show();
        }
    }

    //取消下载
    public void cancelDownLoad() {
        // Stops the transfer for the URL given to the last starDownLoad call.
        mDownLoad.stopDownLoad(mUrl);
        cacelNotification();
        cacelDialog();
    }

    private void cacelDialog() {
        hideDialog();
    }

    public void cacelNotification() {
        if (myNotifiction != null) {
            myNotifiction.cancel();
        }
    }

    /**
     * Stops the download and clears both the notification and the dialog.
     */
    public void onDestory() {
        cancelDownLoad();
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener){
        mCancelListener = cancelListener;
    }

    public String getActionStr() {
        return actionStr;
    }

    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
    }

    public boolean isShowProgressDialog() {
        return isShowProgressDialog;
    }

    public void setShowProgressDialog(boolean isShowProgressDialog) {
        this.isShowProgressDialog = isShowProgressDialog;
    }
}
