/*
 * Binds one tab in a horizontal tab strip from a VipTabModel, reading its name and isSelected
 * fields directly. Selected tabs get 20sp bold text and the others 14sp regular. A click reports
 * the bound position and model to the typed listener.
 */
package amodule.holder;

import amodule.listener.OnItemClickListener;
import amodule.model.VipTabModel;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

public class VipHorTabHolder extends BaseHolder<VipTabModel> implements View.OnClickListener {

    private VipTabModel mModel;
    private OnItemClickListener<VipTabModel> mItemClickListener;
    private int mPos;
    private TextView mTextView;

    public VipHorTabHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(int position, VipTabModel model) {
        mPos = position;
        mModel = model;
        mTextView.setText(mModel.name);
        // Size and typeface are set on every bind, so a recycled tab never keeps an old selected
        // style; SP follows the user's font scale.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mModel.isSelected ? 20 : 14);
        mTextView.setTypeface(mModel.isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when no listener is set.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(mPos, mModel);
        }
    }

    public void setItemClickListener(OnItemClickListener<VipTabModel> itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
