/*
 * Gives the login screens a loading overlay. onLoadingStart adds a LoadingView to the fragment's
 * view and shows it, and onLoadingFinish hides it and removes it from its parent. Both check
 * isShowing first, so repeated starts or finishes do nothing.
 */
package amodule.fragment.base;

import acore.interfaces.LoadingDelegate;

import amodule.view.LoadingView;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class LoadingViewFragment extends BaseFragment implements LoadingDelegate {
    private LoadingView mLoadingView;

    @Override
    public void onLoadingStart() {
        if (!isShowing()) {
            showLoadingView();
        }
    }

    @Override
    public void onLoadingFinish() {
        if (isShowing())
            hideLoadingView();
    }

    /**
     * Adds the overlay inside the root when the root is a ViewGroup, otherwise into the root's
     * parent; it does nothing while getView() is null.
     */
    private void showLoadingView() {
        View rootContainer = getView();
        if (rootContainer == null)
            return;
        ViewGroup parentContainer;
        if (rootContainer instanceof ViewGroup)
            parentContainer = (ViewGroup) rootContainer;
        else
            parentContainer = (ViewGroup) rootContainer.getParent();
        if (parentContainer == null)
            return;
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
            parentContainer.addView(mLoadingView);
        }
        mLoadingView.show();
    }

    private void hideLoadingView() {
        if (mLoadingView == null)
            return;
        ViewParent parentContainer = mLoadingView.getParent();
        mLoadingView.hide();
        // Removing and nulling the view means the next start builds a fresh LoadingView; one
        // without a parent is only hidden and then reused.
        if (parentContainer != null && parentContainer instanceof ViewGroup) {
            ((ViewGroup) parentContainer).removeView(mLoadingView);
            mLoadingView = null;
        }
    }

    private boolean isShowing() {
        return mLoadingView != null && mLoadingView.isShowing();
    }
}
