// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): the init config, kept as given.
package com.bytedance.msdk.api;

import com.bytedance.sdk.openadsdk.TTCustomController;

public class TTAdConfig {
    public String appId, appName;
    public boolean usePangleTextureView, allowPangleShowNotify, openDebugLog;
    public int[] pangleDirectDownloadNetworkType;
    public TTCustomController customController;

    public static class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String v) { c.appId = v; return this; }

        public Builder appName(String v) { c.appName = v; return this; }

        public Builder usePangleTextureView(boolean v) { c.usePangleTextureView = v; return this; }

        public Builder allowPangleShowNotify(boolean v) { c.allowPangleShowNotify = v; return this; }

        public Builder setPangleDirectDownloadNetworkType(int... v) { c.pangleDirectDownloadNetworkType = v; return this; }

        public Builder openDebugLog(boolean v) { c.openDebugLog = v; return this; }

        public Builder customController(TTCustomController v) { c.customController = v; return this; }

        public TTAdConfig build() { return c; }
    }
}
