// Stand-in for the maker's base library xh.basic (not served): image helpers.
package xh.basic.tool;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UtilImage {
    /** Shows the bitmap, sizing the view to w x h where they are above 0. */
    public static void setImgViewByWH(ImageView view, Bitmap bitmap, int w, int h, boolean scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && w > 0 && h > 0) {
            params.width = w;
            params.height = h;
            view.setLayoutParams(params);
        }
        if (scale) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
    }
}
