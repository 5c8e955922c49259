/*
 * Adapter for TTNativeExpressAd.AdInteractionListener that only logs each event name at debug
 * level under an empty tag. Callers can subclass it and override only the events they handle.
 */
package third.ad.tools;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class SimpleAdInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    private final String TAG = "";

    @Override
    public void onAdDismiss() {
        Log.d(TAG, "onAdDismiss: ");
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.d(TAG, "onAdClicked: ");
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.d(TAG, "onAdShow: ");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // Only the event name is logged; the failure message and code are dropped.
        Log.d(TAG, "onRenderFail: ");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.d(TAG, "onRenderSuccess: ");
    }
}
