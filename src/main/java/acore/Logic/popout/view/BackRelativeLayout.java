/*
 * Passes every back-key event to an optional listener and then lets normal dispatch continue.
 */
package acore.Logic.popout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class BackRelativeLayout extends RelativeLayout {

    public interface OnBackListener {
        void onBack(View v);
    }

    /**
     * While null, back events are dispatched without notification.
     */
    private OnBackListener mOnBackListener;

    public BackRelativeLayout(Context context) {
        super(context);
    }

    public BackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // No action filter is applied, so one press fires the listener for both its down and its
        // up event.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            //返回按钮
            if(mOnBackListener!=null){
                mOnBackListener.onBack(this);
            }
        }
        // Always delegates to super, so the listener cannot consume the event and children still
        // receive it.
        return super.dispatchKeyEvent(event);
    }

    public void setOnBackListener(OnBackListener listener){
        mOnBackListener = listener;
    }
}
