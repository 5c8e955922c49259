// Stand-in for the maker's base library xh.basic (not served): image loading built on Glide 3.
package xh.basic.internet.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;

public class UtilLoadImage {
    protected Context context;

    public UtilLoadImage(Context context) {
        this.context = context;
    }

    public Builder getBuilder(Activity activity) {
        return new Builder(activity);
    }

    public Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final RequestManager manager;
        private String url;
        private int placeholderId, errorId;
        /** "cache": kept in the disk cache; "long": kept with its source as well. */
        private String saveType = "cache";
        private boolean fileCache = true;

        public Builder(Activity activity) {
            manager = Glide.with(activity);
        }

        public Builder(Context context) {
            manager = Glide.with(context);
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        public Builder setPlaceholderId(int id) {
            placeholderId = id;
            return this;
        }

        public Builder setErrorId(int id) {
            errorId = id;
            return this;
        }

        public Builder setSaveType(String type) {
            saveType = type;
            return this;
        }

        public Builder setFileCache(boolean fileCache) {
            this.fileCache = fileCache;
            return this;
        }

        /** null when there is no url to load. */
        public BitmapRequestBuilder<GlideUrl, Bitmap> build() {
            if (TextUtils.isEmpty(url)) return null;
            BitmapRequestBuilder<GlideUrl, Bitmap> request = manager.load(new GlideUrl(url)).asBitmap()
                    .diskCacheStrategy(!fileCache ? DiskCacheStrategy.NONE
                            : "long".equals(saveType) ? DiskCacheStrategy.ALL : DiskCacheStrategy.RESULT);
            if (placeholderId != 0) request.placeholder(placeholderId);
            if (errorId != 0) request.error(errorId);
            return request;
        }

        public void into(ImageView view) {
            BitmapRequestBuilder<GlideUrl, Bitmap> request = build();
            if (request != null) request.into(view);
        }
    }
}
