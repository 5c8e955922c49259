// Stand-in for the LanRen ad aggregator SDK (com.lantanex): why a load failed.
package com.lantanex.adManager;

public class LoadAdError {
    public final String adId, msg;

    LoadAdError(String adId) {
        this.adId = adId;
        this.msg = "no ad";
    }

    @Override
    public String toString() {
        return "LoadAdError{adId=" + adId + ", msg=" + msg + "}";
    }
}
