/*
 * Drives a ListView of search results in which each row is a map of strings. A row is an ad when
 * its "isAd" value is non-empty, and a normal result otherwise. getView reuses a recycled row only
 * when its tag holds a holder of the right kind, and it re-applies the click listener and data on
 * each call. When an ad row is produced, the ad-show callback gets its view, position and data.
 */
package amodule.adapter;

import amodule.holder.BaseSearchHolder;
import amodule.holder.SearchListAdHolder;
import amodule.holder.SearchListHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

public class SearchListAdapter extends BaseAdapter {
    public static final int NORMAL_TYPE = 1;
    public static final int AD_TYPE = 2;
    /**
     * This list is stored as given; getItem and getItemViewType index it without a bounds check.
     */
    private ArrayList<Map<String, String>> mData;
    private SearchListAdapter.OnItemClickListener mItemClickListener;
    private SearchListAdapter.OnAdShowCallback mOnAdShowCallback;

    private LayoutInflater mLayoutInflater;

    public SearchListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Map<String, String> data = getItem(position);
        BaseSearchHolder holder = null;
        // A recycled view may carry either holder kind or a foreign tag, so it is inflated afresh
        // unless its tag is one of the two known holders.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof SearchListHolder) && !(convertView.getTag() instanceof SearchListAdHolder)) {
            switch (type){
                case NORMAL_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.a_search_result_item,null);
                    holder = new SearchListHolder(convertView);
                    ((SearchListHolder)holder).setItemClickListener(mItemClickListener);
                    holder.setData(data,position);
                    convertView.setTag(holder);
                    break;
                case AD_TYPE:
                    convertView = mLayoutInflater.inflate(R.layout.a_search_result_ad_item,null);
                    holder = new SearchListAdHolder(convertView);
                    ((SearchListAdHolder)holder).setItemClickListener(mItemClickListener);
                    holder.setData(data,position);
                    convertView.setTag(holder);
                    break;
            }
        }else {
            switch (type){
                case NORMAL_TYPE:
                    // A recycled ad row cannot show a normal result, so a normal row reuses only a
                    // SearchListHolder tag and otherwise inflates new.
                    if (convertView.getTag() instanceof SearchListHolder){
                        holder = (BaseSearchHolder) convertView.getTag();
                        ((SearchListHolder)holder).setItemClickListener(mItemClickListener);
                        holder.setData(data,position);
                    }else {
                        convertView = mLayoutInflater.inflate(R.layout.a_search_result_item,null);
                        holder = new SearchListHolder(convertView);
                        ((SearchListHolder)holder).setItemClickListener(mItemClickListener);
                        holder.setData(data,position);
                        convertView.setTag(holder);
                    }
                    break;
                case AD_TYPE:
                    // Ad rows are always inflated new, even when the recycled view already holds
                    // an ad holder.
                    convertView = mLayoutInflater.inflate(R.layout.a_search_result_ad_item,null);
                    holder = new SearchListAdHolder(convertView);
                    ((SearchListAdHolder)holder).setItemClickListener(mItemClickListener);
                    holder.setData(data,position);
                    convertView.setTag(holder);
                    break;
            }
        }
        // This fires on every getView of an ad row, so scrolling the same ad back into view
        // reports it again.
        if (holder instanceof SearchListAdHolder && mOnAdShowCallback != null){
            mOnAdShowCallback.onAdShow(holder.itemView,position,data);
        }
          return holder.itemView;
    }

    @Override
    public int getItemViewType(int position) {
        String isAd = mData.get(position).get("isAd");
        // Both a missing key and an empty string count as normal; any other value, such as "0",
        // counts as an ad.
        return TextUtils.isEmpty(isAd) ? NORMAL_TYPE : AD_TYPE;
    }

    public void setData(ArrayList<Map<String, String>> data) {
        // The list is only stored; callers must call notifyDataSetChanged themselves.
        mData = data;
    }


    public void setItemClickListener(SearchListAdapter.OnItemClickListener<Map<String, String>> itemClickListener){
        mItemClickListener = itemClickListener;
    }

    public void setOnAdShowCallback(OnAdShowCallback onAdShowCallback) {
        mOnAdShowCallback = onAdShowCallback;
    }

    /**
     * This receives the clicked view, the row position and that row's data.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(View v, int position, T data);
    }
    /**
     * This receives an ad row's view, position and data each time that row is produced.
     */
    public interface OnAdShowCallback<T>{
        void onAdShow(View v, int position, T data);
    }
}
