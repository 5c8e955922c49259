/*
 * Binds one list card: name, browse and collection texts, and an image through the base loadImage.
 * A click on the row reports the position and model to the listener. The padding getters read the
 * image container's padding at each call.
 */
package amodule.holder;

import amodule.listener.OnItemClickListener;
import amodule.model.HomeSecondListModel;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

public class HomeSecondListHolder extends BaseHolder<HomeSecondListModel> implements View.OnClickListener {

    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mSubtitle2;
    private ImageView mImgView;
    private CardView mImgContainer;
    private OnItemClickListener<HomeSecondListModel> mOnItemClickListener;
    private HomeSecondListModel mModel;
    private int mPos;

    public HomeSecondListHolder(View itemView) {
        super(itemView);
        mImgContainer = itemView.findViewById(R.id.cardview_container);
        mImgView = itemView.findViewById(R.id.img);
        mTitle = itemView.findViewById(R.id.title);
        mSubtitle = itemView.findViewById(R.id.subtitle);
        mSubtitle2 = itemView.findViewById(R.id.subtitle2);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(int pos, HomeSecondListModel model) {
        mPos = pos;
        mModel = model;
        // These texts use setText directly rather than setTextView, so an empty value leaves its
        // view visible but blank.
        mTitle.setText(mModel.getName());
        mSubtitle.setText(mModel.getBrowseStr());
        mSubtitle2.setText(mModel.getCollectionStr());
        // Local fallback first, then the network image; an empty URL keeps only the fallback.
        loadImage(mImgView,mModel.getImg());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener is set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mPos, mModel);
        }
    }

    /**
     * Current padding of the card container, read on each call.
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
