/*
 * Adds no behavior; it only forwards the context to XhNewDialog.
 */
package com.xh.windowview;

import acore.widget.XhNewDialog;

import android.content.Context;

/**
 * 标题、内容、取消和确定按钮的对话框；与XhNewDialog是同一个（同一布局xh_new_dialog），
 * 按钮点击不自动关闭，回调里自己cancel。
 */
public class XhDialog extends XhNewDialog {

    public XhDialog(Context context) {
        super(context);
    }
}
