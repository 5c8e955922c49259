/*
 * Drives the home RecyclerView from a list of models, where each model picks its layout through
 * getModelType: 1 for recommendation cells, 2 for ad cells and 4 for the top section.
 * onCreateViewHolder builds the holder for that type. onBindViewHolder dispatches by holder class
 * and casts the model at the same position to the matching model class. The click listener is
 * handed to holders when they are created, so it must be set before the list first lays out;
 * holders created earlier keep the listener that was current then.
 */
package amodule.adapter;

import amodule.holder.BaseHolder;
import amodule.holder.HomeAdHolder;
import amodule.holder.HomeRecommendHolder;
import amodule.holder.HomeTopHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.AbsModel;
import amodule.model.AdModel;
import amodule.model.HomeRecommendModel;
import amodule.model.HomeTopModel;
import amodule.view.HomeAdControl;
import amodule.view.HomeTopView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvidor.shipudaquan.R;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {

    private List<AbsModel> mDatas;

    private OnItemClickListener mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1, 2 or 4 leaves this null.
        BaseHolder holder = null;
        switch (viewType){
            case 1:
                {
                    // Inflating with a null root drops the layout params declared on the layout's
                    // root element, so the view starts with default params.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_item, null);
                    HomeRecommendHolder homeRecommendHolder = new HomeRecommendHolder(view);
                    homeRecommendHolder.setOnItemClickListener(mOnItemClickListener);
                    holder = homeRecommendHolder;
                }
                break;
            case 2:
                {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_ad_item,null);
                    HomeAdHolder homeAdHolder = new HomeAdHolder(view);
                    homeAdHolder.setItemClickListener(mOnItemClickListener);
                    holder = homeAdHolder;
                }
                break;
            case 4:
                {
                    // The cast needs the root element of this layout to be a HomeTopView.
                    HomeTopView view = (HomeTopView) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top_layout, null);
                    holder = new HomeTopHolder(view);
                }
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch relies on the model at this position having the class that matches the
        // holder, which holds as long as getModelType and the model class agree.
        if(holder instanceof HomeRecommendHolder){
            ((HomeRecommendHolder)holder).bindData(position, (HomeRecommendModel)mDatas.get(position));
        }else if(holder instanceof HomeAdHolder){
            ((HomeAdHolder)holder).bindData(position, (AdModel)mDatas.get(position));
            // Reports the ad as shown on every bind, so a cell that scrolls back into view reports
            // again.
            HomeAdControl.getInstance().onAdShow(((AdModel)mDatas.get(position)).getAdMap(), holder.itemView);
        }else if(holder instanceof HomeTopHolder){
            ((HomeTopHolder)holder).bindData(position, (HomeTopModel)mDatas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and binding are not called before
        // setDatas.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getModelType();
    }

    /**
     * Only stores the reference; the caller must notify the adapter of changes itself.
     */
    public void setDatas(List<AbsModel> datas) {
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
