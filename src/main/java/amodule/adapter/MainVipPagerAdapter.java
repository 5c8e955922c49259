/*
 * Backs a ViewPager with one MainVipFragment per VipTabModel, using the state-saving fragment
 * pager. setData swaps the models and notifies the pager. Because getItemPosition reports every
 * page as gone, each notification rebuilds all pages through getItem with the new models.
 */
package amodule.adapter;

import amodule.fragment.main.MainVipFragment;
import amodule.model.VipTabModel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MainVipPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<VipTabModel> mModels;
    private MainVipFragment mCurrentFragment;
    public MainVipPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made from the model at this index and is only called when the pager
        // needs a page it does not hold.
        return MainVipFragment.of(mModels.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        if (object instanceof MainVipFragment) {
            // This records the page currently shown; objects that are not MainVipFragment leave
            // the previous value in place.
            mCurrentFragment = (MainVipFragment) object;
        }
    }

    @Override
    public int getCount() {
        return mModels == null ? 0 : mModels.size();
    }


    public void setData(ArrayList<VipTabModel> data) {
        mModels = data;
        notifyDataSetChanged();
    }
    /**
     *  重写以支持再次初始化
     * **/
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy every existing page instead of keeping
        // fragments built from old models.
        return POSITION_NONE;
    }



}
