// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): initialize remembers the config.
package com.bytedance.msdk.api;

import android.content.Context;

public class TTMediationAdSdk {
    private static TTAdConfig config;

    public static void initialize(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }
}
