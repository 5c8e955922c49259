// Stand-in for the Tencent GDT ad SDK (com.qq.e): video play options of an ad.
package com.qq.e.ads.cfg;

public class VideoOption {
    public boolean autoPlayMuted = true;
    public int autoPlayPolicy = AutoPlayPolicy.WIFI;

    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static class Builder {
        private final VideoOption o = new VideoOption();

        public Builder setAutoPlayMuted(boolean v) { o.autoPlayMuted = v; return this; }

        public Builder setAutoPlayPolicy(int v) { o.autoPlayPolicy = v; return this; }

        public VideoOption build() { return o; }
    }
}
