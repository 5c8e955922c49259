/*
 * Sizes and binds horizontal navigation cards so that two fit across the screen at a fixed
 * width-to-height ratio. Each holder gets the click listener when it is created and its model when
 * it is bound.
 */
package amodule.adapter;

import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.holder.HomeHorNavHolder;
import amodule.listener.OnItemClickListener;
import amodule.model.HomeSecondHorNavModel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvidor.shipudaquan.R;

import java.util.List;

public class HomeHorNavAdapter extends RecyclerView.Adapter {

    private List<HomeSecondHorNavModel> mList;
    private OnItemClickListener mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_horizontal_navigation_item, parent, false);
        HomeHorNavHolder holder = new HomeHorNavHolder(view);
        holder.setOnItemClickListener(mOnItemClickListener);
        int winWidth = ToolsDevice.getWindowPx(view.getContext()).widthPixels;
        int marginLeft = Tools.getDimen(parent.getContext(), com.xh.dialog.R.dimen.dp_20);
        int marginRight = marginLeft;
        int itemMargin = Tools.getDimen(parent.getContext(), com.xh.dialog.R.dimen.dp_9);
        int paddingLeft = holder.getPaddingLeft();
        int paddingRight = holder.getPaddingRight();
        // The side margins and the gap between cards are each reduced by the holder's padding, so
        // padding counts toward the visible spacing. E.g. a 1080 px width, 60 px margins, a 27 px
        // gap and zero padding give (1080 - 60 - 60 - 27) / 2 = 466 px.
        int itemWidth = (winWidth - (marginLeft - paddingLeft) - (marginRight - paddingRight) - (itemMargin - paddingLeft - paddingRight))/2;
        // Keeps a 163:92 width-to-height ratio; 466 * 92 / 163 = 263 with integer division.
        // Multiplying first keeps the precision that dividing first would lose.
        int itemHeight = itemWidth*92/163;
        // Replaces the params inflated from the layout with the computed fixed size.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HomeHorNavHolder)holder).bindData(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<HomeSecondHorNavModel> list) {
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
