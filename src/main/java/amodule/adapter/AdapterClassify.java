/*
 * Builds a RecyclerView grid of classification rows, each a string map whose "type" entry picks
 * the layout: a title, a first title with extra top padding, or an item with an image and a name.
 * getItemViewType parses that entry, onCreateViewHolder inflates the matching layout, and the
 * holders' bindData fill in "name" and, for items, "img". Item cells get a fixed size, worked out
 * once in the constructor from the screen width, so four fit across a row. Item clicks go to the
 * one listener registered through setOnNormalItemClick.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.dialog.R;

import java.util.List;
import java.util.Map;

import plug.basic.LoadImage;

import xh.basic.internet.img.transformation.RoundTransformation;

public class AdapterClassify extends RvBaseAdapter<Map<String,String>> {
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    /**
     * 100 marks the very first title, which reuses the title layout but gets a larger top padding.
     */
    public static final int VIEW_TYPE_TITLE_FIRST = 100;
    LayoutInflater mLayoutInflater;
    int itemWidth;
    int itemHeight;
    /**
     * Read when a click happens, not at bind time, so a listener set after items are bound still
     * gets their clicks; while it is null, clicks are ignored.
     */
    private OnNormalItemClick mOnNormalItemClick;
    public interface OnNormalItemClick{
        public void onClic(View view,int position,Map<String,String> data);
    }

    public AdapterClassify(Context context, List<Map<String,String>> mData) {
        super(context, mData);
        mLayoutInflater = LayoutInflater.from(context);
        // Four columns share the screen width that is left after subtracting the dimension; e.g. a
        // 1080 px screen with the dimension at 220 px gives (1080 - 220) / 4 = 215 px, and the
        // cast drops any fraction.
        itemWidth = (int) ((ToolsDevice.getWindowPx(context).widthPixels - Tools.getDimen(context,R.dimen.dp_73)) / 4f);
        // Height is the width plus two further dimensions, which leaves room under the image for
        // the name; with 30 px and 15 px the example becomes 215 + 30 + 15 = 260 px.
        itemHeight = itemWidth + Tools.getDimen(context,R.dimen.dp_10);
        itemHeight+= Tools.getDimen(context,R.dimen.dp_5);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case VIEW_TYPE_TITLE_FIRST:
                View view = mLayoutInflater.inflate(com.galvidor.shipudaquan.R.layout.classify_title,parent,false);
                // Only the top padding is replaced; left, right and bottom keep the values from
                // the layout.
                view.setPadding(view.getPaddingLeft(), Tools.getDimen(mContext, R.dimen.dp_20), view.getPaddingRight(), view.getPaddingBottom());
                return new TitleViewHolder(view);
            case VIEW_TYPE_TITLE:
                return new TitleViewHolder(mLayoutInflater.inflate(com.galvidor.shipudaquan.R.layout.classify_title,parent,false));
            case VIEW_TYPE_ITEM:
                View view2 = mLayoutInflater.inflate(com.galvidor.shipudaquan.R.layout.classify_item,parent,false);
                // The fixed size overrides whatever the layout file declared, so every item cell
                // matches the computed grid width.
                view2.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                return new ItemViewHolder(view2);
        }
        // Reached for any type other than 1, 2 or 100, including the 0 that getItemViewType
        // returns when an item has no "type".
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Map<String,String> data = getItem(position);
        String type = data.get("type");
        // The entry must be a decimal integer string; any other text makes parseInt throw
        // NumberFormatException.
        if(!TextUtils.isEmpty(type))return Integer.parseInt(type);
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
            // The image is loaded from the "img" URL with rounded corners through the
            // transformation, and its fade-in is turned off.
            LoadImage.loadImage(mContext,data.get("img")).bitmapTransform(new RoundTransformation(mContext,4)).dontAnimate().into((ImageView) findViewById(xh.basic.R.id.image));
            // Each bind replaces the previous listener, so a recycled cell reports the position
            // and map of its latest bind.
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
