/*
 * Wraps an Android Dialog whose content is a layout with three text buttons (top, bottom, cancel)
 * inside a container. The constructor builds the dialog and wires a click on the container to
 * cancel(). The chained setters then look up a button in the dialog's window and set its text and
 * listener, or its colour. Every resource id is resolved by name at call time through
 * WvGetResource, so the layout must declare each id listed in the class comment.
 */
package com.xh.windowview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xh.tool.WvGetResource;

/**
 * 底部弹窗, 有三个按钮。
 *<br>
 *     上方,中间,底部,也可理解成上方,下方,取消<br><br>
 *
 * bottom_dialog_top
 * bottom_dialog_bottom
 * bottom_dialog_cancel
 * bottom_dialog_layout
 *
 */
public class BottomDialog {

    private Context mCon;
    private Dialog dialog;
    private Window window;

    public BottomDialog(Context con) {
        mCon = con;
        dialog = new Dialog(mCon, WvGetResource.getIdByName(mCon, "style", "dialog"));
        dialog.setContentView(WvGetResource.getIdByName(mCon, "layout", "xh_bottom_dialog"));
        window = dialog.getWindow();
        // Clicks that land on the container itself, outside the buttons, cancel the dialog. A
        // click on a button goes to that button's own listener instead, so a button that should
        // also close the dialog needs a listener that calls cancel().
        window.findViewById(WvGetResource.getIdByName(mCon, "id", "bottom_dialog_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }

    /**
     * @param string 按钮文字
     * @param listener 按钮点击
     * @return this
     */
    public BottomDialog setTopButton(String string, View.OnClickListener listener){
        // Each setter finds the view again instead of caching it. Setters may run before or after
        // show() because they change the views directly.
        TextView topButton = window.findViewById(WvGetResource.getIdByName(mCon, "id", "bottom_dialog_top"));
        topButton.setText(string);
        topButton.setOnClickListener(listener);
        return this;
    }

    /**
     * @param color 字体颜色
     * @return this
     */
    public BottomDialog setTopButtonColor(String color){
        TextView topButton = window.findViewById(WvGetResource.getIdByName(mCon, "id", "bottom_dialog_top"));
        // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for anything it cannot parse, so a bad colour string fails here
        // rather than at display time.
        topButton.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     *
     * @param string 按钮文字
     * @param listener 按钮点击
     * @return this
     */
    public BottomDialog setBottomButton(String string, View.OnClickListener listener){
        TextView bottomButton = window.findViewById(WvGetResource.getIdByName(mCon, "id", "bottom_dialog_bottom"));
        bottomButton.setText(string);
        bottomButton.setOnClickListener(listener);
        return this;
    }

    /**
     *
     * @param color 字体颜色
     * @return this
     */
    public BottomDialog setBottomButtonColor(String color){
        TextView bottomButton = window.findViewById(WvGetResource.getIdByName(mCon, "id", "bottom_dialog_bottom"));
        bottomButton.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     *
     * @param string 按钮文字
     * @param listener 按钮点击
     * @return this
     */
    public BottomDialog setCanselButton(String string, View.OnClickListener listener){
        TextView cancelButton = window.findViewById(WvGetResource.getIdByName(mCon, "id", "bottom_dialog_cancel"));
        cancelButton.setText(string);
        cancelButton.setOnClickListener(listener);
        return this;
    }

    /**
     *
     * @param color 颜色
     * @return this
     */
    public BottomDialog setCanselButtonColor(String color){
        TextView cancelButton = window.findViewById(WvGetResource.getIdByName(mCon, "id", "bottom_dialog_cancel"));
        cancelButton.setTextColor(Color.parseColor(color));
        return this;
    }
}
