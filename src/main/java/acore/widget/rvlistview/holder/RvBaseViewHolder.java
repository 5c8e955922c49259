/*
 * Defines the holder contract for RvBaseAdapter, plus a typed findViewById on itemView.
 */
package acore.widget.rvlistview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** RvBaseAdapter的ViewHolder：bindData把第position条数据填进itemView */
public abstract class RvBaseViewHolder<T> extends RecyclerView.ViewHolder {

    public RvBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(int position, T data);

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // The unchecked cast lets the caller assign straight to the expected View subtype; a wrong
        // type fails with a ClassCastException where the value is assigned.
        return (V) itemView.findViewById(id);
    }
}
