// Stand-in for the FLS partner-store SDK (com.hhsq.cooperativestorelib): the app's image loader the store uses.
package com.hhsq.cooperativestorelib.main.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IImageLoader {
    void loadImage(Context context, ImageView imageView, String url);

    void loadImage(Context context, String url, Callback callback);

    void loadImageRounded(Context context, ImageView imageView, String url, int radius);

    interface Callback {
        void onResourceReady(Drawable drawable);
    }
}
