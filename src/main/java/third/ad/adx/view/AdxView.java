/*
 * Ad view that inflates an image-and-close layout into itself and starts loading the ad picture
 * with Glide as soon as it is constructed. Only when the image arrives does it become showable and
 * report load, show and impression to its callback and AdxStatistics. showAd later swaps it into
 * the parent passed to the constructor, and does nothing before the image has loaded. Touches on
 * the view and on the image are recorded for statistics, an image click goes to
 * AdxAdTools.executeClick, and the close text reports onAdClosed.
 */
package third.ad.adx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.galvidor.shipudaquan.R;

import plug.basic.LoadImage;
import plug.basic.SubBitmapTarget;

import third.ad.adx.AdxAdTools;
import third.ad.adx.AdxStatistics;
import third.ad.adx.model.AdxModel;

public class AdxView extends ConstraintLayout implements AdxAdTools.IAdxView, View.OnClickListener {
    private ViewGroup mParent;
    private FrameLayout mVideoLayout;
    private ImageView mAdImg;
    private TextView mCloseTxt;
    private AdxAdTools.AdxOptionCallback mOptionCallback;
    private AdxModel mAdxModel;
    private boolean mShowEnable = false;

    /**
     * The model is assigned after initView but before fillData, which reads it; the view is not
     * added to the parent here.
     */
    public AdxView(@NonNull ViewGroup parent, AdxModel adxModel, AdxAdTools.AdxOptionCallback optionCallback) {
        super(parent.getContext());
        this.mParent = parent;
        this.mOptionCallback = optionCallback;
        initView(parent.getContext());
        mAdxModel = adxModel;
        fillData();
    }

    private void initView(Context context) {
        // Starts hidden, so nothing shows until the image callback makes it visible.
        setVisibility(View.GONE);
        LayoutInflater.from(context).inflate(R.layout.view_adx_ad, this, true);
        mAdImg = findViewById(R.id.ad_img);
        mVideoLayout = findViewById(R.id.ad_video_container);
        mCloseTxt = findViewById(R.id.txt_close);
        mCloseTxt.setOnClickListener(this);
    }

    /**
     * Show type "1" goes to fillVideoData and every other value, including unknown ones, to the
     * picture path. A null adShowType throws NullPointerException from the string switch.
     */
    private void fillData() {
        final String adShowType = mAdxModel.adShowType;
        switch (adShowType) {
            case "1":
                fillVideoData();
                break;
            default:
                fillPicData();
        }
    }

    private void fillVideoData() {
        Log.e("AdxStatistics", "view--fillVideoData");
    }

    private void fillPicData() {
        Log.e("AdxStatistics", "view--fillPicData");
        String pic = mAdxModel.pic;
        // Falls back to the first entry of pics only when pic is empty and the list has items;
        // otherwise pic is passed to the loader as it is, even if empty.
        if (TextUtils.isEmpty(pic) && mAdxModel.pics != null && !mAdxModel.pics.isEmpty()) {
            pic = mAdxModel.pics.get(0);
        }
        loadImage(pic, new ImageLoadCallback() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                Log.e("AdxStatistics", "view--onResourceReady");
                // This flag is what allows showAd to attach the view to its parent.
                mShowEnable = true;
                if (mOptionCallback != null) {
                    mOptionCallback.onAdLoaded(mAdxModel);
                }
                setVisibility(View.VISIBLE);
                mCloseTxt.setVisibility(View.VISIBLE);
                mAdImg.setVisibility(View.VISIBLE);
                mAdImg.setImageBitmap(bitmap);
                mAdImg.setOnClickListener(AdxView.this);
                // Returning false lets the image's click listener still receive the gesture after
                // the touch is recorded.
                mAdImg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        AdxStatistics.recordTouchEvent(mAdxModel, AdxView.this, event);
                        return false;
                    }
                });
                // onAdShow is called here, when loading finishes, rather than from showAd.
                if (mOptionCallback != null) {
                    mOptionCallback.onAdShow(AdxView.this);
                }
                Log.e("AdxStatistics", "view--onResourceReady--onAdShow");
                AdxStatistics.showReport(mAdxModel);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Log.e("AdxStatistics", "view--onLoadFailed");
                if (mOptionCallback != null) {
                    mOptionCallback.onAdFailed();
                }
            }
        });
    }

    /**
     * When LoadImage returns a null builder, neither callback runs, so the ad never becomes
     * showable and onAdFailed is not reported.
     */
    private void loadImage(String url, ImageLoadCallback callback) {
        BitmapRequestBuilder<GlideUrl, Bitmap> requestBuilder = LoadImage.with(getContext()).load(url).build();
        if (requestBuilder != null) {
            requestBuilder.into(new SubBitmapTarget() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A null bitmap is turned into a failure, so onResourceReady in the caller
                    // only ever sees a non-null image.
                    if (resource != null) {
                        callback.onResourceReady(resource);
                    } else {
                        callback.onLoadFailed(new IllegalStateException("下载图片失败"), null);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    callback.onLoadFailed(e, errorDrawable);
                }
            });
        }
    }

    /**
     * Records each touch that reaches this view's own handling, then lets default processing
     * decide the result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AdxStatistics.recordTouchEvent(mAdxModel, this, event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_img:
                AdxAdTools.getInstance().executeClick(getContext(), this, mAdxModel, new AdxAdTools.AdxClickCallback() {
                    @Override
                    public void onAdClick() {
                        if (mOptionCallback != null) {
                            mOptionCallback.onAdClick();
                        }
                    }
                });
                break;
            // The close text only notifies the callback; hiding or removing the view is left to
            // the caller.
            case R.id.txt_close:
                if (mOptionCallback != null) {
                    mOptionCallback.onAdClosed();
                }
        }
    }

    /**
     * Replaces whatever the parent holds with this view at full size. Before the image has loaded,
     * or without a parent, the call has no effect and is not retried.
     */
    @Override
    public void showAd() {
        if (mShowEnable && mParent != null) {
            mParent.removeAllViews();
            mParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Narrows Glide's target callbacks to one success-or-failure pair for fillPicData.
     */
    private interface ImageLoadCallback {
        void onResourceReady(Bitmap resource);
        void onLoadFailed(Exception e, Drawable errorDrawable);
    }
}
