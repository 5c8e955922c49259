/*
 * Binds an ad row in the search results from a string map, using "burdens" as the title and "img"
 * as the image. A click on the row passes the view, position and map to the search adapter's
 * listener.
 */
package amodule.holder;

import amodule.adapter.SearchListAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.Map;

public class SearchListAdHolder extends BaseSearchHolder<Map<String, String>> implements View.OnClickListener{

    private Map<String, String> mData;
    private ImageView mAdImg;
    private TextView mTitle;
    private SearchListAdapter.OnItemClickListener<Map<String, String>> mItemClickListener;
    private int mPos;

    public SearchListAdHolder(View itemView) {
        super(itemView);
        // Set after super, which has already run initView, so the child views exist here.
        itemView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mAdImg = itemView.findViewById(R.id.a_search_result_img);
        mTitle = itemView.findViewById(R.id.a_search_result_name);
    }

    @Override
    public void setData(Map<String, String> data, int pos) {
        mData = data;
        mPos = pos;
        // A null or empty map returns before touching the views, so they keep what a previous bind
        // showed; position and map are still stored for the click.
        if (mData == null || mData.isEmpty()) {
            return;
        } else {
            setTextView(mData.get("burdens"), mTitle);
            loadImage(mAdImg,mData.get("img"));
        }
    }

    public void setItemClickListener(SearchListAdapter.OnItemClickListener<Map<String, String>> listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mItemClickListener != null) {
            // Reports the tapped view with the last stored position and map.
            mItemClickListener.onItemClick(view, mPos, mData);
        }
    }
}
