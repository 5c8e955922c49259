/*
 * A base listener for GDT native video ads: a subclass keeps the log line for every event it does
 * not override, and calling super in an override keeps it as well.
 */
package third.ad.tools;

import android.util.Log;

import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Logs every video callback and does nothing else. Subclasses override only the events they need.
 */
public class SimpleNativeADMediaListener implements NativeADMediaListener {

    /**
     * An instance field rather than static, so each listener carries its own copy of the same tag.
     */
    private final String TAG = "GDT";

    @Override
    public void onVideoInit() {
        Log.d(TAG, "onVideoInit: ");
    }

    @Override
    public void onVideoLoading() {
        Log.d(TAG, "onVideoLoading: ");
    }

    @Override
    public void onVideoReady() {
        Log.d(TAG, "onVideoReady: ");
    }

    @Override
    public void onVideoLoaded(int duration) {
        // duration is logged exactly as the SDK passes it; no unit conversion happens here.
        Log.d(TAG, "onVideoLoaded: " + duration);
    }

    @Override
    public void onVideoStart() {
        Log.d(TAG, "onVideoStart: ");
    }

    @Override
    public void onVideoPause() {
        Log.d(TAG, "onVideoPause: ");
    }

    @Override
    public void onVideoResume() {
        Log.d(TAG, "onVideoResume: ");
    }

    @Override
    public void onVideoCompleted() {
        Log.d(TAG, "onVideoCompleted: ");
    }

    @Override
    public void onVideoError(AdError error) {
        // A null error logs an empty message instead of throwing.
        Log.d(TAG, "onVideoError: " + (error == null ? "" : error.getErrorMsg()));
    }

    @Override
    public void onVideoStop() {
        Log.d(TAG, "onVideoStop: ");
    }

    @Override
    public void onVideoClicked() {
        Log.d(TAG, "onVideoClicked: ");
    }
}
