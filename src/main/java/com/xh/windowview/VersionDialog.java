/*
 * Builds a version-update dialog from a layout and fills it through chained setters: an optional
 * hint and title, an update message shown either as one block or as one row per line, a confirm
 * button and a close icon. Every setter resolves its view id by name through WvGetResource at call
 * time, so calls may come before or after show(). setStyle applies a preset by routing through
 * setHintColor and setSureButtonBG.
 */
package com.xh.windowview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.tool.WvGetResource;

/**
 * VersionDialog
 */
public class VersionDialog {

    public static final String STYLE_FUNNY = "funny";
    public static final String STYLE_CAIPU = "caipu";

    private Context mCon;
    private Dialog dialog;
    private Window window;

    public VersionDialog(Context con) {
        mCon = con;
        dialog = new Dialog(mCon, WvGetResource.getIdByName(mCon, "style", "dialog"));
        dialog.setContentView(WvGetResource.getIdByName(mCon, "layout", "vs_dialog"));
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

    /**
     * Only STYLE_FUNNY changes anything. STYLE_CAIPU, null or any other value leaves the dialog as
     * its layout defines it.
     */
    public void setStyle(String style){
        if(STYLE_FUNNY.equals(style)){
            setHintColor("#FEB913");
            setSureButtonBG(WvGetResource.getIdByName(mCon, "drawable", "round_feb913"));
        }
    }

    /**
     * 小提示
     * @param hint 小提示内容
     * @return this
     */
    public VersionDialog setHint(String hint){
        // Null or empty input returns without touching the view, so the layout's own text stays.
        if(!TextUtils.isEmpty(hint)){
            ((TextView)window.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_dialog_hint"))).setText(hint);
        }
        return this;
    }

    /**
     * 小提示颜色
     * @param color #ffffff
     * @return this
     */
    public VersionDialog setHintColor(String color){
        if(!TextUtils.isEmpty(color)){
            ((TextView)window.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_dialog_hint"))).setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 标题
     * @param title 标题内容
     * @return this
     */
    public VersionDialog setTitle(String title){
        if(!TextUtils.isEmpty(title)){
            TextView title1 = window.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_title"));
            title1.setVisibility(View.VISIBLE);
            title1.setText(title);
        }
        return this;
    }

    /**
     * 更新内容
     * @param message 更新内容
     * @param isMustUp 是否强制更新
     * @return this
     */
    public VersionDialog setMessage(String message, boolean isMustUp){
        if(TextUtils.isEmpty(message)){
            return this;
        }

        // A forced update puts the whole message, line breaks included, into one text view.
        // Otherwise each line gets its own inflated row.
        if(isMustUp){
            TextView mustUpMessage = window.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_must_up_message"));
            mustUpMessage.setVisibility(View.VISIBLE);
            mustUpMessage.setText(message);
        }else{
            // The regex matches a newline character, so "a\nb" gives two rows. split drops
            // trailing empty strings, so "a\n" gives one row, while "a\n\nb" gives three rows with
            // an empty middle one.
            String[] messages = message.split("\\n");
            LayoutInflater mInflater = LayoutInflater.from(mCon);
            LinearLayout llContent = window.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_ll_content"));
            // Clearing first makes a repeated call replace the rows rather than append to them.
            // The forced-update branch leaves any rows already added here in place.
            llContent.removeAllViews();
            for(String content:messages){
                View view = mInflater.inflate(WvGetResource.getIdByName(mCon, "layout", "vs_dialog_item_content"),null);
                ((TextView)view.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_item_content"))).setText(content);
                llContent.addView(view);
            }

        }
        return this;
    }

    /**
     * update
     * @param string 按钮文字
     * @param listener 按钮点击
     * @return this
     */
    public VersionDialog setSureButton(String string, View.OnClickListener listener){
        TextView sureButton = window.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_true_button"));
        sureButton.setText(string);
        sureButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 按鈕背景
     * @param res 背景资源id, 大于0时才设置
     * @return this
     */
    public VersionDialog setSureButtonBG(int res){
        // Values of zero or less are skipped, so a by-name lookup that yields 0 leaves the
        // existing background as it is.
        if(res>0){
            window.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_true_button")).setBackgroundResource(res);
        }
        return this;
    }

    /**
     *
     * @param string 未使用, 关闭按钮为图标
     * @param listener 按钮点击
     * @return this
     */
    public VersionDialog setCanselButton(String string, View.OnClickListener listener){
        // The string is ignored and only the listener is attached to the close view. The
        // constructor sets no listener there, so the close view does nothing until this is called.
        window.findViewById(WvGetResource.getIdByName(mCon, "id", "vs_close_button")).setOnClickListener(listener);
        return this;
    }

}
