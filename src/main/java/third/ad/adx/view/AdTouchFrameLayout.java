/*
 * FrameLayout that lets an attached AdTouchProxy observe every touch event dispatched to it,
 * passing itself as the root view, before normal dispatch to children continues. A proxy is
 * attached through bindTouchProxy from AdTouchViewParent. With no proxy bound, the layout behaves
 * like a plain FrameLayout.
 */
package third.ad.adx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class AdTouchFrameLayout extends FrameLayout implements AdTouchViewParent{
    private static final String TAG = "TouchAdContainer";
    private AdTouchProxy mTouchProxy;

    public AdTouchFrameLayout(Context context) {
        super(context);
    }

    public AdTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mTouchProxy != null) {
            mTouchProxy.dispatchTouchEvent(this, ev);
        }
        // The proxy only observes: the return value still comes from the standard child dispatch,
        // whatever the proxy does.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void bindTouchProxy(AdTouchProxy proxy) {
        this.mTouchProxy = proxy;
    }
}
