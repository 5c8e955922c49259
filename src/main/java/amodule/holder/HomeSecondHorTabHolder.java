/*
 * Binds one tab title in a horizontal tab strip. The selected tab is drawn at 20sp bold and the
 * others at 14sp regular. A click reports the position and model to the typed listener.
 */
package amodule.holder;

import amodule.listener.OnItemClickListener;
import amodule.model.LevelModel;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

public class HomeSecondHorTabHolder extends BaseHolder<LevelModel> implements View.OnClickListener {

    private LevelModel mModel;
    private OnItemClickListener<LevelModel> mItemClickListener;
    private int mPos;
    private TextView mTextView;

    public HomeSecondHorTabHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(int position, LevelModel model) {
        mPos = position;
        mModel = model;
        mTextView.setText(mModel.getTitle());
        // Size and typeface are both set on every bind, so a recycled holder never keeps a
        // previous tab's selected look; the SP unit follows the user's font scale.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mModel.isSelected() ? 20 : 14);
        mTextView.setTypeface(mModel.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        // No listener means taps on the tab are ignored.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(mPos, mModel);
        }
    }

    public void setItemClickListener(OnItemClickListener<LevelModel> itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
