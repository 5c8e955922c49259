/*
 * Fragment base that keeps one visibility flag, updated from resume, pause, ViewPager user-visible
 * hints and hide/show changes. It calls onSupportVisible only when that flag turns true.
 * Subclasses override the hook for work that should run each time the page comes into view.
 */
package amodule.fragment.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Main的tab页里（ViewPager中）的Fragment基类：_mActivity为宿主，页面真正对用户可见时回调onSupportVisible。
 */
public class MainBaseFragment extends Fragment {
    public Activity _mActivity;
    private boolean mSupportVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set at attach, before the resume and visibility callbacks below run.
        _mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchSupportVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the fragment resumes are left for onResume to evaluate.
        if (isResumed())
            dispatchSupportVisible(isVisibleToUser && !isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed())
            dispatchSupportVisible(!hidden && getUserVisibleHint());
    }

    private void dispatchSupportVisible(boolean visible) {
        // A repeated state is dropped, so the hook fires once per change from not visible to
        // visible.
        if (visible == mSupportVisible)
            return;
        mSupportVisible = visible;
        if (visible)
            onSupportVisible();
    }

    /** 变为对用户可见（恢复、显示或在ViewPager里选中） */
    public void onSupportVisible() {
    }
}
