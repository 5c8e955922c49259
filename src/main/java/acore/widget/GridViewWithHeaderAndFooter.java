/*
 * Lets a GridView show footer rows that each span the full grid width after its data cells.
 * setAdapter wraps the caller's adapter in a FooterAdapter. That wrapper pads the data to a whole
 * number of rows, then adds one grid row per footer, with the footer in the first cell and
 * invisible blanks after it. addFooterView wraps each footer in a FrameLayout that measures itself
 * at the grid's content width. A footer shows whether it is added before or after setAdapter,
 * because adding one notifies any current wrapper.
 */
package acore.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加footer的GridView（LoadManager把加载更多按钮加在这里）：每个footer独占一行。
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Full-width wrappers around the footers, in the order they were added; entry i is shown in
     * the i-th row after the data rows.
     */
    private List<FrameLayout> mFooters = new ArrayList<>();
    private FooterAdapter mFooterAdapter;
    /** xml或setNumColumns给的列数；测量前getNumColumns还拿不到 */
    private int mColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mColumns = numColumns;
    }

    public void addFooterView(View view) {
        // 外层按整个列表的宽度测量，footer就占满它所在的一行
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Forces the grid's content width, e.g. measured 720 with 10 padding on each side
                // gives 700, so the footer covers every column instead of one cell. Before the
                // grid's first measure this width is 0.
                int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                        - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        mFooters.add(row);
        // With no adapter yet, nothing is notified; the footer is picked up when setAdapter wraps
        // one.
        if (mFooterAdapter != null)
            mFooterAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears the wrapper; otherwise every call builds a new FooterAdapter around the
        // given adapter.
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    private int columns() {
        int columns = mColumns > 0 ? mColumns : getNumColumns();
        // Uses 1 when neither source gives a positive count, so the row arithmetic never divides
        // by zero.
        return columns > 0 ? columns : 1;
    }

    /** 数据后面补空格子到整行，每个footer再占一行：第一格是footer，其余为空 */
    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Passes the wrapped adapter's change and invalidate events on, so notifying the
            // caller's own adapter refreshes the grid.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int dataRowsCount() {
            int columns = columns();
            // Rounds the data count up to whole rows: 7 items in 3 columns gives (7 + 2) / 3 * 3 =
            // 9. Positions 7 and 8 become blanks, and the footers start on a fresh row.
            return (mAdapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // Each footer takes a full row of cells, e.g. 7 items, 3 columns and 2 footers give 9
            // + 2 * 3 = 15 cells.
            return dataRowsCount() + mFooters.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false because blank and footer cells exist, so the grid asks isEnabled for
            // each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Blank and footer cells use the ignore type, so they are never recycled as data cells
            // and need no extra view type.
            return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount())
                return mAdapter.getView(position, convertView, parent);
            // Offset past the padded data rows. With 7 items in 3 columns, position 9 gives 0
            // (first footer) and 12 gives 3 (second footer). Positions 10 and 11 are blanks in the
            // first footer's row, and 7 and 8 give negative offsets as blanks in the last data
            // row.
            int footer = position - dataRowsCount();
            if (footer >= 0 && footer % columns() == 0)
                return mFooters.get(footer / columns());
            // 空格子和它所在行的footer一样高
            View empty = new View(parent.getContext());
            // Blanks in a data row get height 0. Blanks in a footer row copy that footer's last
            // laid-out height, which is 0 before its first layout.
            empty.setMinimumHeight(footer >= 0 ? mFooters.get(footer / columns()).getHeight() : 0);
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}
