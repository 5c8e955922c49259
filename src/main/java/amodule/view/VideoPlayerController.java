/*
 * Inline video player. The constructor replaces the parent's children with a black root frame
 * holding a SurfaceView and a hidden full-screen button; a cover view laid over them starts
 * playback when tapped. Each start releases any earlier MediaPlayer and prepares asynchronously;
 * once prepared it hides the cover, starts unless the page paused meanwhile, and begins polling
 * progress on the main thread. Full screen moves the same root frame into the activity's content
 * view and forces landscape. Reset, completion and errors return to the cover, and the host must
 * forward onResume, onPause, onBackPressed and onDestroy.
 */
package amodule.view;

import acore.tools.Tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 菜谱页里的视频播放：父布局里先显示封面，点封面播放；全屏按钮把播放器移到整个页面上（横屏），返回键退出全屏。
 * 播放中每500毫秒回调一次进度（毫秒）。
 */
public class VideoPlayerController {
    private static final int PROGRESS_INTERVAL = 500;

    private final Activity mAct;
    private final FrameLayout mParent;
    private final FrameLayout mRoot;
    private final SurfaceView mSurfaceView;
    private final TextView mFullButton;
    /**
     * Main-looper handler, so the progress callbacks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null while no surface exists; a player created then has no display until surfaceCreated
     * attaches one.
     */
    private SurfaceHolder mSurfaceHolder;
    private View mCover;
    private String mUrl;
    private MediaPlayer mPlayer;
    /**
     * mPausedByPage records a page pause made before or during playback, so the prepared callback
     * does not autostart and onResume can resume.
     */
    private boolean mPrepared, mPausedByPage, mFullScreen, mShowFull;
    /**
     * Latest buffering percentage reported by the player, from 0 to 100.
     */
    private int mBufferedPercent;
    private StatisticsPlayCountCallback mStatisticsCallback;
    private OnProgressChangedCallback mProgressCallback;

