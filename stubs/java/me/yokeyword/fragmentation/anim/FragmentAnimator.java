// Stand-in for Fragmentation's FragmentAnimator (me.yokeyword.fragmentation.anim): a fragment's transition; this stand-in plays none.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
