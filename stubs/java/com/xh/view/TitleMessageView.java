// Stand-in for TitleMessageView of the maker's dialog library (com.xh.view): a message in title size, without a title.
package com.xh.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class TitleMessageView extends TextView {

    public TitleMessageView(Context context) {
        super(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(16);
        setTextColor(Color.parseColor("#333333"));
        setPadding(20 * dp, 28 * dp, 20 * dp, 28 * dp);
    }

    public TitleMessageView setText(String text) {
        super.setText(text);
        return this;
    }
}
