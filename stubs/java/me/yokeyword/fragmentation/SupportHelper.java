// Stand-in for Fragmentation's SupportHelper (me.yokeyword.fragmentation): looks up ISupportFragments in a FragmentManager.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportHelper {

    /** The last added ISupportFragment, or null. */
    public static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        return below(list, list.size(), false);
    }

    /** The ISupportFragment added before this one in its manager, or null. */
    public static ISupportFragment getPreFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) return null;
        List<Fragment> list = fm.getFragments();
        return below(list, list.indexOf(fragment), false);
    }

    /** The last added fragment of this class, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        return (T) find(fm, fragmentClass);
    }

    static ISupportFragment find(FragmentManager fm, Class<?> fragmentClass) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == fragmentClass) return (ISupportFragment) list.get(i);
        }
        return null;
    }

    /** The last added ISupportFragment that is not hidden: the one the user sees. */
    static ISupportFragment getActiveFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        return below(list, list.size(), true);
    }

    private static ISupportFragment below(List<Fragment> list, int index, boolean shownOnly) {
        for (int i = index - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && !(shownOnly && f.isHidden())) return (ISupportFragment) f;
        }
        return null;
    }
}
