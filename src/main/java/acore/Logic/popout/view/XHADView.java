/*
 * Keeps one full-screen ad overlay at a time: getInstance reuses the static view while it belongs
 * to the same activity and builds a new one otherwise. The page sets the image and click handler,
 * then initTimer schedules show on a main-thread Handler. show attaches the view over the
 * activity's content and may schedule hide. initTimer and hide each clear the Handler first, and
 * show does so through hide, so only the latest schedule survives.
 */
package acore.Logic.popout.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 全屏广告：盖在当前页面上的一张图和“关闭”；initTimer 后 waitTime 秒出现，showTime 秒后自动收起（0 为不自动收起）
 */
public class XHADView extends BackRelativeLayout {
    private static XHADView instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView mImage;
    private Activity mActivity;
    private OnManualCloseStatisticsCallback onManualCloseStatisticsCallback;
    private OnShowCallback onShowCallback;

    /** 页面不可用时为 null */
    public static XHADView getInstance(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // getContext stays the activity the view was built with, so calling refreshContext does
        // not prevent a rebuild here.
        if (instance == null || instance.getContext() != activity) {
            instance = new XHADView(activity);
        }
        return instance;
    }

    private XHADView(Activity activity) {
        super(activity);
        mActivity = activity;
        // Density converts the dp padding and margins below into pixels; for example, 12 dp is 36
        // px at density 3.
        float dp = activity.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);
        // Clickable so that taps on the overlay are consumed and do not reach the page beneath.
        setClickable(true);
        setFocusableInTouchMode(true);
        mImage = new ImageView(activity);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x66000000);
        close.setPadding((int) (12 * dp), (int) (5 * dp), (int) (12 * dp), (int) (5 * dp));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.setMargins(0, (int) (30 * dp), (int) (15 * dp), 0);
        addView(close, lp);
        close.setOnClickListener(v -> manualClose());
        setOnBackListener(v -> manualClose());
    }

    public void refreshContext(Activity activity) {
        // Changes only the activity that show attaches to. The view's own context stays the
        // original one.
        mActivity = activity;
    }

    public void setImage(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    public void setADClickListener(OnClickListener listener) {
        mImage.setOnClickListener(listener);
    }

    public void initTimer(int waitTime, final int showTime) {
        // Cancels any pending show or auto-hide so repeated calls do not stack. initTimer(3, 5)
        // shows the ad after 3 s and hides it at 8 s.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> show(showTime), waitTime * 1000L);
    }

    private void show(int showTime) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Detaches the view from any earlier parent first, since addView fails on a view that
        // already has one.
        hide();
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(this,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Takes focus so that key events such as back reach this view.
        requestFocus();
        if (onShowCallback != null) {
            onShowCallback.onShow();
        }
        if (showTime > 0) {
            handler.postDelayed(this::hide, showTime * 1000L);
        }
    }

    public void hide() {
        // Calling hide before the wait ends also cancels the pending show.
        handler.removeCallbacksAndMessages(null);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** 点“关闭”或返回键；返回键按下抬起各来一次，只算一次 */
    private void manualClose() {
        // After the first hide the view has no parent, so the second back event returns here.
        if (getParent() == null) {
            return;
        }
        hide();
        if (onManualCloseStatisticsCallback != null) {
            onManualCloseStatisticsCallback.onManualClose();
        }
    }

    public void setOnManualCloseStatisticsCallback(OnManualCloseStatisticsCallback callback) {
        onManualCloseStatisticsCallback = callback;
    }

    public void setOnShowCallback(OnShowCallback callback) {
        onShowCallback = callback;
    }

    public interface OnManualCloseStatisticsCallback {
        void onManualClose();
    }

    public interface OnShowCallback {
        void onShow();
    }
}
