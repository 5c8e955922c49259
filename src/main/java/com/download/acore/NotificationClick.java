/*
 * Reads the uri and isDownOk extras, starts the installer only when isDownOk is true and the uri
 * is present, and finishes in every case so no screen remains.
 */
package com.download.acore;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.download.tools.FileUtils;

/**
 * 下载通知的点击：下载完成时安装，否则什么也不做
 */
public class NotificationClick extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (getIntent().getBooleanExtra("isDownOk", false) && uri != null) {
            FileUtils.install(this, uri);
        }
        finish();
    }
}
