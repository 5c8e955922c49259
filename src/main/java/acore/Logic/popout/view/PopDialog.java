/*
 * Builds a dialog from a layout that must contain the ids used by the setters that get called:
 * dialog_title, dialog_message, dialog_cancel and dialog_sure. Each setter fills one view and
 * returns the dialog, so calls can chain before show().
 */
package acore.Logic.popout.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

/**
 * 弹框：标题、文案、取消和确定按钮；按钮点击后关闭弹框再回调
 */
public class PopDialog extends Dialog {

    /** @param layoutId pop_dialog_common 或 pop_dialog_goodcomment */
    public PopDialog(Activity activity, int layoutId) {
        super(activity, com.xh.dialog.R.style.dialog);
        setContentView(layoutId);
    }

    public PopDialog setTitle(String text, String color) {
        setText(R.id.dialog_title, text, color, false);
        return this;
    }

    public PopDialog setMessage(String text, String color) {
        setText(R.id.dialog_message, text, color, false);
        return this;
    }

    public PopDialog setCancelButton(String text, String color, boolean bold, View.OnClickListener listener) {
        setButton(R.id.dialog_cancel, text, color, bold, listener);
        return this;
    }

    public PopDialog setSureButton(String text, String color, boolean bold, View.OnClickListener listener) {
        setButton(R.id.dialog_sure, text, color, bold, listener);
        return this;
    }

    private TextView setText(int id, String text, String color, boolean bold) {
        TextView view = findViewById(id);
        view.setText(text);
        // Empty or null text hides the view, so a setter given "" removes that title, message or
        // button.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The color is a string for Color.parseColor, such as "#FF6600". An unparseable value
        // throws, and an empty value keeps the layout's color.
        if (!TextUtils.isEmpty(color)) view.setTextColor(Color.parseColor(color));
        // Title and message always pass bold false, so they are reset to the default typeface.
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return view;
    }

    private void setButton(int id, String text, String color, boolean bold, final View.OnClickListener listener) {
        setText(id, text, color, bold).setOnClickListener(v -> {
            // cancel() runs before the listener, so the dialog is already closed and any cancel
            // listener has fired before the button's callback.
            cancel();
            if (listener != null) listener.onClick(v);
        });
    }
}
