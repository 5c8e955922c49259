/*
 * Serves as a base RecyclerView adapter over a List<T> held by reference. A null list counts as no
 * items. Each position is bound by handing its item to the holder's bindData, so subclasses only
 * create holders.
 */
package acore.widget.rvlistview.adapter;

import acore.widget.rvlistview.holder.RvBaseViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/** 列表数据的RecyclerView.Adapter：子类只建ViewHolder，绑定交给holder.bindData */
public abstract class RvBaseAdapter<T> extends RecyclerView.Adapter<RvBaseViewHolder<T>> {
    protected Context mContext;
    /**
     * Not copied, so changes the caller makes to the list show after the usual notify calls.
     */
    protected List<T> mData;

    public RvBaseAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(RvBaseViewHolder<T> holder, int position) {
        holder.bindData(position, getItem(position));
    }
}
