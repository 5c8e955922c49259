// Stand-in for the LanRen ad aggregator SDK (com.lantanex): the size and count of an express request.
package com.lantanex.adManager;

public class LrAdParam {
    public int width, height, count;

    public static class Builder {
        private final LrAdParam p = new LrAdParam();

        public Builder setWidth(int v) { p.width = v; return this; }

        public Builder setHeight(int v) { p.height = v; return this; }

        public Builder setCount(int v) { p.count = v; return this; }

        public LrAdParam build() { return p; }
    }
}
