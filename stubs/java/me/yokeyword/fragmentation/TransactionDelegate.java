// Stand-in for Fragmentation's TransactionDelegate (me.yokeyword.fragmentation): the stack as support-v4 transactions, each named by the fragment's class.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

final class TransactionDelegate {

    static String tag(Object fragment) {
        return fragment.getClass().getName();
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBack) {
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) to, tag(to));
        if (addToBack) ft.addToBackStack(tag(to));
        ft.commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... tos) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            ft.add(containerId, (Fragment) tos[i], tag(tos[i]));
            if (i != showPosition) ft.hide((Fragment) tos[i]);
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one fragment and hides the other, or with none given every other fragment of the manager. */
    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide == null) {
            for (Fragment f : fm.getFragments()) if (f != show) ft.hide(f);
        } else if (hide != show) {
            ft.hide((Fragment) hide);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds to over from, in from's container, and hides from. SINGLETOP reuses a top fragment of
     * to's class, SINGLETASK one anywhere in the stack (popping those above it): it gets to's
     * arguments through onNewBundle and to is dropped.
     */
    static void start(FragmentManager fm, Fragment from, ISupportFragment to, int launchMode) {
        if (launchMode != ISupportFragment.STANDARD) {
            ISupportFragment old = launchMode == ISupportFragment.SINGLETOP
                    ? SupportHelper.getTopFragment(fm) : SupportHelper.find(fm, to.getClass());
            if (old != null && old.getClass() == to.getClass()) {
                if (launchMode == ISupportFragment.SINGLETASK) fm.popBackStack(tag(old), 0);
                Bundle args = ((Fragment) to).getArguments();
                Bundle bundle = args == null ? new Bundle() : new Bundle(args);
                if (to.getSupportDelegate().mNewBundle != null) bundle.putAll(to.getSupportDelegate().mNewBundle);
                old.onNewBundle(bundle);
                return;
            }
        }
        add(fm, from.getId(), from, to);
    }

    /** Pops down to the last fragment of the target class (or below it), then starts to over what is left on top. */
    static void startWithPopTo(FragmentManager fm, int containerId, ISupportFragment to, Class<?> target, boolean includeTarget) {
        ISupportFragment found = SupportHelper.find(fm, target);
        if (found == null) return;
        Fragment top = includeTarget ? (Fragment) SupportHelper.getPreFragment((Fragment) found) : (Fragment) found;
        popTo(fm, target, includeTarget, null);
        add(fm, containerId, top, to);
    }

    static void replace(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBack) {
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, (Fragment) to, tag(to));
        if (addToBack) ft.addToBackStack(tag(to));
        ft.commitAllowingStateLoss();
    }

    /** Pops the entries above the last one of this class (and it too when includeSelf), then runs afterPop. */
    static void popTo(FragmentManager fm, Class<?> fragmentClass, boolean includeSelf, Runnable afterPop) {
        fm.popBackStack(fragmentClass.getName(), includeSelf ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        // The manager runs the pop from a main-thread message posted before this one.
        if (afterPop != null) new Handler(Looper.getMainLooper()).post(afterPop);
    }

    private static void add(FragmentManager fm, int containerId, Fragment hide, ISupportFragment to) {
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) to, tag(to));
        if (hide != null) ft.hide(hide);
        ft.addToBackStack(tag(to)).commitAllowingStateLoss();
    }
}
