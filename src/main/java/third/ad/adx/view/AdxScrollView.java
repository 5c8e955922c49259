/*
 * ScrollView whose measured height can be capped at a pixel limit set through setMaxHeight. A
 * limit of zero or less, including the default of -1, leaves measuring unchanged.
 */
package third.ad.adx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class AdxScrollView extends ScrollView {

    private int maxHeight = -1; //单位为像素

    public AdxScrollView(Context context) {
        this(context, null, 0);
    }

    public AdxScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (maxHeight > 0 ) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // Rewrites the height spec before normal measuring. An unbounded parent gets AT_MOST
            // the limit, while AT_MOST and EXACTLY keep their mode with the smaller of the parent
            // size and the limit. For example, EXACTLY 1500 with a limit of 1200 becomes EXACTLY
            // 1200.
            switch (mode) {
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass; this method does not request a new layout itself.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
