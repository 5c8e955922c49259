/*
 * Turns RvListView into a two-column grid: header and footer positions span the whole row, and
 * each data item takes one column.
 */
package acore.widget.rvlistview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/** 两列的RvListView，header和footer占满一行 */
public class RvGridView extends RvListView {

    public RvGridView(Context context) {
        this(context, null);
    }

    public RvGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RvGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after the superclass constructor, so it replaces the LinearLayoutManager put there
        // when the layout XML gave none.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // isHeaderOrFooter works from the wrapper's view types, so every position counts
                // as one column until an adapter is set.
                return isHeaderOrFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        setLayoutManager(layoutManager);
    }
}
