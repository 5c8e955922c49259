/*
 * Displays one cooking step of the dish detail: its number, its description and an optional image,
 * all bound from a string map. recycleView releases the image when the item is recycled.
 */
package amodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.Map;

/**
 * DishDetailActiviy中做法的item
 */
public class DishStepView extends DishBaseView {

    private TextView step_num;
    private TextView step_name ;
    private ImageView step_img;

    public DishStepView(Context context) {
        super(context,R.layout.a_dish_detail_step);
    }

    public DishStepView(Context context, AttributeSet attrs) {
        super(context, attrs,R.layout.a_dish_detail_step);
    }

    public DishStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr,R.layout.a_dish_detail_step);
    }

    @Override
    public void initView() {
        super.initView();
        step_num = (TextView) findViewById(R.id.make_numer);
        step_name = (TextView) findViewById(R.id.make_name);
        step_img = (ImageView) findViewById(R.id.make_img);
    }

    @Override
    public void setData(Map<String, String> map) {
        super.setData(map);

        setTextView(map.get("num"),step_num);
        setTextView(map.get("info"),step_name);
        // Recycles the bitmap cached for the previous step before loading the new image into this
        // reused view.
        if (step_img.getDrawingCache() != null && !step_img.getDrawingCache().isRecycled()) {
            Log.i("zyj","释放资源：：：————————————————step————");
            step_img.getDrawingCache().recycle();
        }
        setViewImage(step_img,map.get("img"));
        // The image view is hidden when img is null or empty, so a step without a picture takes no
        // space.
        step_img.setVisibility(TextUtils.isEmpty(map.get("img")) ? View.GONE:View.VISIBLE);
    }

    @Override
    public void recycleView() {
        releaseImageViewResouce(step_img);
        Log.i("zyj","释放资源：：：————————————————step————");
    }
}
