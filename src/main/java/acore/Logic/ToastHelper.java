/*
 * Posts through a main-looper Handler, so callers on worker threads can show toasts, which must be
 * created on the main thread.
 */
package acore.Logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts from any thread. */
public class ToastHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context so the toast does not hold an activity that may
                // finish before the post runs.
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }
}
