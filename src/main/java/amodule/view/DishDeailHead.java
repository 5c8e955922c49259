/*
 * Builds the header of a dish detail page from a string map: the image, name, view and favourite
 * counts, description and an ingredient table, plus the favourite button. getHeadView must run
 * before setData, because setData looks up every view under the inflated root. Button taps pass
 * through FavorManager's unlock gate, flip the local favourite state and report the change through
 * OnDishDetailListener.
 */
package amodule.view;

import acore.Logic.SetDataView;
import acore.override.adapter.AdapterSimple;
import acore.tools.FavorManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 菜谱头部视图显示
 */

public class DishDeailHead implements View.OnClickListener{

    private Context context;
    /**
     * Local favourite state, set by setData and flipped on each permitted tap; nothing here reads
     * it back from the server.
     */
    private boolean isFavored;

    private TextView favButton;
    private OnDishDetailListener listener;
    private View rootView;

    public DishDeailHead(Context context, OnDishDetailListener listener){
        this.context=context;
        this.listener=listener;
    }

    /**
     * 头head
     */
    public View getHeadView() {
        // Inflated without a parent; each call replaces rootView, so setData fills the view
        // returned most recently.
        rootView= LayoutInflater.from(context).inflate(R.layout.a_dish_detail_head,null);
        return rootView;
    }

    /**
     * 为头部视图设置数据
     * @param data map<string,string>类型数据
     * @param isFavored   是否被收藏
     */
    public void setData(Map<String,String> data, boolean isFavored){
        this.isFavored=isFavored;
        //菜品图片
        ImageView dishImg= (ImageView) rootView.findViewById(R.id.a_dish_detail_img);
        Tools.setImage(context,dishImg,data.get("img"));
        //菜品名称
        TextView dishName= (TextView) rootView.findViewById(R.id.a_dish_detail_name);
        dishName.setText(data.get("name"));
        //浏览次数&收藏次数
        TextView look= (TextView) rootView.findViewById(R.id.a_dish_detail_look);
        look.setText(formatCount(data.get("all_click"))+"浏览/"+formatCount(data.get("favorites"))+"收藏");
        //收藏按钮
        favButton= (TextView) rootView.findViewById(R.id.a_dish_detail_tofav);
        favButton.setText(isFavored?"已收藏":"收藏");
        favButton.setBackgroundResource(isFavored? R.drawable.bg_round3_cdcdcd:R.drawable.bg_round3_ff6c00);
        favButton.setOnClickListener(this);
        //菜品介绍
        TextView info= (TextView) rootView.findViewById(R.id.a_dish_detail_info);
        String infoStr=data.get("info");
        // An empty or missing description hides the text view; the text is still set afterwards.
        if(TextUtils.isEmpty(infoStr)) {
            info.setVisibility(View.GONE);
        }
        info.setText(infoStr);
        //食材列表
        TableLayout foodTab= (TableLayout) rootView.findViewById(R.id.a_dish_detail_food_tab);
        // The burden value is a JSON string, parsed into one map per ingredient row.
        ArrayList<Map<String, String>> maps = StringManager.getListMapByJson(data.get("burden"));
        fillFoodTable(foodTab,maps);
    }

    private void fillFoodTable(TableLayout foodTab,ArrayList<Map<String, String>> maps){
        // Binds each ingredient map's name and content to the name and amount views of one
        // a_dish_detail_food row.
        SetDataView.view(
                foodTab,
                1,
                new AdapterSimple(
                        foodTab,
                        maps,
                        R.layout.a_dish_detail_food,
                        new String[]{"name", "content"},
                        new int[]{R.id.a_dish_detail_food_name, R.id.a_dish_detail_food_numbers}),
                null,
                null,
                -1,
                -2
        );
    }

    /**
     * Counts above 10000 become a string in ten-thousands with one truncated decimal. For example,
     * 12345 gives 1 and (12345-10000)/1000=2, so "1.2万". The value 10000 itself, smaller numbers,
     * empty text and text that fails to parse are returned unchanged.
     */
    private String formatCount(String l){
        try {
            if(!TextUtils.isEmpty(l)) {
                int count = Integer.parseInt(l);
                if(count>10000){
                    l=count/10000+"."+((count-(count/10000)*10000)/1000)+"万";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.a_dish_detail_tofav:
                // When favouriting is locked, only the hint dialog shows, and neither the state
                // nor the button changes.
                if(FavorManager.getInstance().isCanFavor(context)){
                    isFavored=!isFavored;

                    // The state is flipped before the listener is told, and the button is redrawn
                    // at once without waiting on the listener; with no listener the flip still
                    // happens.
                    if(isFavored){
                        if(listener!=null){
                            listener.onFave();
                        }
                    }else{
                        if(listener!=null){
                            listener.unFave();
                        }
                    }

                    favButton.setText(isFavored?"已收藏":"收藏");
                    favButton.setBackgroundResource(isFavored? R.drawable.bg_round3_cdcdcd:R.drawable.bg_round3_ff6c00);
                }else{
                    FavorManager.getInstance().showHint(context);
                }
                break;
        }
    }

    /**
     * onFave follows a tap that turns favouriting on, and unFave follows one that turns it off.
     */
    public interface OnDishDetailListener{
        void onFave();
        void unFave();
    }
}
