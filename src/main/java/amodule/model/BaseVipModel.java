/*
 * Base for VIP list entries; each subclass constructor fixes the view type once, as MODEL or
 * BUTTON.
 */
package amodule.model;

public class BaseVipModel {

	public static final int MODEL  = 1;
	public static final int BUTTON = 2;
	protected final int mViewType ;

	public BaseVipModel(int viewType) {
		this.mViewType = viewType;
	}

	public int getViewType() {
		return mViewType;
	}
}
