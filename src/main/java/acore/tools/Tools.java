/*
 * Static helpers for logging, toasts, resource values, number parsing, dates, random picks, screen
 * sizes, the store page, the clipboard, the keyboard and image loading. Each method stands alone,
 * and none keeps state.
 */
package acore.tools;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import acore.Logic.ToastHelper;
import plug.basic.XHConf;

public class Tools {

    public static void showLog(String msg) {
        // Nothing is logged unless XHConf.log_isDebug is set.
        if (XHConf.log_isDebug) Log.d(XHConf.log_tag_default, msg);
    }

    public static void showToast(Context context, String msg) {
        ToastHelper.showToast(context, msg);
    }

    /** px of a dimen resource */
    public static int getDimen(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /** sp of a dimen resource, for TextView.setTextSize */
    public static float getDimenSp(Context context, int id) {
        // The pixel value is divided by scaledDensity. For example, a dimen of 28px at
        // scaledDensity 2 gives 14.
        return context.getResources().getDimension(id) / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static String getColorStr(Context context, int id) {
        // The mask drops alpha. For example, 0xFF3366CC gives "#3366CC".
        return String.format("#%06X", 0xFFFFFF & context.getResources().getColor(id));
    }

    public static int parseIntOfThrow(String value) {
        return parseIntOfThrow(value, 0);
    }

    public static int parseIntOfThrow(String value, int def) {
        try {
            // trim allows surrounding spaces. A null value throws on trim and is caught, so null,
            // "", "abc" and out-of-range text all return def.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLongOfThrow(String value, long def) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isNumeric(String value) {
        // Only digit runs match, so "-1", "1.5" and " 12" are false.
        return !TextUtils.isEmpty(value) && value.matches("\\d+");
    }

    /** Today moved by dayOffset days, in the given pattern. */
    public static String getAssignTime(String pattern, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // A negative offset moves into the past. Calendar carries over month and year ends, so 1
        // March with an offset of -1 gives the last day of February.
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /** count different numbers from 0 to bound - 1 (all of them where count >= bound). */
    public static int[] getRandom(int count, int bound) {
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < bound; i++) all.add(i);
        Collections.shuffle(all);
        // count is clamped to 0..bound. For example, (3, 10) gives 3 distinct values, (12, 5)
        // gives all 5 shuffled, and a negative count gives an empty array.
        int[] result = new int[Math.max(0, Math.min(count, bound))];
        for (int i = 0; i < result.length; i++) result[i] = all.get(i);
        return result;
    }

    public static int getPhoneWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name. The result is 0 when the id is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Opens the app's page in the store to rate it. */
    public static void goPing(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK lets this start from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "没有找到应用市场");
        }
    }

    public static boolean inputToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) return false;
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static void keyboardShow(Context context, EditText editText) {
        ToolsDevice.keyboardControl(true, context, editText);
    }

    public static String map2Json(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static void setImage(Context context, ImageView view, String url) {
        // Nothing is loaded for an empty url, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) Glide.with(context).load(url).into(view);
    }
}
