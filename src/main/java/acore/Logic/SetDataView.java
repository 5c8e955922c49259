/*
 * Lays adapter items into a TableLayout as rows with a fixed number of columns. It calls the
 * adapter's getView directly with no view recycling, so every call rebuilds every row. Click and
 * long-click callbacks are attached to each item along with its position.
 */
package acore.Logic;

import acore.override.adapter.AdapterSimple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * 把AdapterSimple的每一项按列数排进TableLayout。
 */
public class SetDataView {

    /**
     * Receives the item's adapter position and the view that was pressed.
     */
    public interface ClickFunc {
        void click(int position, View view);
    }

    /**
     * @param columns    每行几项
     * @param longClicks 长按回调，可为null
     * @param clicks     点击回调，可为null；只有一个时所有项共用，否则按位置取
     * @param itemWidth  每项的宽，MATCH_PARENT时一行的项平分宽度
     * @param itemHeight 每项的高
     */
    public static void view(TableLayout table, int columns, AdapterSimple adapter, final ClickFunc[] longClicks,
                            final ClickFunc[] clicks, int itemWidth, int itemHeight) {
        // Clears the old rows so that a repeated call replaces the table content instead of
        // appending to it.
        table.removeAllViews();
        int count = adapter.getCount();
        // columns must be positive. For 5 items and 3 columns, the first row holds positions 0–2
        // and the second holds 3–4 plus one placeholder.
        for (int start = 0; start < count; start += columns) {
            TableRow row = new TableRow(table.getContext());
            for (int i = start; i < start + columns; i++) {
                TableRow.LayoutParams lp = new TableRow.LayoutParams(itemWidth, itemHeight);
                // Width 0 with weight 1 splits the row's width equally among its columns,
                // placeholders included.
                if (itemWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.width = 0;
                    lp.weight = 1;
                }
                // 最后一行不满时用空view占位，各项仍对齐
                if (i >= count) {
                    View empty = new View(table.getContext());
                    empty.setVisibility(View.INVISIBLE);
                    row.addView(empty, lp);
                    continue;
                }
                final int position = i;
                View view = adapter.getView(position, null, row);
                if (clicks != null && clicks.length > 0) {
                    // With more than one callback, the array is indexed by position, so it needs
                    // at least count entries.
                    final ClickFunc click = clicks.length == 1 ? clicks[0] : clicks[position];
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click.click(position, v);
                        }
                    });
                }
                if (longClicks != null && longClicks.length > 0) {
                    final ClickFunc longClick = longClicks.length == 1 ? longClicks[0] : longClicks[position];
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            longClick.click(position, v);
                            // Returning true consumes the long press, so the item's click listener
                            // does not fire as well.
                            return true;
                        }
                    });
                }
                row.addView(view, lp);
            }
            table.addView(row);
        }
    }
}
