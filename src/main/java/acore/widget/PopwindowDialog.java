/*
 * Shows a full-screen confirmation dialog by adding an inflated layout directly to a window
 * manager. The constructor chooses the manager and window parameters once. The setters fill the
 * title, message and two button labels on that one inflated view, and each returns the instance so
 * calls can be chained before show. cancel removes the view and clears the manager reference,
 * which ends that instance's use.
 */
package acore.widget;

import acore.tools.Tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

/**
 * 屏幕弹窗
 */
public class PopwindowDialog {

    /**
     * Assigned in init and set to null by cancel, so a null value means the dialog was already
     * cancelled.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private Context mContext;
    private View parentView;

    public PopwindowDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // On 7.1 and later an activity context supplies the manager, so the window is tied to that
        // activity; otherwise the manager comes from the application context.
        boolean useActivityWindow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && mContext instanceof Activity;
        mWindowManager = (WindowManager) (useActivityWindow ? mContext : mContext.getApplicationContext()).getSystemService(Context.WINDOW_SERVICE);
        // With no parent given, the root's own layout params are dropped, and the window
        // parameters below size the view instead.
        parentView = LayoutInflater.from(mContext).inflate(R.layout.xh_new_dialog, null);
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
        );
        // Full-screen window centred on screen: an application window over the activity, or a
        // toast-type window layered above the app's own windows.
        mLayoutParams.type = useActivityWindow ? WindowManager.LayoutParams.TYPE_APPLICATION : WindowManager.LayoutParams.TYPE_TOAST;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Plain assignment, so this is the only flag on the window.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mLayoutParams.gravity = Gravity.CENTER;
    }

    public void show() {
        // Adds the view built in init. Setters called after this still change the visible text
        // because they act on the same view.
        mWindowManager.addView(parentView, mLayoutParams);
        Tools.showLog("show Popwindow");
    }

    public void cancel() {
        // Because the manager is cleared after removal, a repeated cancel skips removeView.
        if (null != mWindowManager) {
            if (null != parentView)
                mWindowManager.removeView(parentView);
            mWindowManager = null;
        }
    }

    public PopwindowDialog setTitle(String title) {
        TextView text = (TextView) parentView.findViewById(com.xh.dialog.R.id.dialog_title);
        text.setText(title);
        // An empty or null title keeps the visibility from the layout, and a title shown earlier
        // is never hidden again.
        if (!TextUtils.isEmpty(title)) {
            text.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public PopwindowDialog setMessage(String message) {
        TextView text = (TextView) parentView.findViewById(com.xh.dialog.R.id.dialog_message);
        text.setText(message);
        if (!TextUtils.isEmpty(message)) {
            text.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public PopwindowDialog setCanselButton(String negativeButtonText, View.OnClickListener onClickListener) {
        TextView text = (TextView) parentView.findViewById(com.xh.dialog.R.id.dialog_cancel);
        text.setText(negativeButtonText);
        // A click runs only the given listener and does not remove the window; the listener has to
        // call cancel to dismiss it.
        text.setOnClickListener(onClickListener);
        return this;
    }

    public PopwindowDialog setSureButton(String positiveButtonText, View.OnClickListener onClickListener) {
        TextView text = (TextView) parentView.findViewById(com.xh.dialog.R.id.dialog_sure);
        text.setText(positiveButtonText);
        text.setOnClickListener(onClickListener);
        return this;
    }
}
