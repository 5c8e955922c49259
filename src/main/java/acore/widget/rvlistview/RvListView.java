/*
 * setAdapter wraps the caller's adapter in WrapAdapter. The wrapper lays out headers, then data,
 * then footers, and shifts the inner adapter's range notifications by the header count. Each
 * header and footer gets its own view type based on its index, so onCreateViewHolder can find the
 * exact view from the type alone. Every bound data item gets a click listener that reports its
 * live data index. A LinearLayoutManager is installed unless one was already set.
 */
package acore.widget.rvlistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 带header/footer和条目点击的RecyclerView：setAdapter的adapter被包一层，header在前、footer在后，
 * 点击回调的position是数据里的位置（不含header）。
 */
public class RvListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View parent, View view, int position);
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE / 2;
    /**
     * Header i has type TYPE_HEADER + i and footer i has TYPE_FOOTER + i, each range holding
     * 100000 types. The inner adapter's own types must stay out of [TYPE_HEADER, TYPE_FOOTER +
     * 100000), or they are taken for fixed views.
     */
    private static final int TYPE_FOOTER = TYPE_HEADER + 100000;

    private List<View> mHeaders = new ArrayList<>();
    private List<View> mFooters = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private OnItemClickListener mOnItemClickListener;

    public RvListView(Context context) {
        this(context, null);
    }

    public RvListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs only when no layout manager was set; subclasses such as RvGridView install their
        // own afterwards.
        if (getLayoutManager() == null)
            setLayoutManager(new LinearLayoutManager(context));
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        if (mWrapAdapter != null)
            mWrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooters.add(view);
        if (mWrapAdapter != null)
            mWrapAdapter.notifyDataSetChanged();
    }

    public int getHeaderViewsSize() {
        return mHeaders.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** 位置是否为header或footer（表格布局里它们占满一行） */
    protected boolean isHeaderOrFooter(int position) {
        // Without an adapter no position counts as fixed.
        return mWrapAdapter != null && isFixedType(mWrapAdapter.getItemViewType(position));
    }

    private static boolean isFixedType(int viewType) {
        return viewType >= TYPE_HEADER && viewType < TYPE_FOOTER + 100000;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Null clears the wrapper; otherwise every call builds a new WrapAdapter.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> mAdapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Range events are shifted past the headers, e.g. an insert at data position 0 with 2
            // headers is reported at position 2. A move becomes a full refresh.
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + mAdapter.getItemCount() + mFooters.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaders.size())
                return TYPE_HEADER + position;
            int data = position - mHeaders.size();
            // With 2 headers and 5 items, position 1 gives TYPE_HEADER + 1, position 4 maps to
            // data 2, and position 7 gives TYPE_FOOTER + 0.
            if (data < mAdapter.getItemCount())
                return mAdapter.getItemViewType(data);
            return TYPE_FOOTER + data - mAdapter.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isFixedType(viewType))
                return new FixedHolder(viewType < TYPE_FOOTER ? mHeaders.get(viewType - TYPE_HEADER) : mFooters.get(viewType - TYPE_FOOTER));
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Header and footer views are shown as added; there is nothing to bind.
            if (holder instanceof FixedHolder)
                return;
            int data = position - mHeaders.size();
            mAdapter.onBindViewHolder(holder, data);
            // Set on every bind, replacing the item's previous listener.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position at click time, so the index stays right after inserts or
                    // removals since binding. NO_POSITION (-1) minus the header count is negative
                    // and is dropped.
                    int pos = holder.getAdapterPosition() - mHeaders.size();
                    if (mOnItemClickListener != null && pos >= 0)
                        mOnItemClickListener.onItemClick(RvListView.this, v, pos);
                }
            });
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
