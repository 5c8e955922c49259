/*
 * Abstract Glide target that receives a decoded Bitmap; it adds only a no-argument constructor.
 */
package plug.basic;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载成Bitmap后的回调，子类实现onResourceReady(Bitmap, GlideAnimation)。
 */
public abstract class SubBitmapTarget extends SimpleTarget<Bitmap> {

    public SubBitmapTarget() {
        super();
    }
}