    public VideoPlayerController(Activity act, FrameLayout parent, String thumbImgUrl) {
        mAct = act;
        mParent = parent;
        mRoot = new FrameLayout(act);
        mRoot.setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(act);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                // A surface created after the player already exists is attached here.
                if (mPlayer != null) mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                // Detaching keeps the player from drawing to a surface that has gone away.
                if (mPlayer != null) mPlayer.setDisplay(null);
            }
        });
        mRoot.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mFullButton = new TextView(act);
        mFullButton.setText("全屏");
        mFullButton.setTextColor(Color.WHITE);
        mFullButton.setPadding(20, 10, 20, 10);
        mFullButton.setVisibility(View.GONE);
        mFullButton.setOnClickListener(v -> {
            if (mFullScreen) exitFullScreen();
            else enterFullScreen();
        });
        mRoot.addView(mFullButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        // Any existing children are removed, so the player fills the parent on its own.
        parent.removeAllViews();
        parent.addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 允许全屏：播放后显示全屏按钮 */
    public void showFullScrren() {
        mShowFull = true;
        updateFullButton();
    }

    public void hideFullScreen() {
        mShowFull = false;
        updateFullButton();
    }

    /** 封面，盖在视频上直到开始播放 */
    public void setNewView(View cover) {
        if (mCover != null) mRoot.removeView(mCover);
        mCover = cover;
        // Index 1 puts the cover above the SurfaceView and below the button.
        mRoot.addView(cover, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 设置视频地址，点封面开始播放 */
    public void initVideoView(String videoUrl, String title, View cover) {
        mUrl = videoUrl;
        // Only this cover gets the tap listener; the one hidden on prepare is the cover given to
        // setNewView.
        cover.setOnClickListener(v -> start());
    }

    public void setStatisticsPlayCountCallback(StatisticsPlayCountCallback callback) {
        mStatisticsCallback = callback;
    }

    public void setOnProgressChangedCallback(OnProgressChangedCallback callback) {
        mProgressCallback = callback;
    }

    private void start() {
        if (TextUtils.isEmpty(mUrl)) {
            Tools.showToast(mAct, "视频地址无效");
            return;
        }
        // Releasing first means another tap restarts from scratch with a fresh player and cleared
        // flags.
        release();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mUrl);
        } catch (Exception e) {
            // A data-source failure goes through the same toast-and-reset path as a playback
            // error.
            onError();
            return;
        }
        if (mSurfaceHolder != null)
            mPlayer.setDisplay(mSurfaceHolder);
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            // If the page paused during preparation, playback waits for onResume.
            if (!mPausedByPage) mp.start();
            if (mCover != null) mCover.setVisibility(View.GONE);
            updateFullButton();
            if (mStatisticsCallback != null) mStatisticsCallback.onStatistics();
            // Posted once per preparation; after that mProgress reschedules itself.
            mHandler.post(mProgress);
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferedPercent = percent);
        mPlayer.setOnCompletionListener(mp -> onReset());
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            onError();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mPlayer.prepareAsync();
    }

    private void onError() {
        Tools.showToast(mAct, "视频播放失败");
        onReset();
    }

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // Not playing ends the loop; onResume posts it again.
            if (mPlayer == null || !mPrepared || !mPlayer.isPlaying()) return;
            long duration = mPlayer.getDuration();
            // Buffered position is derived from the percentage: a duration of 120000 ms at 25%
            // gives 30000 ms.
            if (mProgressCallback != null)
                mProgressCallback.onProgressChanged(duration * mBufferedPercent / 100, mBufferedPercent, mPlayer.getCurrentPosition(), duration);
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private void updateFullButton() {
        mFullButton.setVisibility(mShowFull && mPrepared ? View.VISIBLE : View.GONE);
        // Keeps the button on top of a cover added later.
        mFullButton.bringToFront();
    }

    private void enterFullScreen() {
        ViewGroup content = mAct.findViewById(android.R.id.content);
        // The root frame itself moves, so the same MediaPlayer is kept instead of a new one being
        // created.
        mParent.removeView(mRoot);
        content.addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mFullScreen = true;
        mFullButton.setText("退出全屏");
    }

    private void exitFullScreen() {
        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        mParent.addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Always sets portrait rather than restoring whatever orientation came before.
        mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFullScreen = false;
        mFullButton.setText("全屏");
    }

    /** 页面回来时继续被页面暂停的播放 */
    public void onResume() {
        // A pause that came during preparation is cleared, so the prepared callback will start
        // playback.
        if (mPlayer != null && !mPrepared) mPausedByPage = false;
        if (mPlayer != null && mPrepared && mPausedByPage) {
            mPausedByPage = false;
            mPlayer.start();
            // Removed first so that two progress loops never run at once.
            mHandler.removeCallbacks(mProgress);
            mHandler.post(mProgress);
        }
    }

    public void onPause() {
        // Only a prepared, playing player is paused here; one that is already paused is left
        // alone, so onResume will not start it.
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPausedByPage = true;
        } else if (mPlayer != null && !mPrepared) {
            // Before preparation finishes only the flag is set, so the prepared callback skips
            // start.
            mPausedByPage = true;
        }
    }

    /** 全屏时退出全屏，返回true */
    public boolean onBackPressed() {
        if (mFullScreen) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        release();
    }

    /** 停止播放，回到封面 */
    public void onReset() {
        // Full screen is left first, so the root returns to its parent and portrait is set before
        // the cover shows.
        if (mFullScreen) exitFullScreen();
        release();
        if (mCover != null) mCover.setVisibility(View.VISIBLE);
        updateFullButton();
    }

    private void release() {
        // Stops the progress loop before the player is dropped.
        mHandler.removeCallbacks(mProgress);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        // Clearing this means the next start has no pending page pause.
        mPausedByPage = false;
        mBufferedPercent = 0;
    }

    public interface StatisticsPlayCountCallback {
        void onStatistics();
    }

    public interface OnProgressChangedCallback {
        void onProgressChanged(long bufferedPosition, int bufferedPercentage, long position, long duration);
    }
}
