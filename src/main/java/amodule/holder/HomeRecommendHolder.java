/*
 * Binds one recommendation card: title, click count and favourite count texts, plus an image
 * through the base loadImage, which falls back to imgRes. A click on the row hands the bound
 * position and model to the listener. The padding getters read the card container's padding at
 * each call.
 */
package amodule.holder;

import amodule.listener.OnItemClickListener;
import amodule.model.HomeRecommendModel;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

public class HomeRecommendHolder extends BaseHolder<HomeRecommendModel> implements View.OnClickListener {

    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mSubtitle2;
    private ImageView mImgView;
    private CardView mImgContainer;
    private OnItemClickListener mOnItemClickListener;
    private HomeRecommendModel mData;
    private int mPos;

    public HomeRecommendHolder(View itemView) {
        super(itemView);
        mImgContainer = itemView.findViewById(R.id.cardview_container);
        mImgView = itemView.findViewById(R.id.img);
        mTitle = itemView.findViewById(R.id.title);
        mSubtitle = itemView.findViewById(R.id.subtitle);
        mSubtitle2 = itemView.findViewById(R.id.subtitle2);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(int position, HomeRecommendModel content) {
        mPos = position;
        mData = content;
        // Each text goes through setTextView, so a null or empty value hides its view instead of
        // leaving a blank line.
        setTextView(mData.getTitle(),mTitle);
        setTextView(mData.getClickNumStr(),mSubtitle);
        setTextView(mData.getFavNumStr(),mSubtitle2);
        // Shows the fallback drawable at once and replaces it when the network image arrives.
        loadImage(mImgView,mData.getImg());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mPos, mData);
        }
    }

    /**
     * Read on each call, so the result follows the container's current padding.
     */
    public int getPaddingLeftInner() {
        return mImgContainer.getPaddingLeft();
    }

    public int getPaddingRightInner() {
        return mImgContainer.getPaddingRight();
    }

    public int getPaddingTopInner() {
        return mImgContainer.getPaddingTop();
    }
}
