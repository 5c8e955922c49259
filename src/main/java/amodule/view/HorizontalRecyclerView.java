/*
 * Horizontal list that claims touch gestures from its containers. A press always blocks parent
 * interception. Each move keeps the block when the step is at least as wide as it is tall, and
 * releases the direct parent otherwise. On every event the nearest ViewPager ancestor is told not
 * to intercept.
 */
package amodule.view;

import acore.widget.rvlistview.RvListView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class HorizontalRecyclerView extends RvListView {

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Raw screen coordinates of the previous point in the gesture.
     */
    int lastX = 0;
    int lastY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指按下的时候锁定父容器的滑动逻辑阻止他滑动
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = 0;
                int deltaY = 0;
                // lastX and lastY are updated on down and move, so each move compares
                // against the previous point of the current gesture.
                deltaX += Math.abs(x - lastX);
                deltaY += Math.abs(y - lastY);
                // Ties go to horizontal: a step of 5 px right and 5 px down still blocks the
                // parent.
                if (deltaX >= deltaY) {
                    //当水平滑动距离不小于竖直滑动距离时，控制父容器的滑动逻辑，不允许他滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //其余部分交给他的父控件去处理滑动逻辑
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
        }
        ViewParent parent = this;
        do {
            parent = parent.getParent();
        } while (!(parent instanceof ViewPager)); //找到最近的外层viewpager
        // ViewGroup forwards this request to its own parents, so the ViewPager and everything
        // above it stay blocked on every event. The false sent above therefore only frees the
        // containers between this list and the ViewPager.
        parent.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
