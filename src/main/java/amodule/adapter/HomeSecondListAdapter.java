/*
 * Feeds a RecyclerView grid from a list of AbsModel items and splices ad entries into that list
 * when data is set. setDatas stores the list, then inserts an AdModel for each ad map whose isOpen
 * is "2". getItemViewType reads each model's own type, onCreateViewHolder picks an ad or grid
 * layout from that type, and onBindViewHolder casts the model to match the holder. Ad binds are
 * also reported to the ListAdControl when one is set.
 */
package amodule.adapter;

import amodule.holder.BaseHolder;
import amodule.holder.HomeAdHolder;
import amodule.holder.HomeSecondListHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.AbsModel;
import amodule.model.AdModel;
import amodule.model.HomeSecondListModel;
import amodule.tools.ListAdControl;
import amodule.view.HomeAdControl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvidor.shipudaquan.R;

import java.util.List;
import java.util.Map;

public class HomeSecondListAdapter extends RecyclerView.Adapter {


    /**
     * This is the list passed to setDatas, not a copy, so the ads that combineAdData inserts also
     * appear in the caller's list.
     */
    private List<AbsModel> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private ListAdControl    mListAdControl;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 2 or 3 leaves this null, and null is returned.
        BaseHolder baseHolder = null;
        switch (viewType) {
            case 2:
                //广告item
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_ad_item, null);
                HomeAdHolder adHolder = new HomeAdHolder(adView);
                // The listener is read only when a holder is created, so holders built before
                // setOnItemClickListener keep the old value.
                adHolder.setItemClickListener(mOnItemClickListener);
                baseHolder = adHolder;
                break;
            case 3:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_item, null);
                final HomeSecondListHolder listHolder = new HomeSecondListHolder(view);
                listHolder.setOnItemClickListener(mOnItemClickListener);
                baseHolder = listHolder;
                break;

        }
        return baseHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeSecondListHolder) {
            ((HomeSecondListHolder) holder).bindData(position, (HomeSecondListModel) mDatas.get(position));
        } else if (holder instanceof HomeAdHolder) {
            AdModel adModel = (AdModel) mDatas.get(position);
            HomeAdHolder adHolder = (HomeAdHolder) holder;
            adHolder.bindData(position, adModel);
            if (mListAdControl != null && adModel != null) {
                // This runs on every bind of an ad row, including rebinds after scrolling, and
                // passes the ad map and its view.
                mListAdControl.onAdShow(adModel.getAdMap(), holder.itemView);
            }
        }

    }


    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 yields an ad holder and type 3 a grid holder.
        return mDatas.get(position).getModelType();
    }

    public void setDatas(List<AbsModel> datas) {
        this.mDatas = datas;
        combineAdData();
    }

    private void combineAdData() {
        List<Map<String, String>> adList = HomeAdControl.getInstance().getAdMaps(3);
        if (adList == null || adList.isEmpty()) {
            return;
        }
        // These are the counts of original items that should come before each ad. The insert index
        // position[i] + i - j adds the i slots already handled and removes the j skipped ones.
        // With all three ads open they land at indexes 6, 13 and 20; if the first is not open, the
        // second lands at 12.
        int[] position = {6, 12, 18};

        int j = 0;
        for (int i = 0; i < 3; i++) {
            if (adList.size() - 1 < i) {
                //对应多位没有广告数据，结束
                break;
            }
            // An index equal to the size appends at the end; a larger index stops the loop, so
            // later ads are dropped.
            if (mDatas == null || mDatas.isEmpty() || mDatas.size() < position[i] + i - j) {
                break;
            }
            Map<String, String> adMap = adList.get(i);
            if ("2".equals(adMap.get("isOpen"))) {
                AdModel adModel = new AdModel();
                adModel.setAdMap(adMap);
                mDatas.add(position[i] + i - j, adModel);
            }else {
                ++j;
            }

        }

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setListAdControl(ListAdControl mListAdControl) {
        this.mListAdControl = mListAdControl;
    }

}
