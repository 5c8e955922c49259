/*
 * Activity that hands all fragment-stack work to one Fragmentation SupportActivityDelegate,
 * created along with the activity: the back key, loading a root fragment, show/hide switching,
 * fragment lookup and the animator query all forward to it.
 */
package amodule.activity.login.base;

import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 登录、用户页的Fragment栈宿主（Fragmentation）：返回键先给栈顶Fragment，再出栈，只剩根时关闭页面。
 */
public class BaseActivity extends AppCompatActivity implements ISupportActivity {
    /**
     * Set up during field initialisation, so it already exists before any lifecycle or back call
     * reaches it.
     */
    final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes to the delegate instead of the default finish, so the fragment
        // stack decides whether to pop or to close.
        mDelegate.onBackPressed();
    }

    @Override
    public void onBackPressedSupport() {
        mDelegate.onBackPressedSupport();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        // containerId must be a view in this activity's current layout.
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        mDelegate.showHideFragment(showFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return mDelegate.findFragment(fragmentClass);
    }
}
