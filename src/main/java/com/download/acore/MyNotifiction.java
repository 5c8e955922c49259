/*
 * Wraps one notification. The constructor registers a low-importance channel on Android 8 and
 * later and prepares a builder that alerts only once. The chained setters edit that builder until
 * show posts it. Each instance's id serves as both the notification id and the PendingIntent
 * request code, so separate instances keep separate notifications and click intents. show can be
 * called again to update the notification, and cancel removes it.
 */
package com.download.acore;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 下载通知栏；name 是通知通道，点击打开 click 指向的页面
 */
public class MyNotifiction {
    /**
     * Shared counter that hands out the ids: the first instance gets 1000, the next 1001, and so
     * on.
     */
    private static int nextId = 1000;

    private final Context mContext;
    private final NotificationManager mManager;
    private final NotificationCompat.Builder mBuilder;
    private final int mId = nextId++;

    public MyNotifiction(Context context, String name, String ticker, Intent click, int smallIcon) {
        mContext = context.getApplicationContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // name serves as the channel id, and ticker serves as the channel's user-visible name.
            mManager.createNotificationChannel(new NotificationChannel(name, ticker, NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps repeated show calls, such as progress updates, from sounding or
        // vibrating again.
        mBuilder = new NotificationCompat.Builder(mContext, name).setTicker(ticker).setSmallIcon(smallIcon).setOnlyAlertOnce(true);
        setClickIntent(click);
    }

    public MyNotifiction setTitle(String title) {
        mBuilder.setContentTitle(title);
        return this;
    }

    public MyNotifiction setContentText(String text) {
        mBuilder.setContentText(text);
        return this;
    }

    public MyNotifiction setIcon(int iconId) {
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), iconId));
        return this;
    }

    public MyNotifiction setSmlIcon(int iconId) {
        mBuilder.setSmallIcon(iconId);
        return this;
    }

    /** 不可清除时常驻通知栏 */
    public MyNotifiction setIsCanClear(boolean canClear) {
        // Ongoing and auto-cancel are always opposite. A clearable notification is dismissed by
        // its tap; a non-clearable one stays pinned.
        mBuilder.setOngoing(!canClear).setAutoCancel(canClear);
        return this;
    }

    public MyNotifiction setProgressBar(int max, int progress, boolean indeterminate) {
        mBuilder.setProgress(max, progress, indeterminate);
        return this;
    }

    public MyNotifiction setClickIntent(Intent intent) {
        // Because the request code is this instance's id, FLAG_UPDATE_CURRENT replaces the extras
        // of this notification's earlier intent without touching other notifications.
        mBuilder.setContentIntent(PendingIntent.getActivity(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return this;
    }

    public void show() {
        // Builds from the builder's current state on every call, so call this after the setters to
        // refresh text or progress.
        mManager.notify(mId, mBuilder.build());
    }

    public void cancel() {
        mManager.cancel(mId);
    }
}
