// Stand-in for TitleView of the maker's dialog library (com.xh.view): the title line of a DialogManager dialog.
package com.xh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class TitleView extends TextView {

    public TitleView(Context context) {
        super(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(17);
        setTextColor(Color.parseColor("#333333"));
        setPadding(20 * dp, 20 * dp, 20 * dp, 0);
    }

    public TitleView setText(String text) {
        super.setText(text);
        return this;
    }

    public TitleView setTextBold(boolean bold) {
        setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }
}
