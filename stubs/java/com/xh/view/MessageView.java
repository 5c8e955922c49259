// Stand-in for MessageView of the maker's dialog library (com.xh.view): the message under a TitleView.
package com.xh.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MessageView extends TextView {

    public MessageView(Context context) {
        super(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(Color.parseColor("#666666"));
        setPadding(20 * dp, 12 * dp, 20 * dp, 20 * dp);
    }

    public MessageView setText(String text) {
        super.setText(text);
        return this;
    }
}
