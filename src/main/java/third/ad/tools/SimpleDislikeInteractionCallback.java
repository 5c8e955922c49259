/*
 * No-op TTAdDislike.DislikeInteractionCallback, so callers can pass it as is or override only the
 * dislike events they need.
 */
package third.ad.tools;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class SimpleDislikeInteractionCallback implements TTAdDislike.DislikeInteractionCallback {

    @Override
    public void onShow() {

    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {

    }

    @Override
    public void onCancel() {

    }
}
