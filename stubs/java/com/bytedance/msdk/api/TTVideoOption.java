// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): video play options of a request.
package com.bytedance.msdk.api;

public class TTVideoOption {
    public boolean muted = true;

    public static class Builder {
        private final TTVideoOption o = new TTVideoOption();

        public Builder setMuted(boolean v) { o.muted = v; return this; }

        public TTVideoOption build() { return o; }
    }
}
