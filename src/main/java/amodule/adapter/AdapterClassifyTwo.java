/*
 * Follows the same classification grid pattern: a "type" entry in each row map becomes the view
 * type, and onCreateViewHolder inflates a title or item layout for it. Items here show only the
 * "name" text, with no image. Their fixed cell size comes from a four-column split of the screen
 * width, with the height set as a ratio of that width. Item clicks go to the listener set through
 * setOnNormalItemClick, which is looked up only when the click happens.
 */
package amodule.adapter;

import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.rvlistview.adapter.RvBaseAdapter;
import acore.widget.rvlistview.holder.RvBaseViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.dialog.R;

import java.util.List;
import java.util.Map;

public class AdapterClassifyTwo extends RvBaseAdapter<Map<String,String>> {
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    public static final int VIEW_TYPE_TITLE_FIRST = 100;
    LayoutInflater mLayoutInflater;
    int itemWidth;
    int itemHeight;
    private OnNormalItemClick mOnNormalItemClick;
    public interface OnNormalItemClick{
        public void onClic(View view,int position,Map<String,String> data);
    }

    public AdapterClassifyTwo(Context context, List<Map<String,String>> mData) {
        super(context, mData);
        mLayoutInflater = LayoutInflater.from(context);
        // e.g. a 1080 px screen and a 210 px dimension give (1080 - 210) / 4 = 217.5, which the
        // cast cuts to 217.
        itemWidth = (int) ((ToolsDevice.getWindowPx(context).widthPixels - Tools.getDimen(context,R.dimen.dp_70)) / 4f);
        // Height uses the width before the extra is added on the next line: 217 * 8 / 15 = 115.7,
        // plus a 45 px dimension gives 160.7, cast to 160. Swapping these two lines would change
        // the height.
        itemHeight = (int) ((itemWidth)*8f/15f + Tools.getDimen(context,R.dimen.dp_15));
        // The width grows by this dimension only after the height is fixed; with 30 px the example
        // gives 247 px.
        itemWidth +=Tools.getDimen(context,R.dimen.dp_10);

    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case VIEW_TYPE_TITLE_FIRST:
                View view = mLayoutInflater.inflate(com.galvidor.shipudaquan.R.layout.classify_title_two,parent,false);
                // Only the top padding is replaced; the other three sides keep the layout's
                // values.
                view.setPadding(view.getPaddingLeft(), Tools.getDimen(mContext, R.dimen.dp_20), view.getPaddingRight(), view.getPaddingBottom());
                return new TitleViewHolder(view);
            case VIEW_TYPE_TITLE:
                return new TitleViewHolder(mLayoutInflater.inflate(com.galvidor.shipudaquan.R.layout.classify_title_two,parent,false));
            case VIEW_TYPE_ITEM:
                View view2 = mLayoutInflater.inflate(com.galvidor.shipudaquan.R.layout.classify_item_two,parent,false);
                // The computed size replaces the width and height declared in the layout.
                view2.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                return new ItemViewHolder(view2);
        }
        // Types other than 1, 2 and 100, including the 0 given for a missing or null entry, reach
        // this line and get no holder.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Map<String,String> data = getItem(position);
        // A null item gives view type 0, so data.get is never called on null.
        if(getItem(position)!=null) {
            String type = data.get("type");
            // The entry must parse as a decimal integer, or parseInt throws NumberFormatException.
            if (!TextUtils.isEmpty(type)) return Integer.parseInt(type);
        }
        return 0;
    }

    class TitleViewHolder extends RvBaseViewHolder<Map<String,String>>{
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void bindData(int position, final Map<String, String> data) {
            ((TextView) findViewById(xh.basic.R.id.title)).setText(data.get("name"));
        }
    }

    class ItemViewHolder extends RvBaseViewHolder<Map<String,String>>{
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position,final Map<String, String> data) {
            ((TextView) findViewById(xh.basic.R.id.text)).setText(data.get("name"));
            // Rebinding replaces the listener, so a click reports the position and map of the
            // latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnNormalItemClick!=null){
                        mOnNormalItemClick.onClic(v,position,data);
                    }

                }
            });
        }
    }

    public void setOnNormalItemClick(OnNormalItemClick onNormalItemClick ) {
        mOnNormalItemClick = onNormalItemClick;
    }
}
