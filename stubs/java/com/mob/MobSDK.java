// Stand-in for Mob's core SDK (com.mob): remembers the context and the privacy-policy answer for ShareSDK and SMSSDK.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    public static boolean policyGranted;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The SDK's callback reports the upload of the answer; no caller passes one. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
