/*
 * Implements the cooperative store library's image-loading interface with Glide. It loads URLs
 * into views or hands the decoded drawable to a callback. Each request uses the application
 * context, so it is tied to the app's lifetime rather than to one screen.
 */
package third.fls;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hhsq.cooperativestorelib.main.interfaces.IImageLoader;

/**
 * 客户的图片加载接口
 */
public class ClientImageLoader implements IImageLoader {
    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context.getApplicationContext()).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, final Callback callback) {
        // The target passes on the drawable only when a callback was given; with a null callback
        // the load still runs.
        SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> arg1) {
                if (null != callback) {
                    callback.onResourceReady(resource);
                }
            }
        };
        Glide.with(context.getApplicationContext()).load(url).into(simpleTarget);
    }

    @Override
    public void loadImageRounded(Context context, ImageView imageView, String url, int radius) {
        Glide.with(context.getApplicationContext()).load(url).into(imageView);
    }

}
