/*
 * Base holder for search-result rows that keeps the row view itself instead of extending
 * RecyclerView.ViewHolder. The constructor calls initView, where subclasses look up child views;
 * they then fill them in setData. loadImage puts a local drawable in place, tags the ImageView
 * with the URL and loads the bitmap through LoadImage with the imgLevel save type. The bitmap goes
 * to a target from createTarget, which applies it only if the URL still matches the tag.
 * setTextView hides empty text views.
 */
package amodule.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.galvidor.shipudaquan.R;

import plug.basic.LoadImage;
import plug.basic.SubBitmapTarget;

public abstract class BaseSearchHolder<T>{

    public View itemView;
    protected int imgRes = R.drawable.i_nopic;
    protected boolean roundCorners = false;
    /**
     * Passed to LoadImage as the save type of every network load.
     */
    protected String imgLevel = "cache";

    private final int TAG_ID = R.string.tag;

    public BaseSearchHolder(View itemView) {
        this.itemView = itemView;
        // Runs inside this constructor, before the subclass constructor body; a subclass field
        // with an explicit initializer would be reset after initView assigns it.
        initView();
    }

    protected abstract void initView();

    public abstract void setData(T data,int pos);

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
            BitmapRequestBuilder<GlideUrl, Bitmap> builder = LoadImage.with(imageView.getContext())
                    .load(url).setPlaceholderId(resId).setErrorId(resId).setSaveType(imgLevel).build();
            // build() can return null; then only the local drawable set above stays shown.
            if (builder != null) {
                builder.into(createTarget(imageView, url));
            }

        }
    }

    protected SubBitmapTarget createTarget(final ImageView imageView, final String url) {
        SubBitmapTarget target = new SubBitmapTarget() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Drops bitmaps for a URL the view no longer shows, e.g. when the row was rebound
                // during loading; a null bitmap keeps the placeholder.
                if (TextUtils.equals((CharSequence) imageView.getTag(TAG_ID), url) && resource != null) {
                    imageView.setImageBitmap(resource);
                }
            }
        };
        return target;
    }

    public void setTextView(String content,TextView textView){
        // Null or empty text hides the view with GONE; otherwise it is shown again, which a
        // recycled, hidden view needs.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
    }
}
