/*
 * Base RecyclerView holder that subclasses fill through bindData, plus shared helpers for item
 * views. loadImage shows a local drawable first, then hands the URL to Glide, and tags the
 * ImageView with that URL under a fixed key. createTarget builds a Glide bitmap target that
 * applies a bitmap only while the tag still equals its URL. setTextView hides a TextView whose
 * text is empty. Subclasses adjust the fallback picture through the protected fields before
 * calling loadImage.
 */
package amodule.holder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.galvidor.shipudaquan.R;

import plug.basic.SubBitmapTarget;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Key under which the view's current image URL is stored, so a late bitmap can be checked
     * against the latest request.
     */
    private final int TAG_ID = R.string.tag;
    protected int imgRes = R.drawable.i_nopic;
    /**
     * When true, loadImage uses the round user-icon drawable instead of imgRes as placeholder and
     * error picture.
     */
    protected boolean roundCorners = false;
    protected String imgLevel = "cache";

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(int position,T t);

    protected void loadImage(final ImageView imageView, final String url){
        final int resId;
        if (roundCorners) {
            resId = R.drawable.bg_round_user_icon;
        } else {
            resId = imgRes;
        }

        // imageView为空时不做处理，直接return
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // 图片地址为空时直接加载本地的图片
            imageView.setTag(TAG_ID, "");
            imageView.setImageResource(resId);

        } else {
            // 图片地址不为空时先加载本地的图片
            imageView.setTag(TAG_ID, url);
            imageView.setImageResource(resId);

            // 加载网络图片

            Glide.with(imageView.getContext())
                    .load(url)
                    .placeholder(resId)
                    .error(resId)
                    .into(imageView);
        }
    }

    protected SubBitmapTarget createTarget(final ImageView imageView, final String url) {
        SubBitmapTarget target = new SubBitmapTarget() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A recycled view may be rebound to another URL before the load ends; the tag
                // comparison drops such stale bitmaps, and a null bitmap keeps the placeholder.
                if (TextUtils.equals((CharSequence) imageView.getTag(TAG_ID), url) && resource != null) {
                    imageView.setImageBitmap(resource);
                }
            }
        };
        return target;
    }

    public void setTextView(String content,TextView textView){
        // Null and empty both hide the view with GONE, so it takes no space; non-empty text also
        // makes a previously hidden, recycled view visible again.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
    }

}
