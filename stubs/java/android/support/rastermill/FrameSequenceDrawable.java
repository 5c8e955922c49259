// Stand-in for AOSP FrameSequenceDrawable (android.support.rastermill): plays a FrameSequence, looping as set.
package android.support.rastermill;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class FrameSequenceDrawable extends Drawable implements Runnable {
    /** LOOP_FINITE plays setLoopCount loops and stays on the last frame; the others loop on. */
    public static final int LOOP_FINITE = 1;
    public static final int LOOP_INF = 2;
    /**
     * LOOP_DEFAULT loops without end here, unlike AOSP, where it follows the loop count stored in
     * the file.
     */
    public static final int LOOP_DEFAULT = 3;

    private final FrameSequence mFrameSequence;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mLoopBehavior = LOOP_DEFAULT;
    private int mLoopCount = 1;
    private long mStartTime = -1;

    public FrameSequenceDrawable(FrameSequence frameSequence) {
        if (frameSequence == null) throw new IllegalArgumentException("frameSequence is null");
        mFrameSequence = frameSequence;
    }

    public void setLoopBehavior(int loopBehavior) {
        mLoopBehavior = loopBehavior;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    /** The clock starts at the first draw; while frames are left each draw asks for the next. */
    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (mStartTime < 0) mStartTime = now;
        int duration = mFrameSequence.getDuration();
        long elapsed = now - mStartTime;
        boolean ended = duration <= 0 || (mLoopBehavior == LOOP_FINITE && elapsed >= (long) duration * mLoopCount);
        mFrameSequence.draw(canvas, getBounds(), ended ? duration : (int) (elapsed % duration), mPaint);
        // A redraw is always asked for 16 ms later, whatever the frame's own delay, unlike AOSP,
        // which times each frame by its decoded delay.
        if (!ended) scheduleSelf(this, now + 16);
    }

    @Override
    public void run() {
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrameSequence.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrameSequence.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
