/*
 * Binds one grid navigation cell on the home screen, showing an icon and a name, and passes the
 * bound position and model to the listener on click.
 */
package amodule.holder;

import amodule.listener.OnItemClickListener;
import amodule.model.HomeGridNavModel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvidor.shipudaquan.R;

public class HomeGridNavHolder extends BaseHolder <HomeGridNavModel> implements View.OnClickListener{

    private HomeGridNavModel mModel;
    private ImageView mIcon;
    private TextView mTitle;
    private OnItemClickListener mOnItemClickListener;
    private int mPos;

    public HomeGridNavHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.icon);
        mTitle = itemView.findViewById(R.id.title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(int position, HomeGridNavModel model) {
        mModel = model;
        mPos = position;
        // Icon source order: a non-zero local resource id wins, then a non-empty URL loaded by
        // Glide, then the default imgRes picture; e.g. id 0 with URL "" shows imgRes.
        if (mModel.getImgResId() != 0) {
            mIcon.setImageResource(mModel.getImgResId());
        } else if (!TextUtils.isEmpty(mModel.getImgUrl())) {
            Glide.with(mIcon.getContext()).load(mModel.getImgUrl()).into(mIcon);
        } else {
            mIcon.setImageResource(imgRes);
        }
        mTitle.setText(mModel.getName());
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mPos,mModel);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
