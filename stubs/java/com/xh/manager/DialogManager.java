// Stand-in for DialogManager of the maker's dialog library (com.xh.manager): a centred card dialog of a ViewManager's views.
package com.xh.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.xh.dialog.R;

public class DialogManager {

    final Context mContext;
    private Dialog mDialog;
    private boolean mCancelable = true;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public DialogManager(Context context) {
        mContext = context;
    }

    /** Kept for the dialog createDialog builds, and applied to one already built. */
    public DialogManager setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) mDialog.setCancelable(cancelable);
        return this;
    }

    public DialogManager setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        if (mDialog != null) mDialog.setOnCancelListener(listener);
        return this;
    }

    /** Builds the dialog (not shown yet) whose content is the views set on the ViewManager, in order. */
    public Dialog createDialog(ViewManager viewManager) {
        mDialog = new Dialog(mContext, R.style.dialog);
        int width = (int) (mContext.getResources().getDisplayMetrics().density * 280);
        mDialog.setContentView(viewManager.mLayout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(mCancelable);
        mDialog.setOnCancelListener(mOnCancelListener);
        return mDialog;
    }

    public void show() {
        if (mDialog != null) mDialog.show();
    }

    /** Closes the dialog and calls the cancel listener. */
    public void cancel() {
        if (mDialog != null) mDialog.cancel();
    }

    /** Closes the dialog without the cancel listener. */
    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }
}
