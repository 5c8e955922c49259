/*
 * Wraps a loading Dialog built from a layout. show(), cancel() and setCancelable pass straight
 * through to it, and setTitle is the only content setter.
 */
package com.xh.windowview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xh.tool.WvGetResource;

/**
 * 加载等待框
 */
public class XhLoadingDialog {

    private Context mCon;
    private Dialog dialog;
    private Window window;

    public XhLoadingDialog(Context con) {
        mCon = con;
        dialog = new Dialog(mCon, WvGetResource.getIdByName(mCon, "style", "dialog"));
        dialog.setContentView(WvGetResource.getIdByName(mCon, "layout", "xh_loading_dialog"));
        window = dialog.getWindow();
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }

    public void setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
    }

    public XhLoadingDialog setTitle(String title){
        // Visibility is forced on along with the text, with no empty check, so setTitle("") still
        // shows an empty title view.
        TextView titleView = window.findViewById(WvGetResource.getIdByName(mCon, "id", "dialog_title"));
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

}
