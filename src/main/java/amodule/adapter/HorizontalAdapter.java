/*
 * Shows the "name" value of each map as a padded TextView built in code, with one view type for
 * every row.
 */
package amodule.adapter;

import acore.widget.rvlistview.adapter.RvBaseAdapter;
import acore.widget.rvlistview.holder.RvBaseViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class HorizontalAdapter extends RvBaseAdapter<Map<String,String>> {


    public HorizontalAdapter(Context context, List<Map<String,String>> models) {
        super(context, models);
    }

    @Override
    public RvBaseViewHolder<Map<String,String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        return new HorizontalHolder(textView);
    }

    @Override
    public int getItemViewType(int position) {
        // A constant 0 means every row shares one holder kind.
        return 0;
    }

    class HorizontalHolder extends RvBaseViewHolder<Map<String,String>>{

        public HorizontalHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position, Map<String, String> map) {
            // setPadding takes pixels, so the 20-pixel padding is the same on every screen
            // density.
            itemView.setPadding(20,20,20,20);
            ((TextView)itemView).setText(map.get("name"));
        }
    }
}
