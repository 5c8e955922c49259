/*
 * Base Fragment that meets the Fragmentation library's ISupportFragment contract by forwarding
 * lifecycle callbacks, animations, result passing and stack navigation to one
 * SupportFragmentDelegate. onAttach caches the host as a BaseActivity in _mActivity for
 * subclasses. onSupportVisible and onSupportInvisible report page start and end to Umeng's
 * MobclickAgent under the concrete class's simple name. Lifecycle overrides call super before the
 * delegate, except onDestroyView and onDestroy, where the delegate goes first. Subclasses that
 * override any of these hooks must call super to keep the delegate in step.
 */
package amodule.fragment.base;

import amodule.activity.login.base.BaseActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class BaseFragment extends Fragment implements ISupportFragment {

    /**
     * Set in onAttach and never cleared here. The cast means every host activity must extend
     * BaseActivity, or onAttach throws ClassCastException.
     */
    public BaseActivity _mActivity;
    /**
     * Created with the fragment and shared by every forwarding method below, so all of them act on
     * the same delegate state.
     */
    final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * 期望在Fragment support时，额外增加一些自定义动画，请使用Extra_Transaction
     */
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    /********************************** 生命周期 ***************************************/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The delegate is attached first, and _mActivity is then read from it rather than from the
        // parameter.
        mDelegate.onAttach(activity);
        _mActivity = (BaseActivity) mDelegate.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    /**
     * 如果要在Fragment拥有自定义入场动画 才需要去重写
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns the delegate's animation instead of super's, so enter and exit animations come
        // from the FragmentAnimator set through setFragmentAnimator.
        return mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // The delegate runs before super here and in onDestroy, the reverse of the other
        // callbacks, so it cleans up while the view and fragment still exist.
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    /**
     * 在Fragment中的状态改变时调用
     *
     * @param hidden hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-state and user-visible-hint changes both go to the delegate, which combines them
        // into the onSupportVisible and onSupportInvisible calls below.
        mDelegate.onHiddenChanged(hidden);
    }

    /**
     * 对用户可见时触发该方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 入队。当动画执行完毕后会进行出队处理，并执行下一个消息
     *
     * @param action 要执行的操作
     */
    @Override
    @Deprecated
    public void enqueueAction(Runnable action) {
        mDelegate.enqueueAction(action);
    }

    /**
     * 交由代理在合适时机执行
     * {@link #onEnterAnimationEnd(Bundle)} 入栈动画
     * {@link #enqueueAction(Runnable)} 入栈出队回调
     */
    @Override
    public void post(Runnable action) {
        mDelegate.post(action);
    }

    /**
     * 入栈动画 结束时回调
     *
     * @param savedInstanceState saveInstanceState
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        mDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * 懒加载
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        mDelegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        mDelegate.onSupportVisible();
        // The page name is getClass().getSimpleName(), the same name onPageEnd uses, so each
        // subclass counts as its own page and start/end pairs line up.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onSupportInvisible() {
        mDelegate.onSupportInvisible();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    final public boolean isSupportVisible() {
        return mDelegate.isSupportVisible();
    }
    /********************************** 生命周期 ***************************************/

    /**
     * 自定制入栈动画
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // The default animator comes from the delegate; LoginBaseFragment instead sets a
        // DefaultHorizontalAnimator through setFragmentAnimator in initExtraData.
        return mDelegate.onCreateFragmentAnimator();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    /**
     * 设置当前Fragment动画
     */
    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    /**
     * 拦截返回按钮事件
     */
    @Override
    public boolean onBackPressedSupport() {
        // Subclasses may override this; the returned flag tells the host whether the back press
        // was consumed.
        return mDelegate.onBackPressedSupport();
    }

    /**
     * 给前一个Fragment传递数据(使用startForResult)
     */
    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mDelegate.setFragmentResult(resultCode, bundle);
    }

    /**
     * 收到前一个Fragment的数据 (使用startForResult)
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        mDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * 接收上一个界面/或主动启动一个新的页面回传的参数
     *
     * @param newBundle bundle
     */
    @Override
    public void onNewBundle(Bundle newBundle) {
        mDelegate.onNewBundle(newBundle);
    }

    /**
     * 给新页面传入参数
     */
    @Override
    public void putNewBundle(Bundle newBundle) {
        mDelegate.putNewBundle(newBundle);
    }

    protected void hideSoftInput() {
        mDelegate.hideSoftInput();
    }

    /**
     * 显示软键盘
     */
    protected void showSoftInput(final View view) {
        mDelegate.showSoftInput(view);
    }

    /**
     * 加载多个同级根Fragment
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        // showPosition indexes into toFragments to choose which of the loaded fragments is shown
        // first.
        mDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    /**
     * show一个Fragment,hide一个Fragment ；主要用于切换tab的情况
     */
    public void showHideFragment(ISupportFragment showFragment) {
        mDelegate.showHideFragment(showFragment);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        mDelegate.showHideFragment(showFragment, hideFragment);
    }

    /****************************************  启动Fragment  ********************************************************/
    /**
     * 加载根Fragment, 即Activity内的第一个Fragment 或 Fragment内的第一个子Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        // Short overload of the one below; both go through the delegate's loadRootFragment.
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnimation) {
        mDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnimation);
    }

    /**
     * 启动新的Fragment
     *
     * @param toFragment 目标Fragment
     */
    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    /***
     * 启动新的Fragment
     * @param toFragment 目标Fragment
     * @param launchMode 启动模式
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        // launchMode takes the ISupportFragment launch-mode constants such as STANDARD, SINGLETOP
        // and SINGLETASK.
        mDelegate.start(toFragment, launchMode);
    }

    /**
     * 启动新的Fragment,并返回一个结果给该Fragment
     *
     * @param toFragment  目标Fragment
     * @param requestCode 请求码
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        // The result comes back through this fragment's onFragmentResult with the same requestCode
        // after the started fragment calls setFragmentResult and is popped.
        mDelegate.startForResult(toFragment, requestCode);
    }

    /**
     * 启动目标Fragment,并关闭自己
     *
     * @param toFragment 目标Fragment
     */
    public void startWithPop(ISupportFragment toFragment) {
        mDelegate.startWithPop(toFragment);
    }

    /**
     * start another Fragment and pop current fragment from Stack to targetFragmentClass
     *
     * @param toFragment          launch target fragment
     * @param targetFragmentClass target fragment class
     * @param includeTargetFragment is pop target fragment
     */
    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.startWithPopTo(toFragment, targetFragmentClass, includeTargetFragment);
    }

    /**
     * replace another Fragment
     *
     * @param toFragment replace target fragment
     * @param addToBack  is add in fragmentManager backStack
     */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBack) {
        mDelegate.replaceFragment(toFragment, addToBack);
    }

    /**
     * 出栈
     */
    public void pop() {
        // pop and popTo work on the stack this fragment belongs to, while popChild and popToChild
        // work on the stack in this fragment's child manager.
        mDelegate.pop();
    }

    public void popChild() {
        mDelegate.popChild();
    }

    /**
     * 出栈到目标Fragment
     *
     * @param fragmentClass    目标Fragment类
     * @param includeSelf      是否包含该Fragment
     */
    public void popTo(Class<?> fragmentClass, boolean includeSelf) {
        mDelegate.popTo(fragmentClass, includeSelf);
    }
    /**
     * These overloads add a Runnable run after the pop transaction and, in the longer form, a
     * popAnim for the exit.
     */
    public void popTo(Class<?> fragmentClass, boolean includeSelf,Runnable afterPopTransactionRunnable) {
        mDelegate.popTo(fragmentClass,includeSelf,afterPopTransactionRunnable);
    }

    public void popTo(Class<?> fragmentClass, boolean includeSelf,Runnable afterPopTransactionRunnable,int popAnim) {
        mDelegate.popTo(fragmentClass,includeSelf,afterPopTransactionRunnable,popAnim);
    }
    public void popToChild(Class<?> fragmentClass, boolean includeSelf) {
        mDelegate.popToChild(fragmentClass, includeSelf);
    }

    public void popToChild(Class<?> fragmentClass, boolean includeSelf,Runnable afterPopTransactionRunnable) {
        mDelegate.popToChild(fragmentClass, includeSelf,afterPopTransactionRunnable);
    }

    public void popToChild(Class<?> fragmentClass, boolean includeSelf,Runnable afterPopTransactionRunnable, int popAnim) {
        mDelegate.popToChild(fragmentClass, includeSelf,afterPopTransactionRunnable,popAnim);
    }

    /**
     * ************************* about Fragment  ***********************************************/

    public ISupportFragment getTopFragment() {
        // getTopFragment and findFragment search the manager this fragment lives in, while the
        // Child variants search the child manager that holds fragments nested inside it.
        return SupportHelper.getTopFragment(getFragmentManager());
    }

    public ISupportFragment getTopChildFragment() {
        return SupportHelper.getTopFragment(getChildFragmentManager());
    }

    /**
     * Looks up the fragment directly below this one in the same stack.
     */
    public ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getFragmentManager(), fragmentClass);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }
}
