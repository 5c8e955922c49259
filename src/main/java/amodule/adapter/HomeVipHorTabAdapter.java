/*
 * Supplies horizontal tab items to a RecyclerView from a list of VipTabModel. Each item is
 * inflated, sized to wrap its width and fill the row height, and given the click listener held at
 * creation time. Binding passes the position and model to the holder.
 */
package amodule.adapter;

import amodule.holder.VipHorTabHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.VipTabModel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;

public class HomeVipHorTabAdapter extends RecyclerView.Adapter {

    private ArrayList<VipTabModel> mModels;
    private OnItemClickListener<VipTabModel> mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_second_tab_item, null);
        // Width follows the content and height fills the parent, so the tabs line up in one
        // horizontal strip.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        VipHorTabHolder holder = new VipHorTabHolder(view);
        // The listener is copied when the holder is built, so setOnItemClickListener must come
        // before holders are created.
        holder.setItemClickListener(mOnItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VipHorTabHolder)holder).bindData(position,mModels.get(position));
    }

    @Override
    public int getItemCount() {
        return mModels == null ? 0 : mModels.size();
    }

    public void setData(ArrayList<VipTabModel> data) {
        // The list is only stored here; no change notification is sent.
        mModels = data;
    }

    public void setOnItemClickListener(OnItemClickListener<VipTabModel> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
