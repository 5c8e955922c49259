/*
 * Inflates a video cover with a duration label and fills both through setData. setData returns the
 * view itself, so a caller can add it to a layout in one expression.
 */
package amodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.galvidor.shipudaquan.R;

import plug.basic.LoadImage;

/**
 * 美食的视频
 */
public class DishVideoImageView extends RelativeLayout {
    private ImageView mCoverImage;
    private TextView mTimeTv;

    public DishVideoImageView(Context context) {
        super(context);
        initView(context);
    }

    public DishVideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DishVideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_dish_video,this);
        mCoverImage = (ImageView) findViewById(R.id.imageview_rela);
        // The time id comes from the xh.basic resource package, so view_dish_video must contain a
        // TextView with that id or setData fails.
        mTimeTv = (TextView) findViewById(xh.basic.R.id.time);
    }

    public View setData(String url,String time){
        BitmapRequestBuilder<GlideUrl, Bitmap> builder = LoadImage.with(getContext())
                .load(url)
                .build();
        // The builder can be null, in which case the cover keeps its current image; dontAnimate
        // skips Glide's transition when the image loads.
        if (builder != null){
            builder.dontAnimate().into(mCoverImage);
        }
        // A null or empty time hides the label instead of showing blank text.
        if (!TextUtils.isEmpty(time)){
            mTimeTv.setVisibility(VISIBLE);
            mTimeTv.setText(time);
        }else{
            mTimeTv.setVisibility(GONE);
        }
        return this;
    }
}
