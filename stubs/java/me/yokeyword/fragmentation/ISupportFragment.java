// Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation): a fragment kept in a SupportFragmentDelegate stack.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    /** Launch modes of start(to, launchMode). */
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    SupportFragmentDelegate getSupportDelegate();

    @Deprecated
    void enqueueAction(Runnable action);

    void post(Runnable action);

    void onEnterAnimationEnd(Bundle savedInstanceState);

    /** Called once, the first time the fragment becomes visible. */
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    FragmentAnimator onCreateFragmentAnimator();

    FragmentAnimator getFragmentAnimator();

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Called on a fragment that start(to, SINGLETOP/SINGLETASK) reused, with to's arguments. */
    void onNewBundle(Bundle args);

    void putNewBundle(Bundle newBundle);

    /** True when the fragment handled the back key itself. */
    boolean onBackPressedSupport();
}
