/*
 * Base RelativeLayout for dish views. Each constructor inflates the given layout into itself and
 * then calls the empty initView hook, where subclasses find their child views. It also offers
 * shared helpers: setData keeps the string map, and setViewImage loads http URLs into a target
 * that checks the view's tag before applying the bitmap. setTextView hides empty text, and
 * releaseImageViewResouce recycles the shown bitmap.
 */
package amodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.galvidor.shipudaquan.R;

import java.util.Map;

import plug.basic.LoadImage;
import plug.basic.SubBitmapTarget;

/**
 * 菜谱页面view 基类 在这里添加一些公共的方法 如加载图片设置图片，设置文字等
 */
public class DishBaseView extends RelativeLayout {
    public Map<String, String> map;
    public Context context;
    /**
     * Placeholder and error image for setViewImage; a subclass can set another drawable before
     * loading.
     */
    public int imgResource = R.drawable.i_nopic;

    public DishBaseView(Context context, int layoutResId) {
        super(context);
        this.initView(context,layoutResId);
    }

    public DishBaseView(Context context, AttributeSet attrs, int layoutResId) {
        super(context, attrs);
        this.initView(context,layoutResId);
    }

    public DishBaseView(Context context, AttributeSet attrs, int defStyle, int layoutResId){
        super(context, attrs, defStyle);
        this.initView(context,layoutResId);
    }

    private void initView(Context context, int layoutResId)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(layoutResId,this, true );
        // This hook runs inside the superclass constructor, so a subclass override runs before
        // that subclass's own field initializers.
        initView();
    }

    public void initView() {

    }

    public void recycleView() {

    }

    public void setData(Map<String, String> map) {
        this.map = map;
    }

    public void setViewImage(ImageView imageView, String url) {
        // A null URL or context returns without touching the view.
        if (url != null && context != null) {
            imageView.setVisibility(VISIBLE);
            // Any other URL leaves the view visible with whatever image it already had.
            if(url.indexOf("http")==0){  //只有http开头的图片链接，使用glide加载,其它情况直接返回
                if (url.length() < 10) {
                    return;
                }
                imageView.setImageResource(imgResource);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The tag records the requested URL, and getTarget compares against it when the
                // bitmap arrives.
                imageView.setTag(R.string.tag, url);
                BitmapRequestBuilder<GlideUrl, Bitmap> build = LoadImage.with(context)
                        .load(url)
                        .setPlaceholderId(imgResource)
                        .setErrorId(imgResource)
                        .setSaveType("cache")
                        .build();
                if (build == null) {
                    return;
                }
                build.into(getTarget(imageView, url));
            }
        }
    }

    public SubBitmapTarget getTarget(final ImageView imageView, final String url) {
        return new SubBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Object tagUrl = imageView.getTag(R.string.tag);
                // A view given another URL since this request started drops the bitmap.
                ImageView view = tagUrl.equals(url) ? imageView : null;
                if (view == null) {
                    return;
                }
                if (resource == null) {
                    return;
                }
                // The scale type is set again in case it changed while the request was running.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(resource);
            }
        };
    }

    public void setTextView(String text,TextView textView){
        if( ! TextUtils.isEmpty(text)){
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }else
            textView.setVisibility(GONE);
    }

    // imageView释放之前调用清楚imageview占用的内存
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;

        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // An already recycled bitmap is skipped. A recycled bitmap cannot be drawn, so call
            // this only when the view will not show that drawable again.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
