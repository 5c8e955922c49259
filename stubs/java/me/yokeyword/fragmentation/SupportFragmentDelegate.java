// Stand-in for Fragmentation's SupportFragmentDelegate (me.yokeyword.fragmentation): a fragment's visibility, result and stack calls.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {

    private final ISupportFragment mSupportF;
    private final Fragment mFragment;
    private FragmentActivity _mActivity;
    private ISupportActivity mSupport;
    private FragmentAnimator mFragmentAnimator;
    private Bundle mSaveInstanceState;
    Bundle mNewBundle;
    private boolean mIsSupportVisible, mIsFirstVisible = true;
    /** Set by startForResult on the started fragment: who hears its result when it is destroyed. */
    private ISupportFragment mResultTo;
    private int mRequestCode, mResultCode = Activity.RESULT_CANCELED;
    private Bundle mResultData;

    public SupportFragmentDelegate(ISupportFragment support) {
        mSupportF = support;
        mFragment = (Fragment) support;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction();
    }

    public void onAttach(Activity activity) {
        if (!(activity instanceof ISupportActivity))
            throw new RuntimeException(activity.getClass().getSimpleName() + " must impl ISupportActivity!");
        mSupport = (ISupportActivity) activity;
        _mActivity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return _mActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        mSaveInstanceState = savedInstanceState;
    }

    /** No transition is played. */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    /** Without an enter animation it has ended as soon as the view is there. */
    public void onActivityCreated(Bundle savedInstanceState) {
        mSupportF.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * Saves nothing in this stub, unlike Fragmentation, which stores the fragment's own state
     * here, such as whether it was hidden, and restores it on re-creation.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Visible = resumed, not hidden and visible to the user (ViewPager hint). */
    public void onResume() {
        if (!mFragment.isHidden() && mFragment.getUserVisibleHint()) dispatchSupportVisible(true);
    }

    public void onPause() {
        dispatchSupportVisible(false);
    }

    public void onDestroyView() {
        mIsFirstVisible = true;
    }

    public void onDestroy() {
        if (mResultTo != null) {
            ISupportFragment to = mResultTo;
            mResultTo = null;
            to.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (mFragment.isResumed()) dispatchSupportVisible(!hidden && mFragment.getUserVisibleHint());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (mFragment.isResumed() && !mFragment.isHidden()) dispatchSupportVisible(isVisibleToUser);
    }

    /**
     * This stub tells only this fragment. Fragmentation also passes each visibility change on to
     * the child fragments, and it holds back a visible call while the parent fragment is
     * invisible.
     */
    private void dispatchSupportVisible(boolean visible) {
        if (visible == mIsSupportVisible) return;
        mIsSupportVisible = visible;
        if (!visible) {
            mSupportF.onSupportInvisible();
            return;
        }
        if (mIsFirstVisible) {
            mIsFirstVisible = false;
            mSupportF.onLazyInitView(mSaveInstanceState);
        }
        mSupportF.onSupportVisible();
    }

    /* The fragment's own ISupportFragment calls land here: the defaults. */

    @Deprecated
    public void enqueueAction(Runnable action) {
        post(action);
    }

    public void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return mSupport.getFragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) mFragmentAnimator = mSupportF.onCreateFragmentAnimator();
        return mFragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    /** The result the fragment that started this one by startForResult gets when this one goes. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle newBundle) {
    }

    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void hideSoftInput() {
        View view = _mActivity.getCurrentFocus() != null ? _mActivity.getCurrentFocus() : mFragment.getView();
        if (view != null) imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        imm().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /* Stack calls: start/pop act in the manager that holds this fragment, load/popChild in its children. */

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        TransactionDelegate.loadMultipleRoot(mFragment.getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        TransactionDelegate.showHide(mFragment.getChildFragmentManager(), showFragment, hideFragment);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        // allowAnimation is ignored in this stub, since no transition is played. Fragmentation
        // uses it to decide whether the root fragment's enter animation runs.
        TransactionDelegate.loadRoot(mFragment.getChildFragmentManager(), containerId, toFragment, addToBackStack);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        TransactionDelegate.start(fm(), mFragment, toFragment, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragmentDelegate to = toFragment.getSupportDelegate();
        to.mResultTo = mSupportF;
        to.mRequestCode = requestCode;
        start(toFragment);
    }

    public void startWithPop(ISupportFragment toFragment) {
        startWithPopTo(toFragment, mFragment.getClass(), true);
    }

    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        TransactionDelegate.startWithPopTo(fm(), mFragment.getId(), toFragment, targetFragmentClass, includeTargetFragment);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        TransactionDelegate.replace(fm(), mFragment.getId(), toFragment, addToBackStack);
    }

    public void pop() {
        fm().popBackStack();
    }

    public void popChild() {
        mFragment.getChildFragmentManager().popBackStack();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        TransactionDelegate.popTo(fm(), targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    /** popAnim: no transition is played. */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popToChild(targetFragmentClass, includeTargetFragment, null);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        TransactionDelegate.popTo(mFragment.getChildFragmentManager(), targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    /**
     * popAnim is ignored in this stub, as in popTo. Fragmentation plays it as the animation of the
     * pop.
     */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    private FragmentManager fm() {
        return mFragment.getFragmentManager();
    }
}
