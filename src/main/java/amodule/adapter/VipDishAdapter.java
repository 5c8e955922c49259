/*
 * Shows VipDishModel items in a RecyclerView as VipDishItem views. All items share one fixed width
 * that the constructor computes as half of the window width minus a dp_31 dimension. Each holder
 * keeps a typed reference to its view, and binding hands it the model.
 */
package amodule.adapter;

import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.rvlistview.adapter.RvBaseAdapter;
import acore.widget.rvlistview.holder.RvBaseViewHolder;

import amodule.model.VipDishModel;
import amodule.view.VipDishItem;

import android.content.Context;
import android.view.ViewGroup;

import com.xh.dialog.R;

import java.util.List;

public class VipDishAdapter extends RvBaseAdapter<VipDishModel> {


    /**
     * One LayoutParams instance is shared by every item, so all items have the width computed in
     * the constructor.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    public VipDishAdapter(Context context, List<VipDishModel> models) {
        super(context, models);
        int screenW = ToolsDevice.getWindowPx(context).widthPixels;
        // For example, with a window width of 1080 and getDimen returning 93, the item width is
        // 987 / 2 = 493, because integer division drops the remainder.
        int itemW = (screenW - Tools.getDimen(context, R.dimen.dp_31)) / 2;
        mLayoutParams = new ViewGroup.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RvBaseViewHolder<VipDishModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        VipDishItem vipDishItem = new VipDishItem(mContext);
        vipDishItem.setLayoutParams(mLayoutParams);
        return new VipDishHolder(vipDishItem);
    }

    @Override
    public int getItemViewType(int position) {
        // A constant 0 gives every row the same VipDishHolder kind.
        return 0;
    }

    class VipDishHolder extends RvBaseViewHolder<VipDishModel> {

        /**
         * This typed reference lets bindData call setData without a cast on itemView.
         */
        VipDishItem mDishItem;

        VipDishHolder(VipDishItem itemView) {
            super(itemView);
            mDishItem = itemView;
        }

        @Override
        public void bindData(int position, VipDishModel vipDishModel) {
            mDishItem.setData(vipDishModel);
        }
    }
}
