/*
 * Binds a row of second-level tabs, one LevelModel per cell, with each tab as wide as its content
 * and as tall as the row. The typed click listener is handed to each holder when it is created,
 * and the model when it is bound.
 */
package amodule.adapter;

import amodule.holder.HomeSecondHorTabHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.LevelModel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;

public class HomeSecondHorTabAdapter extends RecyclerView.Adapter{

    private ArrayList<LevelModel> mModels;
    private OnItemClickListener<LevelModel> mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_second_tab_item, null);
        // Set here because inflating with a null root leaves the view with no params from the
        // layout.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        HomeSecondHorTabHolder holder = new HomeSecondHorTabHolder(view);
        holder.setItemClickListener(mOnItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HomeSecondHorTabHolder)holder).bindData(position, mModels.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no tabs until setData is called; setData only stores the reference and
        // does not notify the adapter.
        return mModels == null ? 0 : mModels.size();
    }

    public void setData(ArrayList<LevelModel> models) {
        mModels = models;
    }

    public void setOnItemClickListener(OnItemClickListener<LevelModel> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
