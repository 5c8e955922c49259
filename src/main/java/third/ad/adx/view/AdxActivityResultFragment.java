/*
 * Fragment that forwards every onActivityResult it receives to a settable ActivityResultProxy,
 * after the superclass call. Code holding this fragment can then receive results of activities
 * started through it. Results that arrive while no proxy is set are dropped. REQUEST_CODE is a
 * static, non-final value shared by all users of the class.
 */
package third.ad.adx.view;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class AdxActivityResultFragment extends Fragment {
    public static final String TAG = AdxActivityResultFragment.class.getSimpleName();
    public static int REQUEST_CODE = 1001;
    public interface ActivityResultProxy {
        void onProxyResult(int requestCode, int resultCode, Intent data);
    }

    private ActivityResultProxy mActivityResultProxy;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityResultProxy != null) {
            mActivityResultProxy.onProxyResult(requestCode, resultCode, data);
        }
    }

    public void setActivityResultProxy(ActivityResultProxy proxy) {
        this.mActivityResultProxy = proxy;
    }
}
