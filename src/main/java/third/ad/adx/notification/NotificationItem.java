/*
 * Shows a download's progress in a custom notification view for one ad, built on FileDownloader's
 * BaseNotificationItem. The constructor creates the notification channel on Android 8.0 and up,
 * sets up the builder, and adds a delete broadcast keyed by the download id. show updates the
 * option label and the progress bar for each download status, then reposts the notification under
 * the same id. When isShow is true, the option button is given a broadcast to AdxBroadcastReceiver
 * carrying the status, the id and the ad model.
 */
package third.ad.adx.notification;

import acore.override.XHApplication;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.galvidor.shipudaquan.R;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import third.ad.adx.AdxBroadcastReceiver;
import third.ad.adx.model.AdxModel;

/***
 * 通知栏布局
 */
public class NotificationItem extends BaseNotificationItem {
    /**
     * One RemoteViews is reused across show calls, so earlier text and progress settings persist
     * until they are overwritten.
     */
    private final RemoteViews mRemoteViews;
    private final NotificationCompat.Builder builder;
    private final AdxModel mAdxModel;


    public NotificationItem(AdxModel adxModel, int id) {
        // Title and description are passed empty; the visible title comes from compName in the
        // custom view.
        super(id, "", "");
        mAdxModel = adxModel;
        mRemoteViews = new RemoteViews(XHApplication.in().getPackageName(), R.layout.layout_adx_download_remoteviews);
        //8.0以上需要通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel again with an existing id does not change that channel's
            // importance.
            NotificationManager manager = (NotificationManager) XHApplication.in().getSystemService(Context.NOTIFICATION_SERVICE);
            /* 创建通知通道*/
            NotificationChannel notificationChannel = new NotificationChannel("apk_channel",
                    "Filedownloader",
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(),
                    "apk_channel");
        }else{
            // Before Android 8.0 there is no channel, so minimum priority and default lights are
            // set on the builder instead.
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext())
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setPriority(NotificationCompat.PRIORITY_MIN);
        }

        //用户清除时的操作
        Intent deleteIntent = new Intent(XHApplication.in(),AdxBroadcastReceiver.class);
        deleteIntent.putExtra("id",id);
        // The id serves as request code so each download gets its own PendingIntent; FLAG_ONE_SHOT
        // lets it fire only once.
        PendingIntent deletePI = PendingIntent.getBroadcast(XHApplication.in(), id, deleteIntent, PendingIntent.FLAG_ONE_SHOT);
        builder.setDeleteIntent(deletePI);

        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setCustomContentView(mRemoteViews);
        mRemoteViews.setTextViewText(xh.basic.R.id.title, adxModel.compName);
    }

    /**
     * isShow gates the label and click-intent changes, while progress-bar updates run for every
     * call.
     */
    @Override
    public void show(boolean isShow, int status, boolean isShowProgress) {
        switch (status) {
            case FileDownloadStatus.pending:
                if (isShow) {
                    mRemoteViews.setTextViewText(R.id.option, "开始");
                }
                break;
            case FileDownloadStatus.progress:
                if (isShow) {
                    mRemoteViews.setTextViewText(R.id.option, "暂停");
                }
                // The bar is shown indeterminate when the total size is unknown. Example: total 0
                // gives an indeterminate bar.
                mRemoteViews.setProgressBar(R.id.progress, getTotal(), getSofar(), getTotal() <= 0);
                break;
            case FileDownloadStatus.started:
                if (isShow) {
                    mRemoteViews.setTextViewText(R.id.option, "暂停");
                }
                break;
            case FileDownloadStatus.paused:
                if (isShow) {
                    mRemoteViews.setTextViewText(R.id.option, "继续");
                }
                break;
            case FileDownloadStatus.error:
                if (isShow) {
                    mRemoteViews.setTextViewText(R.id.option, "错误");
                }
                break;
            case FileDownloadStatus.completed:
                if (isShow) {
                    mRemoteViews.setTextViewText(R.id.option, "完成");
                }
                // On completion the bar is forced to determinate, even if it was indeterminate
                // before.
                mRemoteViews.setProgressBar(R.id.progress, getTotal(), getSofar(), false);
                break;
            case FileDownloadStatus.retry:
                if (isShow) {
                    mRemoteViews.setTextViewText(R.id.option, "重试");
                }
                break;
            default:
                break;
        }
        // This intent shares the id as request code with the delete intent, but its action makes
        // the two differ, so FLAG_UPDATE_CURRENT replaces only this one's extras with the latest
        // status.
        if (isShow) {
            Intent intent = new Intent(XHApplication.in(), AdxBroadcastReceiver.class);
            intent.setAction("com.garretix.action.DOWNLOAD_COMPLETE");
            intent.putExtra("status",status);
            intent.putExtra("id",getId());
            // This works as an extra because AdxModel implements Serializable.
            intent.putExtra("model",mAdxModel);
            mRemoteViews.setOnClickPendingIntent(R.id.option, PendingIntent.getBroadcast(XHApplication.in(), getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Log.e("AdxAdTools", "show: " + status + "  statusChanged: " + isShow + "  id: " + getId());
        // Posting under the same id replaces the previous notification with a freshly built one.
        getManager().notify(getId(), builder.build());
    }
}
