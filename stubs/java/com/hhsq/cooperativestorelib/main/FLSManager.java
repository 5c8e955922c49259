// Stand-in for the FLS partner-store SDK (com.hhsq.cooperativestorelib): init remembers its hooks; a launch is recorded, no store is reached.
package com.hhsq.cooperativestorelib.main;

import android.app.Activity;
import android.app.Application;

import com.hhsq.cooperativestorelib.main.interfaces.IImageLoader;
import com.hhsq.cooperativestorelib.main.interfaces.IShareManager;

public class FLSManager {
    private static final FLSManager instance = new FLSManager();
    public IImageLoader imageLoader;
    public IShareManager shareManager;
    public String appKey, appSecret;
    /** The arguments of the last launchFLS call, after the activity. */
    public String[] launched;

    public static FLSManager getInstance() {
        return instance;
    }

    public void initWith(Application app, IImageLoader loader, IShareManager share, String key, String secret) {
        imageLoader = loader;
        shareManager = share;
        appKey = key;
        appSecret = secret;
    }

    public void launchFLS(Activity activity, String a, String b, String c, String d, String deviceIdentify, String f, String g) {
        launched = new String[]{a, b, c, d, deviceIdentify, f, g};
    }
}
