// Stand-in for Umeng online config (com.umeng.onlineconfig, discontinued): nothing is fetched; the app's own OnlineConfig serves its parameters.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();
    public boolean debugMode;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void updateOnlineConfig(Context context) {
    }
}
