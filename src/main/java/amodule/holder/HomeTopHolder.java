/*
 * Binds a HomeTopModel onto its HomeTopView and, on every bind, hands the view whatever ad touch
 * proxy was last stored on this holder.
 */
package amodule.holder;

import amodule.model.HomeTopModel;
import amodule.view.HomeTopView;

import third.ad.adx.view.AdTouchProxy;

public class HomeTopHolder extends BaseHolder<HomeTopModel> {

    private AdTouchProxy mAdTouchProxy;

    public HomeTopHolder(HomeTopView homeTopView) {
        super(homeTopView);
    }

    @Override
    public void bindData(int position, HomeTopModel data) {
        ((HomeTopView) itemView).bindData(data);
        ((HomeTopView) itemView).setAdTouchProxy(mAdTouchProxy);
    }

    /**
     * The proxy reaches the view only at the next bindData call, so set it before binding;
     * otherwise the view is given null.
     */
    public void setAdTouchProxy(AdTouchProxy adTouchProxy) {
        mAdTouchProxy = adTouchProxy;
    }
}
