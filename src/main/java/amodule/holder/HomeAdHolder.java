/*
 * Binds an ad item in the home list from the model's string map, using "info" as the title and
 * "img" as the image URL. A click on the whole row reports the bound position and model to the
 * listener. The padding getters give the caller the image container's inner padding, or zero for
 * the "tt" and "gm" ad styles. bindData must run before any getter or click, since they read
 * mModel.
 */
package amodule.holder;

import amodule.listener.OnItemClickListener;
import amodule.model.AdModel;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.Map;

public class HomeAdHolder extends BaseHolder<AdModel> implements View.OnClickListener {

    private int mPos;
    private CardView mImgContainer;
    private ImageView mImg;
    private TextView mTitle;
    private OnItemClickListener mItemClickListener;
    private AdModel mModel;

    public HomeAdHolder(View itemView) {
        super(itemView);
        // The whole row is the click target, not only the image.
        itemView.setOnClickListener(this);
        mImgContainer = itemView.findViewById(R.id.img_container);
        mImg = itemView.findViewById(R.id.img_ad);
        mTitle = itemView.findViewById(R.id.title);
    }

    @Override
    public void bindData(int position, AdModel adModel) {
        // Stored for onClick and the getters, which always use the last bound item.
        mPos = position;
        mModel = adModel;
        Map<String, String> data = mModel.getAdMap();
        setTextView(data.get("info"), mTitle);
        loadImage(mImg, data.get("img"));
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(mPos, mModel);
        }
    }

    public String getadStyle() {
        Map<String, String> data = mModel.getAdMap();
        return data.get("adstyle");
    }

    public int getPaddingLeftInner() {
        Map<String, String> data = mModel.getAdMap();
        // Styles "tt" and "gm" report no inner padding; any other style, including a missing
        // "adstyle" key, returns the container's left padding.
        if (TextUtils.equals("tt", data.get("adstyle"))|| TextUtils.equals("gm", data.get("adstyle"))) {
            return 0;
        } else {
            return mImgContainer.getPaddingLeft();
        }
    }

    public int getPaddingRightInner() {
        Map<String, String> data = mModel.getAdMap();
        // Same style rule as the left padding, applied to the right side.
        if (TextUtils.equals("tt", data.get("adstyle"))|| TextUtils.equals("gm", data.get("adstyle"))) {
            return 0;
        } else {
            return mImgContainer.getPaddingRight();
        }
    }

    public int getPaddingTopInner() {
        Map<String, String> data = mModel.getAdMap();
        // Same style rule, applied to the top.
        if (TextUtils.equals("tt", data.get("adstyle"))|| TextUtils.equals("gm", data.get("adstyle"))) {
            return 0;
        } else {
            return mImgContainer.getPaddingTop();
        }
    }
}
