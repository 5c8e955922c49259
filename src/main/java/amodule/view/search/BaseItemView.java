/*
 * Provides a RelativeLayout base for search result rows, with helpers that subclasses call while
 * binding their views. The helpers tolerate null views, null text and empty image urls.
 */
package amodule.view.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.galvidor.shipudaquan.R;

import plug.basic.LoadImage;

public class BaseItemView extends RelativeLayout {
    /**
     * Protected row position, initialised to 0; nothing in this class writes or reads it.
     */
    protected int mPosition = 0;

    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected boolean viewIsVisible(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    protected void setViewText(TextView view, String text) {
        if (view == null) {
            return;
        }
        // Null text is shown as an empty string, so a rebind with null clears the old text.
        view.setText(text == null ? "" : text);
    }

    protected void setViewTextAndVisibility(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text == null ? "" : text);
        // Visibility follows the text passed in: null or "" hides the view, and any other text
        // shows it, including whitespace.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    protected void setViewImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        // A null or empty url shows the i_nopic placeholder. Otherwise the image goes through
        // LoadImage, and a null builder leaves the view as it was.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.i_nopic);
        } else {
            BitmapRequestBuilder<GlideUrl, Bitmap> builder = LoadImage.with(getContext())
                    .load(url)
                    .build();
            if (builder != null) {
                builder.into(view);
            }
        }
    }
}
