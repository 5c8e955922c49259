/*
 * Binds one horizontal navigation card on the home screen: title, subtitle, an optional icon and a
 * background image loaded through Glide. The card's padding is captured once in the constructor
 * from the inflated layout, and the four getters return those stored values. A click on the row
 * reports the bound position and model to the listener.
 */
package amodule.holder;

import amodule.listener.OnItemClickListener;
import amodule.model.HomeSecondHorNavModel;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvidor.shipudaquan.R;

public class HomeHorNavHolder extends BaseHolder<HomeSecondHorNavModel> implements View.OnClickListener {

    private HomeSecondHorNavModel mModel;
    private CardView mCardView;
    private ImageView mImgBack;
    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView mIcon;
    private OnItemClickListener mOnItemClickListener;
    private int mPos;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;

    public HomeHorNavHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        mCardView = itemView.findViewById(R.id.img_container);
        mImgBack = itemView.findViewById(R.id.img_back);
        mTitle = itemView.findViewById(R.id.title);
        mSubtitle = itemView.findViewById(R.id.subtitle);
        mIcon = itemView.findViewById(R.id.icon);
        // Read once here, so the getters keep returning the layout's padding even if the card's
        // padding is changed later.
        mPaddingLeft = mCardView.getPaddingLeft();
        mPaddingRight = mCardView.getPaddingRight();
        mPaddingTop = mCardView.getPaddingTop();
        mPaddingBottom = mCardView.getPaddingBottom();
    }

    @Override
    public void bindData(int position, HomeSecondHorNavModel model) {
        mModel = model;
        mPos = position;
        mTitle.setText(model.getTitle());
        mSubtitle.setText(model.getSubTitle());
        // The "newYearDinner2020" method hides the icon and stretches the background with FIT_XY;
        // any other method shows the icon and center-crops. Both values are set on every bind, so
        // a recycled holder never keeps the previous item's look.
        boolean is2020NewYearDinner = TextUtils.equals("newYearDinner2020", mModel.getMethod());
        mIcon.setVisibility(is2020NewYearDinner ? View.GONE : View.VISIBLE);
        mImgBack.setScaleType(is2020NewYearDinner ? ImageView.ScaleType.FIT_XY: ImageView.ScaleType.CENTER_CROP);

        int imgID = 0;
        // A non-zero local resource id is the background; 0 falls back to the rounded light
        // background drawable.
        if (mModel.getImgResId() != 0) {
            imgID = mModel.getImgResId();
        } else {
            imgID = R.drawable.bg_round6_fafaf8;
        }
        // dontAnimate turns off Glide's transition, so the new background replaces the old one at
        // once on rebind.
        Glide.with(mImgBack.getContext()).load(imgID).dontAnimate().into(mImgBack);
    }

    @Override
    public void onClick(View view) {
        // No listener means the click is ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mPos,mModel);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns the padding captured at construction, not the card's current value.
     */
    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }
}
