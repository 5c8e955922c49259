/*
 * Shows a horizontally scrolling row of VipDishModel items through VipDishAdapter, and hides
 * itself when there is nothing to show. Every constructor runs initView, which builds the adapter
 * around mData. setData later refills that same list in place, so the adapter keeps its reference
 * and only needs notifyDataSetChanged.
 */
package amodule.view;

import acore.tools.Tools;

import amodule.adapter.VipDishAdapter;
import amodule.model.VipDishModel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.xh.dialog.R;

import java.util.ArrayList;
import java.util.List;

public class VipHorizontalItem extends HorizontalRecyclerView {

    private VipDishAdapter mAdapter;
    /**
     * Shared with mAdapter from initView onward; setData clears and refills it rather than
     * replacing it.
     */
    private List<VipDishModel> mData;

    public VipHorizontalItem(Context context) {
        super(context);
        initView(context);
    }

    public VipHorizontalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipHorizontalItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        int padding = Tools.getDimen(context, R.dimen.dp_15_5);
        setPadding(padding, 0, padding, 0);
        // The padding insets the first and last items, and turning off clipToPadding lets items
        // scroll through the padded edges.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mData = new ArrayList<>(2);
        mAdapter = new VipDishAdapter(context, mData);
        setAdapter(mAdapter);
    }

    public void setData(List<VipDishModel> list) {
        // Null or empty input only hides the row: the items already in mData are kept and the
        // adapter is not notified.
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        mData.clear();
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
    }
}
