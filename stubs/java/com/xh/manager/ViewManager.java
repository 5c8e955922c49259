// Stand-in for ViewManager of the maker's dialog library (com.xh.manager): the views of a DialogManager's dialog, stacked.
package com.xh.manager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ViewManager {

    final LinearLayout mLayout;

    public ViewManager(DialogManager dialogManager) {
        mLayout = new LinearLayout(dialogManager.mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(10 * dialogManager.mContext.getResources().getDisplayMetrics().density);
        mLayout.setBackground(card);
    }

    /** Adds the view below those set before. */
    public ViewManager setView(View view) {
        mLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }
}
