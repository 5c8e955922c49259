/*
 * Shows a dialog built from a layout holding an icon and a message. setMessage and setIcon each
 * force their view visible, so the caller decides which parts appear by which setters it calls,
 * before or after show().
 */
package com.xh.windowview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.tool.WvGetResource;

/**
 * 只有 图标+文字 的提示框
 */
public class XhHintDialog {

    private Context mCon;
    private Dialog dialog;
    private Window window;

    public XhHintDialog(Context con) {
        mCon = con;
        dialog = new Dialog(mCon, WvGetResource.getIdByName(mCon, "style", "dialog"));
        dialog.setContentView(WvGetResource.getIdByName(mCon, "layout", "xh_hint_dialog"));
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

    public XhHintDialog setMessage(String message){
        // There is no empty check here, unlike the VersionDialog setters: null or empty text still
        // makes the view visible.
        TextView textView = window.findViewById(WvGetResource.getIdByName(mCon, "id", "dialog_hint_message"));
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        return this;
    }

    public XhHintDialog setIcon(){
        ImageView icon = window.findViewById(WvGetResource.getIdByName(mCon, "id", "dialog_hint_icon"));
        icon.setVisibility(View.VISIBLE);
        return this;
    }

}
