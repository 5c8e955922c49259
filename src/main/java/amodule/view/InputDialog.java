/*
 * Full-screen text input dialog. The constructor sets the layout, onCreate stretches the window,
 * installs two input filters and wires the buttons, and show opens the soft keyboard on the field.
 * Typed or pasted text passes first through a filter that drops surrogate pairs and most control
 * characters, then through one that keeps only letters, marks and digits by Unicode category.
 * Cancel runs the cancel callback and closes the dialog. Confirm hands the text to an optional
 * check callback and, if it passes, to the sure callback, leaving closing to the caller.
 */
package amodule.view;

import acore.tools.Tools;
import acore.tools.ToolsDevice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.galvidor.shipudaquan.R;

/**
 * 输入弹框
 */
public class InputDialog extends AppCompatDialog implements View.OnClickListener {

    private EditText mEditText;
    private View contentView;

    private OnSureCallback mOnSureCallback;
    private OnCancelCallback mOnCancelCallback;
    private OnCheckResultCallback mOnCheckResultCallback;

    public InputDialog(Context context) {
        super(context, R.style.CommonDialog);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_layout, null);
        contentView.setLayoutParams(params);
        // Setting the content here, and not in onCreate, is what lets onCreate find the child
        // views.
        setContentView(contentView, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        mEditText = (EditText) findViewById(R.id.input);
        // Filters run in array order, so the category filter only sees text the emoji filter has
        // already trimmed.
        InputFilter[] filters = new InputFilter[]{getInputFilterProhibitEmoji(), getInputFilterProhibitSP()};
        mEditText.setFilters(filters);
        // The click listener makes the inner panel take taps itself. Only taps outside it reach
        // the root's listener below, which closes the dialog; onClick has no branch for this id.
        findViewById(R.id.content_layout).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ToolsDevice.keyboardControl(false, getContext(), mEditText);
            }
        });
        setCancelable(true);
        contentView.setOnClickListener(view -> {
            ToolsDevice.keyboardControl(false, getContext(), mEditText);
            cancel();
        });
    }


    public InputFilter getInputFilterProhibitEmoji() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!getIsEmoji(codePoint)) {
                        buffer.append(codePoint);
                    } else {
                        // Skipping also passes over the next char, so both halves of a surrogate
                        // pair are dropped together.
                        i++;
                    }

                }
                if (source instanceof Spanned) { //如果输入的是富文本，需要保留原有的span
                    // When nothing was removed, spans from the source range are copied onto the
                    // filtered text starting at offset 0.
                    if (buffer.length() == end - start) {
                        SpannableString spanStr = new SpannableString(buffer);
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, spanStr, 0);
                        return spanStr;
                    }
                }
                return buffer;
            }
        };
    }

    public InputFilter getInputFilterProhibitSP() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                // A rejected high surrogate also drops the low surrogate after it.
                for (int i = start; i < end; i++) {
                    char spChar = source.charAt(i);
                    if (!getIsSp(spChar)) {
                        buffer.append(spChar);
                    } else if (Character.isHighSurrogate(spChar) && i + 1 < end && Character.isLowSurrogate(source.charAt(i + 1))) {
                        i++;
                    }
                }
                if (source instanceof Spanned && buffer.length() == end - start) { //如果输入的是富文本，需要保留原有的span
                    SpannableString spanStr = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, spanStr, 0);
                    return spanStr;
                }
                return buffer;
            }
        };
    }

    public boolean getIsSp(char spChar) {
        // Character types above 10 cover other numbers, separators, controls, format, private-use,
        // surrogate, punctuation and symbol chars. Unassigned chars, letters, marks, digits and
        // letter numbers pass. E.g. 'a' and '5' are kept, while a space (12) or a comma (24) is
        // dropped.
        return Character.getType(spChar) > 10;

    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on first display, so mEditText is set before the keyboard is
        // requested.
        Tools.keyboardShow(getContext(), mEditText);
    }

    public InputDialog setOnSureCallback(OnSureCallback onSureCallback) {
        mOnSureCallback = onSureCallback;
        return this;
    }

    public InputDialog setOnCancelCallback(OnCancelCallback onCancelCallback) {
        mOnCancelCallback = onCancelCallback;
        return this;
    }

    public InputDialog setOnCheckResultCallback(OnCheckResultCallback onCheckResultCallback) {
        mOnCheckResultCallback = onCheckResultCallback;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cancel) {
            ToolsDevice.keyboardControl(false, getContext(), mEditText);
            if (mOnCancelCallback != null) {
                mOnCancelCallback.onCancel();
            }
            // cancel() also fires the cancel listener set in onCreate, which hides the keyboard
            // again.
            cancel();
        } else if (id == R.id.sure) {
            ToolsDevice.keyboardControl(false, getContext(), mEditText);
            String result = mEditText.getText().toString();
            // Without a check callback any text passes. The dialog stays open either way.
            if (mOnCheckResultCallback == null || mOnCheckResultCallback.onCheckResult(result)) {
                if (mOnSureCallback != null) {
                    mOnSureCallback.onSure(result);
                }
            }
        }
    }

    public boolean getIsEmoji(char p1) {
        // Returns true for chars outside the listed allowed ranges. These are controls below 0x20
        // other than tab, line feed and carriage return, surrogate halves 0xD800-0xDFFF, and
        // 0xFFFE-0xFFFF.
        return !(p1 == 0x0 || p1 == 0x9 || p1 == 0xA || p1 == 0xD || (p1 >= 0x20 && p1 <= 0xD7FF) || (p1 >= 0xE000 && p1 <= 0xFFFD) || (p1 >= 0x10000 && p1 <= 0x10FFFF));
    }

    public interface OnSureCallback {
        void onSure(String inputContent);
    }

    public interface OnCancelCallback {
        void onCancel();
    }

    public interface OnCheckResultCallback {
        boolean onCheckResult(String inputContent);
    }

    public InputDialog setEditHint () {
        return this;
    }

}
