// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): an ad request, kept as given.
package com.bytedance.msdk.api;

import android.widget.FrameLayout;

public class AdSlot {
    public int imageWidth, imageHeight, adStyleType, adCount = 1;
    public TTVideoOption videoOption;
    public FrameLayout.LayoutParams gdtLogoParams;

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setImageAdSize(int w, int h) { s.imageWidth = w; s.imageHeight = h; return this; }

        public Builder setTTVideoOption(TTVideoOption v) { s.videoOption = v; return this; }

        public Builder setAdStyleType(int v) { s.adStyleType = v; return this; }

        public Builder setAdCount(int v) { s.adCount = v; return this; }

        public Builder setGdtNativeAdLogoParams(FrameLayout.LayoutParams v) { s.gdtLogoParams = v; return this; }

        public AdSlot build() { return s; }
    }
}
