/*
 * Centered loading indicator: two 26 dp images stacked in the middle of a full-size frame, with
 * the lower one spinning while shown. show and hide switch the visibility together with the
 * rotation animator, and isShowing reads the visibility alone.
 */
package amodule.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvidor.shipudaquan.R;

/**
 * 加载框
 */
public class LoadingView extends FrameLayout {

    private ImageView progressImage;
    private ObjectAnimator mAnimator;

    public LoadingView(Context context) {
        super(context);
        initUI();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView pointImage = new ImageView(getContext());
        pointImage.setImageResource(R.drawable.z_loading_iv);
        int size = dp2px(getContext(), 26);
        LayoutParams ivParams = new LayoutParams(size, size);
        ivParams.gravity = Gravity.CENTER;
        addView(pointImage, ivParams);

        // Added after the spinning image, so this still image is drawn on top of it.
        ImageView progressImage = new ImageView(getContext());
        progressImage.setImageResource(R.drawable.z_loading_text);
        LayoutParams text_iv_params = new LayoutParams(size, size);
        text_iv_params.gravity = Gravity.CENTER;
        addView(progressImage, text_iv_params);
        // Rotates only the first image, one full turn per 500 ms, linearly and without end. The
        // animator is built here but runs only between show and hide.
        mAnimator = ObjectAnimator.ofFloat(pointImage, "rotation", 0f, 360f);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setInterceptTouch(boolean intercept) {
        // Intercepting maps to a disabled view, and not intercepting to an enabled one.
        setEnabled(!intercept);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (mAnimator != null) {
            // start() runs the rotation from 0 degrees again on each show call.
            mAnimator.start();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero. At density 2.625, 26 dp gives 68.25 + 0.5, truncated to 68
        // px. At density 1.5, -3 dp gives -(4.5 + 0.5), which is -5 px.
        return dpValue < 0 ? -(int) (-dpValue * scale + 0.5f) : (int) (dpValue * scale + 0.5f);
    }
}
