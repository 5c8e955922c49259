/*
 * Turns a '#'-prefixed hex colour string into an Android colour int, falling back to a default
 * when the text is empty, lacks '#', has the wrong digit count or fails to parse.
 */
package acore.tools;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

public class ColorUtil {
    final static String TAG = "ColorUtil";

    public static int parseColor(String color) {
        // A 0 fallback means fully transparent black.
        return parseColor(color, 0);
    }

    public static int parseColor(String color, int defaultColor) {
        if (!TextUtils.isEmpty(color)) {
            if (color.startsWith("#")) {
                String colorValue = color.substring(1);
                // Four digits carry alpha first, so '#8f00' becomes '#88ff0000', a
                // half-transparent red.
                if (colorValue.length() == 3 || colorValue.length() == 4) {
                    // Expand shorthand form, e.g. "#abc" -> "#aabbcc"
                    String valid = "#";
                    for (int i = 0; i < colorValue.length(); i++) {
                        char singleColor = colorValue.charAt(i);
                        valid += singleColor;
                        valid += singleColor;
                    }
                    Log.i(TAG, "parseColor: " + valid);
                    try {
                        defaultColor = Color.parseColor(valid);
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "parseColor: " + valid, e);
                    }
                } else if (colorValue.length() == 6 || colorValue.length() == 8) {
                    // Non-hex characters make Color.parseColor throw; the default is then kept.
                    try {
                        defaultColor = Color.parseColor(color);
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "parseColor: " + color, e);
                    }
                }
            }
        }
        // The caller's default comes back untouched for lengths other than 3, 4, 6 or 8, or for a
        // colour that failed to parse.
        return defaultColor;
    }
}
