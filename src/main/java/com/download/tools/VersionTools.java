/*
 * Version helpers for self-update. One turns a version name into a number so versions can be
 * compared. The other asks whether to install an already-downloaded APK and reports the user's
 * choice to a listener.
 */
package com.download.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.download.down.VersionUpload;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;

import java.io.File;

public class VersionTools {

    /** "x.y.z" 按每段两位数合成一个数，如 "1.2.3" 为 10203；不是数字的段算 0 */
    public static int verNameToNumber(String versionName) {
        int number = 0;
        String[] parts = versionName == null ? new String[0] : versionName.split("\\.");
        for (int i = 0; i < 3; i++) {
            int part = 0;
            try {
                part = i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
            } catch (NumberFormatException e) {
            }
            number = number * 100 + part;
        }
        return number;
    }

    /** 新版已下好：询问是否现在安装 */
    public static void silentInstallNow(final Context context, final File apk, final VersionUpload.VersionUpdateSilentListener listener) {
        final DialogManager manager = new DialogManager(context);
        manager.setOnCancelListener(dialog -> {
            if (listener != null) listener.onCancel();
        });
        manager.createDialog(new ViewManager(manager).setView(new TitleMessageView(context).setText("新版本已下载完成，是否现在安装？"))
                .setView(new HButtonView(context).setNegativeText("以后再说", v -> manager.cancel()).setPositiveText("立即安装", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onSureClick();
                        manager.cancel();
                        FileUtils.install(context, apk);
                    }
                })));
        // The dialog is shown, and onShow reported, only for an Activity that isn't finishing.
        // With any other context nothing appears and no listener method is called.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            manager.show();
            if (listener != null) listener.onShow();
        }
    }
}
