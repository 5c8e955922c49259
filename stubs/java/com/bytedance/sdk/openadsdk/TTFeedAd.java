// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a loaded feed ad (never handed out: no ad is found).
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
}
