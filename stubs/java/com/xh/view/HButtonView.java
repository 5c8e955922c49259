// Stand-in for HButtonView of the maker's dialog library (com.xh.view): the row of a negative (left) and a positive (right) button.
package com.xh.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HButtonView extends LinearLayout {

    private final TextView mNegative, mPositive;

    public HButtonView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mNegative = addButton(context, "#999999");
        mPositive = addButton(context, "#ff6c00");
    }

    private TextView addButton(Context context, String color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor(color));
        button.setVisibility(GONE);
        addView(button, new LayoutParams(0, (int) (48 * context.getResources().getDisplayMetrics().density), 1));
        return button;
    }

    /** Shows the button; a click only calls the listener, which closes the dialog itself. */
    public HButtonView setNegativeText(String text, View.OnClickListener listener) {
        return set(mNegative, text, listener);
    }

    public HButtonView setPositiveText(String text, View.OnClickListener listener) {
        return set(mPositive, text, listener);
    }

    private HButtonView set(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
        return this;
    }

    public HButtonView setNegativeTextColor(int color) {
        mNegative.setTextColor(color);
        return this;
    }

    public HButtonView setPositiveTextColor(int color) {
        mPositive.setTextColor(color);
        return this;
    }
}
