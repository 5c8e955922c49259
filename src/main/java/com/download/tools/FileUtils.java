/*
 * Static helpers for the download module. They start the APK installer from a File or a Uri, and
 * they pass shared-preference reads and writes through to UtilFile.
 */
package com.download.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.garretix.download.R;

import java.io.File;

import xh.basic.tool.UtilFile;

public class FileUtils {

    /** 调起系统安装，7.0 起经 FileProvider 给出 content uri */
    public static void install(Context context, File apk) {
        // The authority comes from the download_provider_authorities string and must match a
        // FileProvider declared in the manifest. getUriForFile throws IllegalArgumentException for
        // a file outside that provider's configured paths.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getString(R.string.download_provider_authorities), apk)
                : Uri.fromFile(apk);
        install(context, uri);
    }

    public static void install(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows a non-activity context to start the installer, and the read grant lets
        // the installer open a content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** 没有时为 "" */
    public static Object loadShared(Context context, String name, String key) {
        return UtilFile.loadShared(context, name, key);
    }

    public static void saveShared(Context context, String name, String key, String value) {
        UtilFile.saveShared(context, name, key, value);
    }
}
