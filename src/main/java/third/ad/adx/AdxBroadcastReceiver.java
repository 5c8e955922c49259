/*
 * Dispatches each broadcast to the single AdxAdTools instance by its action, so the notification
 * button, app installs and cleared notifications each reach their own handler.
 */
package third.ad.adx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ADX 下载通知栏的广播：按钮点击、通知被清除，以及 apk 安装完成，交给 AdxAdTools 处理
 */
public class AdxBroadcastReceiver extends BroadcastReceiver {
    /** NotificationItem 给通知栏按钮设的 action */
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.garretix.action.DOWNLOAD_COMPLETE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant side means a null action matches neither branch and lands in
        // the delete handler.
        if (ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            AdxAdTools.getInstance().handleNotificationClick(context, intent);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            AdxAdTools.getInstance().handleApkInstalled(intent);
        } else {
            // 通知的 deleteIntent 不带 action
            AdxAdTools.getInstance().handleNotificationDelete(intent);
        }
    }
}
