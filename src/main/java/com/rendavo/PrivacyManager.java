/*
 * Builds and shows a full-screen consent dialog that lists data-collection terms, links the two
 * agreement phrases to caller callbacks, and records acceptance in shared preferences. Callers set
 * listeners and an optional color, then call showPrivacyDialog; the static checkShowEnable reads
 * the stored flag so the caller can skip the dialog once it has been accepted. Declining can be
 * followed by showDefaultNegativeDialog, whose button reopens the consent dialog. Accepting, or a
 * failed show, ends in destroyManager, which clears every listener and the context, so that
 * instance must not show a dialog again.
 */
package com.rendavo;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyManager {
    /**
     * savePositiveData and checkShowEnable both use this key and file name, so they must match for
     * the accepted flag to be read back.
     */
    private static final String KEY_HIDE = "hide";
    private static final String FILE_NAME = "privacyConf";

    private Context mContext;
    /**
     * Hex color string parsed with Color.parseColor when the accept button is built and each time
     * a link span is drawn; a string it cannot parse throws IllegalArgumentException at those
     * points.
     */
    private String color = "#fa273b";

    private PrivacyTextClickListener mPrivacyTextClickListener;
    private UserTextClickListener mUserTextClickListener;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    private OnCantShowCallback mOnCantShowCallback;

    public PrivacyManager(Context context) {
        mContext = context;
    }

    public void setPrivacyTextClickListener(PrivacyTextClickListener privacyTextClickListener) {
        mPrivacyTextClickListener = privacyTextClickListener;
    }

    public void setUserTextClickListener(UserTextClickListener userTextClickListener) {
        mUserTextClickListener = userTextClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        mOnNegativeClickListener = onNegativeClickListener;
    }

    public void setOnCantShowCallback(OnCantShowCallback onCantShowCallback) {
        mOnCantShowCallback = onCantShowCallback;
    }

    /**
     * The button background reads this only while showPrivacyDialog runs, but the link spans read
     * the field at each redraw, so a later change also recolors the links.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void showPrivacyDialog() {
        String appName = mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo()).toString();

        // requestFeature must come before setContentView, which Android enforces; the match-parent
        // size and transparent background let the layout draw its own panel over the full window.
        final Dialog dialog = new Dialog(mContext, R.style.NoFullScreenDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.privacy_dialog_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With cancel disabled, the back key and outside taps do nothing; the two buttons are the
        // only way out.
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.title);
        title.setText("温馨提示");

        TextView msg1 = dialog.findViewById(R.id.msg1);
        msg1.setText(String.format("感谢您使用“%s”！当您开始使用本软件时，我们可能会对您的部分个人信息进行收集、使用和共享。请您仔细阅读《用户协议》和《隐私政策》并确定了解我们对您个人信息的处理规则，包括：", appName, appName));

        LinearLayout msg2_ll = dialog.findViewById(R.id.msg2_ll);
        final String[] content = {
                "在您使用%s服务时，我们会申请访问您的电话权限，收集您的号码、IMEI、MAC地址等设备标示及操作日志，用于标示您为%s的用户及进行安全风控；",
                "为了您使用反馈功能，我们会申请访问您设备上的照片、文件和媒体内容权限，收集您的相册或内存卡信息；",
                "设备标示、相册/内卡等权限信息我们均不会默认或强制开启收集；",
                "我们将加密存储我们所收集的信息，保障您的信息安全，您可以随时查看、更正、删除您的个人信息。",
                "其中部分第三方SDK收集APP列表、IMEI、MAC地址，用于广告投放合作、反作弊。第三方SDK包括但不限于：穿山甲，快手广告，广点通。"
        };
        for (String s : content) {
            // Inflating against msg2_ll with attachToRoot false resolves the row's layout params
            // from the parent, while the row is attached explicitly by addView below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_content, msg2_ll, false);
            TextView msg2_text = view.findViewById(R.id.text);
            // Only entries with a placeholder go through String.format; the first one has two
            // placeholders, both filled with the app name, and the rest are set verbatim.
            if (s.contains("%s")) {
                msg2_text.setText(String.format(s, appName, appName));
            } else {
                msg2_text.setText(s);
            }
            msg2_ll.addView(view);
        }

        TextView msg3 = dialog.findViewById(R.id.msg3);
        String msg3_string = String.format("如果您同意%s和%s请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。",
                "《用户协议》", "《隐私政策》");
        // The span end is start plus 6 because each bracketed phrase is six characters: the
        // opening mark, four characters, the closing mark. If the phrase text changes length, this
        // 6 must change with it.
        int indexUser = msg3_string.indexOf("《用户协议》");
        SpannableStringBuilder userSpan = new SpannableStringBuilder(msg3_string);
        userSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mUserTextClickListener != null) {
                    mUserTextClickListener.onUserTextClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(color));
                ds.setUnderlineText(true);
            }
        }, indexUser, indexUser + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexPrivacy = msg3_string.indexOf("《隐私政策》");
        userSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPrivacyTextClickListener != null) {
                    mPrivacyTextClickListener.onPrivacyTextClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(color));
                ds.setUnderlineText(true);
            }
        }, indexPrivacy, indexPrivacy + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg3.setText(userSpan);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        msg3.setMovementMethod(LinkMovementMethod.getInstance());

        TextView negative_btn = dialog.findViewById(R.id.negative_btn);
        // One listener serves both buttons and dispatches on view id. Declining only cancels and
        // calls back, leaving the manager intact so another dialog can be shown. Accepting saves
        // the flag before the callback, so checkShowEnable already returns false inside it, and
        // destroyManager runs after the callback.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.negative_btn) {
                    dialog.cancel();
                    if (mOnNegativeClickListener != null) {
                        mOnNegativeClickListener.onNegativeClick();
                    }
                } else if (id == R.id.positive_btn) {
                    dialog.cancel();
                    savePositiveData();
                    if (mOnPositiveClickListener != null) {
                        mOnPositiveClickListener.onPositiveClick();
                    }
                    destroyManager();
                }
            }
        };
        negative_btn.setOnClickListener(onClickListener);

        TextView positive_btn = dialog.findViewById(R.id.positive_btn);
        // The accept button background is built in code from color with 4dp corners, so it follows
        // setColor.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(dp2px(mContext, 4));
        positive_btn.setBackground(drawable);
        positive_btn.setOnClickListener(onClickListener);
        // show throws BadTokenException when the context's window token is not valid, such as an
        // activity that is no longer running; the caller is told through onCantShow and the
        // manager is cleared.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            if (mOnCantShowCallback != null) {
                mOnCantShowCallback.onCantShow();
            }
            destroyManager();
        }
    }

    /**
     * The dialog uses the context passed in, but the button reopens the consent dialog through
     * showPrivacyDialog, which uses mContext, so destroyManager must not have been called yet.
     */
    public void showDefaultNegativeDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.def_negative_dialog_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.title);
        title.setText("温馨提示");

        TextView msg = dialog.findViewById(R.id.msg);
        msg.setText("您需同意并接受《用户协议》和《隐私政策》全部条款后才可使用我们的服务");

        View nextBtn = dialog.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(v -> {
            dialog.cancel();
            showPrivacyDialog();
        });
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            if (mOnCantShowCallback != null) {
                mOnCantShowCallback.onCantShow();
            }
            destroyManager();
        }
    }

    /**
     * Returns true unless the stored value is exactly "2"; a missing file or key, or a null
     * context, yields "" and so true.
     */
    public static boolean checkShowEnable(Context context) {
        return !"2".equals(loadShared(context, FILE_NAME, KEY_HIDE));
    }

    // "2" marks the policy as accepted so the dialog is no longer shown
    private void savePositiveData() {
        saveShared(mContext, FILE_NAME, KEY_HIDE, "2");
    }

    /**
     * Drops every callback and the context so the dialog's listeners hold no references through
     * this manager.
     */
    public void destroyManager() {
        mPrivacyTextClickListener = null;
        mUserTextClickListener = null;
        mOnPositiveClickListener = null;
        mOnNegativeClickListener = null;
        mOnCantShowCallback = null;
        mContext = null;
    }

    /**
     * A null context skips the write without error. commit writes synchronously, so the flag is
     * stored before the positive callback runs.
     */
    private void saveShared(Context context, String fileName, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences p = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A null context or file name returns "", the same value as a missing key.
     */
    private static String loadShared(Context context, String fileName, String key) {
        if (context == null || fileName == null) {
            return "";
        }
        SharedPreferences p = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return p.getString(key, "");
    }

    /**
     * Rounds half away from zero. At density 2.625, 4dp gives 10.5 + 0.5 = 11.0, so 11px; -4dp
     * gives -(10.5 + 0.5) = -11.0, and the cast truncates toward zero to -11.
     */
    private static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp >= 0.0F ? dp * density + 0.5F : -(-dp * density + 0.5F));
    }
}
