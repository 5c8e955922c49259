/*
 * Grid adapter that keeps AdapterSimple's cell binding and then paints each cell's background from
 * a colour palette.
 */
package amodule.adapter;

import acore.override.adapter.AdapterSimple;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * 热门分类格子：每格背景依次取tabColors里的颜色，循环使用。
 */
public class AdapterHotClass extends AdapterSimple {
    private String[] tabColors;

    public AdapterHotClass(TableLayout parent, ArrayList<Map<String, String>> data, String[] tabColors, int resource, String[] from, int[] to) {
        super(parent, data, resource, from, to);
        this.tabColors = tabColors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Colours repeat by position modulo palette length: with 3 colours, position 4 gets
        // tabColors[1]. The palette must be non-empty and hold strings that Color.parseColor
        // accepts.
        view.setBackgroundColor(Color.parseColor(tabColors[position % tabColors.length]));
        return view;
    }
}
