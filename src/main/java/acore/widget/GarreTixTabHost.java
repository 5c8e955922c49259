/*
 * Shows one tab's content at a time by starting that tab's activity through the supplied
 * LocalActivityManager and placing its window decor view in this frame. setup must be called
 * before setCurrentTab, and tabs are addressed by the order they were added.
 */
package acore.widget;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Main的页面容器：每个tab是一个由LocalActivityManager启动的Activity，切换时显示它的窗口。
 * 底部按钮由Main自己管理，这里只管内容。
 */
public class GarreTixTabHost extends FrameLayout {
    private LocalActivityManager mActivityManager;
    private List<String> mTags = new ArrayList<>();
    private List<Intent> mIntents = new ArrayList<>();
    /**
     * -1 means no tab is shown yet, so the first setCurrentTab(0) is not skipped.
     */
    private int mCurrentTab = -1;

    public GarreTixTabHost(Context context) {
        super(context);
    }

    public GarreTixTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(LocalActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    /** 加一个tab，第一次切到它时才启动它的Activity */
    public void addContent(String tag, Intent intent) {
        mTags.add(tag);
        mIntents.add(intent);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int index) {
        // Out-of-range indexes and the tab already shown are ignored.
        if (index < 0 || index >= mTags.size() || index == mCurrentTab)
            return;
        // 已启动的Activity复用，不重建；新页面的窗口换进来，旧的移除
        Window window = mActivityManager.startActivity(mTags.get(index), mIntents.get(index));
        View content = window == null ? null : window.getDecorView();
        // Only one tab's window is attached at a time.
        removeAllViews();
        if (content != null) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content.requestFocus();
        }
        // The index is recorded even if no window came back, so the same index will not be
        // retried.
        mCurrentTab = index;
    }
}
