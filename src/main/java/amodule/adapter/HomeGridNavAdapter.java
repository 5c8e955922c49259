/*
 * Lays out a home navigation grid in which each cell is one fifth of the screen width left after a
 * fixed margin. Every cell uses the same layout and holder, which gets the click listener when it
 * is created and a model when it is bound.
 */
package amodule.adapter;

import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.holder.HomeGridNavHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.HomeGridNavModel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvidor.shipudaquan.R;

import java.util.List;

public class HomeGridNavAdapter extends RecyclerView.Adapter {

    private OnItemClickListener mOnItemClickListener;

    private List<HomeGridNavModel> mDatas;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_navigation_item, null);
        int screenWidth = ToolsDevice.getWindowPx(view.getContext()).widthPixels;
        int margin = Tools.getDimen(parent.getContext(), com.xh.dialog.R.dimen.dp_40);
        // e.g. a 1080 px screen and a 120 px margin give (1080 - 120) / 5 = 192 px; integer
        // division drops any remainder.
        int itemWidth = (screenWidth - margin)/5;
        // Params are set here because inflating with a null root leaves none from the layout; the
        // height wraps the content.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        HomeGridNavHolder holder = new HomeGridNavHolder(view);
        // Holders created before setOnItemClickListener is called keep the listener that was
        // current at that time.
        holder.setOnItemClickListener(mOnItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HomeGridNavHolder)holder).bindData(position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setData(List<HomeGridNavModel> datas) {
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
