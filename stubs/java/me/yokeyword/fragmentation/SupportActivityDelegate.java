// Stand-in for Fragmentation's SupportActivityDelegate (me.yokeyword.fragmentation): an ISupportActivity's fragment stack and back key.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {

    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;
    private final FragmentAnimator mFragmentAnimator = new FragmentAnimator();

    public SupportActivityDelegate(ISupportActivity support) {
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator;
    }

    /** The visible top fragment handles back first; otherwise the activity's onBackPressedSupport. */
    public void onBackPressed() {
        // This asks only the active fragment. When that fragment declines, Fragmentation's own
        // delegate goes on to ask its parent fragments in turn; this stub goes straight to the
        // activity.
        ISupportFragment active = SupportHelper.getActiveFragment(fm());
        if (active != null && active.onBackPressedSupport()) return;
        mSupport.onBackPressedSupport();
    }

    /** Pops the top fragment; with only the root left, finishes the activity. */
    public void onBackPressedSupport() {
        if (fm().getBackStackEntryCount() > 1) {
            pop();
        } else {
            mActivity.finish();
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionDelegate.loadRoot(fm(), containerId, toFragment, true);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        TransactionDelegate.showHide(fm(), showFragment, null);
    }

    /** Starts over the top fragment, in its container. */
    public void start(ISupportFragment toFragment) {
        TransactionDelegate.start(fm(), (Fragment) SupportHelper.getTopFragment(fm()), toFragment, ISupportFragment.STANDARD);
    }

    public void pop() {
        fm().popBackStack();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        TransactionDelegate.popTo(fm(), targetFragmentClass, includeTargetFragment, null);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(fm(), fragmentClass);
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }
}
