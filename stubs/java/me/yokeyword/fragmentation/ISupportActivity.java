// Stand-in for Fragmentation's ISupportActivity (me.yokeyword.fragmentation): the FragmentActivity that hosts ISupportFragments.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {

    /** The animator of fragments that set none. */
    FragmentAnimator getFragmentAnimator();

    /** Back not handled by the top fragment: SupportActivityDelegate.onBackPressedSupport pops or finishes. */
    void onBackPressedSupport();
}
