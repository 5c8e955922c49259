/*
 * Callback contract for observing touches: the container passes itself as rootView along with each
 * MotionEvent.
 */
package third.ad.adx.view;

import android.view.MotionEvent;
import android.view.View;

public interface AdTouchProxy {
    void dispatchTouchEvent(View rootView, MotionEvent ev);
}
