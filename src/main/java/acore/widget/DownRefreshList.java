/*
 * A ListView whose first header holds a fixed-height hint and is kept hidden by negative top
 * padding. onTouchEvent tracks a downward drag that starts while the first item is visible and
 * moves the header padding with it. Releasing past the header height triggers onRefresh, and the
 * header then stays shown until onRefreshComplete hides it again. Touch events are always passed
 * on to the ListView for normal scrolling.
 */
package acore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：第一个header是刷新提示，在列表顶部下拉超过它的高度后松手即刷新，
 * 刷新结束由使用者调用onRefreshComplete收起。
 */
public class DownRefreshList extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * DONE is idle, PULL is below the threshold, RELEASE is at or above it, and REFRESHING lasts
     * until onRefreshComplete.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private LinearLayout mHeader;
    private TextView mHint;
    private int mHeaderHeight;
    private int mState = DONE;
    /**
     * -1 means the current gesture did not start at the top of the list.
     */
    private float mStartY = -1;
    private OnRefreshListener mRefreshListener;

    public DownRefreshList(Context context) {
        this(context, null);
    }

    public DownRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 提示高度固定，外层的上边距为负时把它藏起来
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHint = new TextView(context);
        mHint.setGravity(Gravity.CENTER);
        mHeader = new LinearLayout(context);
        mHeader.addView(mHint, LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
        addHeaderView(mHeader, null, false);
        // Padding equal to minus the header height hides the header fully at rest.
        setHeaderPadding(-mHeaderHeight);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mState = DONE;
        // This also cancels a PULL left unfinished.
        setHeaderPadding(-mHeaderHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press while the first row is visible can begin a pull.
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that scrolls back to the top starts its pull from that point.
                if (mStartY < 0 && getFirstVisiblePosition() == 0)
                    mStartY = ev.getY();
                if (mStartY >= 0 && mState != REFRESHING && mRefreshListener != null) {
                    // 拉动距离减半，超过提示高度即可松手刷新
                    int dy = (int) (ev.getY() - mStartY) / 2;
                    // Upward moves are ignored and leave the state and padding as they were.
                    if (dy > 0) {
                        mState = dy >= mHeaderHeight ? RELEASE : PULL;
                        mHint.setText(mState == RELEASE ? "松开刷新" : "下拉刷新");
                        // With a 50px header, a 140px drag gives dy 70, which reaches RELEASE with
                        // padding 20. A 60px drag gives dy 30, which stays PULL with padding -20.
                        setHeaderPadding(dy - mHeaderHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                // Only RELEASE starts a refresh. That state is only reached while a listener is
                // set.
                if (mState == RELEASE) {
                    mState = REFRESHING;
                    mHint.setText("正在刷新...");
                    // Zero padding keeps the header fully visible during the refresh.
                    setHeaderPadding(0);
                    mRefreshListener.onRefresh();
                } else if (mState == PULL) {
                    onRefreshComplete();
                }
                break;
        }
        // The ListView still gets every event, so the list scrolls while pulling.
        return super.onTouchEvent(ev);
    }

    private void setHeaderPadding(int top) {
        mHeader.setPadding(0, top, 0, 0);
    }
}
