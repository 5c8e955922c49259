/*
 * Binds a search-result row from a string map: name, "burdens" text, click and favourite counts,
 * and image. Clicks come from a gesture detector fed by the row's touch events instead of an
 * OnClickListener. A single tap reports the row view and the last bound position and map to the
 * listener.
 */
package amodule.holder;

import amodule.adapter.SearchListAdapter;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.Map;

public class SearchListHolder extends BaseSearchHolder<Map<String, String>> {

    private Map<String, String> mData;
    private ImageView mImg;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mBrowseText;
    private TextView mFavText;
    private SearchListAdapter.OnItemClickListener<Map<String, String>> mItemClickListener;
    private int mPos;

    public SearchListHolder(View itemView) {
        super(itemView);
        // Reads mItemClickListener, mPos and mData at tap time, so it uses whatever setData and
        // setItemClickListener last stored.
        final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(itemView,mPos,mData);
                }
                // Returns true even without a listener, marking the tap as handled.
                return true;
            }
        };
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(itemView.getContext(),gestureListener);
        // Each touch event goes to the detector first; when it returns false, the view's own touch
        // handling runs.
        this.itemView.setOnTouchListener((v, event) -> gestureDetectorCompat.onTouchEvent(event));
        // Being clickable lets the row keep the touch sequence after the down event, so the up
        // event that fires onSingleTapUp still arrives.
        this.itemView.setClickable(true);
    }

    @Override
    protected void initView() {
        mImg = itemView.findViewById(R.id.a_search_result_img);
        mTitle = itemView.findViewById(R.id.a_search_result_name);
        mSubTitle = itemView.findViewById(R.id.a_search_result_message);
        mBrowseText = itemView.findViewById(R.id.a_search_result_look);
        mFavText = itemView.findViewById(R.id.a_search_result_fav);
    }

    @Override
    public void setData(Map<String, String> data, int pos) {
        mData = data;
        mPos = pos;
        // A null or empty map leaves the views unchanged; position and map are still stored for
        // the tap handler.
        if (mData == null || mData.size() == 0) {
            return;
        } else {
            // Each field goes through setTextView, so a missing key hides its view.
            setTextView(mData.get("name"), mTitle);
            setTextView(mData.get("burdens"), mSubTitle);
            setTextView(mData.get("all_click"), mBrowseText);
            setTextView(mData.get("favorites"), mFavText);
            loadImage(mImg, mData.get("img"));
        }
    }

    public void setItemClickListener(SearchListAdapter.OnItemClickListener<Map<String, String>> listener) {
        mItemClickListener = listener;
    }
}
