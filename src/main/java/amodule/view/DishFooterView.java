/*
 * Builds a vertical footer of related recipes: a tinted divider strip, a bold heading, then for
 * each data pair a run of two-cell rows from the pair's list, followed by an optional ad card from
 * the pair's map. Ad impressions are reported during setData, so setListAdControl must be called
 * first for them to be reported. Each recipe cell opens DishDetail with the entry's code and logs
 * two click statistics. Images go through loadImage, which tags each ImageView with its URL so
 * that the target from createTarget drops bitmaps for a URL the view no longer shows.
 */
package amodule.view;

import acore.tools.Tools;

import amodule.activity.DishDetail;
import amodule.tools.ListAdControl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

import plug.basic.LoadImage;
import plug.basic.SubBitmapTarget;

import third.umeng.XHClick;

public class DishFooterView extends LinearLayout {
    /**
     * Receives ad show and click callbacks; it may stay null, in which case ads are still drawn
     * but nothing is reported.
     */
    private ListAdControl mListAdControl;
    public DishFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DishFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public DishFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setListAdControl(ListAdControl listAdControl){
        mListAdControl = listAdControl;
    }

    /**
     * Rebuilds all children from scratch; null or empty input returns early and leaves any earlier
     * content in place. Pairs are laid out in list order, each contributing its recipe rows and
     * then its ad.
     */
    public void setData(ArrayList<Pair<ArrayList<Map<String, String>>, Map<String, String>>> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Old rows are removed so that repeated calls replace the content instead of stacking it.
        if(getChildCount()>0){
            removeAllViews();
        }
        View vLine = new View(getContext());
        vLine.setBackgroundColor(Color.parseColor("#f7f7f0"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_12));
        addView(vLine,params);
        TextView textView = new TextView(getContext());
        LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tvParams.bottomMargin = Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_13);
        tvParams.leftMargin = Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_20);
        tvParams.topMargin = Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_19);
        textView.setText("相关菜谱");
        textView.setTextColor(getResources().getColor(R.color.color_333333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        textView.setTypeface(null,Typeface.BOLD);
        addView(textView,tvParams);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Horizontal margin for ad cards, also the base for the padding adjustment below.
        int space = Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_20);
        for (Pair<ArrayList<Map<String, String>>, Map<String, String>> pair : data) {
            final ArrayList<Map<String,String>> listData = pair.first;
            // A pair with no recipes is skipped entirely, its ad map included.
            if(listData == null || listData.isEmpty())continue;
            // Two recipes per row, rounded up: 5 entries give ceil(2.5) = 3 rows, and the last row
            // has only its left cell filled.
            int lineNum = (int)Math.ceil(listData.size()/2.0);
            for (int lineIndex = 0;lineIndex<lineNum;lineIndex++){
                View view = inflater.inflate(R.layout.dish_detail_recommend_footer_item,null);
                View viewLeft = view.findViewById(xh.basic.R.id.left);
                View viewRight = view.findViewById(xh.basic.R.id.right);
                CardView imageLeft = (CardView) viewLeft.findViewById(R.id.cardview_container);
                ImageView imgLeft = (ImageView) viewLeft.findViewById(R.id.img);
                final TextView tvLeftTitle = (TextView) viewLeft.findViewById(xh.basic.R.id.title);
                final TextView tvLeftViewCount = (TextView) viewLeft.findViewById(R.id.subtitle);
                final TextView tvLeftCollection = (TextView) viewLeft.findViewById(R.id.subtitle2);
                CardView imageRight = (CardView) viewRight.findViewById(R.id.cardview_container);
                ImageView imgRight = (ImageView) viewRight.findViewById(R.id.img);
                final TextView tvRightTitle = (TextView) viewRight.findViewById(xh.basic.R.id.title);
                final TextView tvRightViewCount = (TextView) viewRight.findViewById(R.id.subtitle);
                final TextView tvRightCollection = (TextView) viewRight.findViewById(R.id.subtitle2);
                // Takes entries from the head of the caller's list, so once all rows are built
                // that list is empty; a later setData with the same pairs would find empty lists
                // and skip those pairs.
                for (int i=0;i<2;i++){
                    if(!listData.isEmpty()){
                        final Map<String,String> dataMap = listData.remove(0);
                        if(i ==0){
                            loadImage(imgLeft,dataMap.get("img"));
                            setTextView(dataMap.get("name"),tvLeftTitle);
                            String collection = dataMap.get("collection");
                            // Only a non-empty count gets the suffix; an empty value stays empty
                            // so setTextView hides the view instead of showing a bare suffix.
                            if(!TextUtils.isEmpty(collection)){
                                collection = collection + "收藏";
                            }
                            setTextView(collection,tvLeftCollection);

                            String browse = dataMap.get("browse");
                            if(!TextUtils.isEmpty(browse)){
                                browse = browse + "浏览";
                            }
                            setTextView(browse,tvLeftViewCount);
                            viewLeft.setVisibility(View.VISIBLE);
                            // dataMap is captured per cell, so each listener opens the recipe its
                            // cell was built from.
                            viewLeft.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getContext(), DishDetail.class);
                                    i.putExtra("code", dataMap.get("code"));
                                    getContext().startActivity(i);
                                    XHClick.mapStat(getContext(), "dish_listClick", "list_name", "菜谱详情页相关推荐列表");
                                    XHClick.mapStat(getContext(), "dish_listClick", "list_position",  dataMap.get("statIndex"));
                                }
                            });
                        }else if(i == 1){
                            loadImage(imgRight,dataMap.get("img"));
                            setTextView(dataMap.get("name"),tvRightTitle);
                            String collection = dataMap.get("collection");
                            if(!TextUtils.isEmpty(collection)){
                                collection = collection + "收藏";
                            }
                            setTextView(collection,tvRightCollection);
                            String browse = dataMap.get("browse");
                            if(!TextUtils.isEmpty(browse)){
                                browse = browse + "浏览";
                            }
                            setTextView(browse,tvRightViewCount);
                            viewRight.setVisibility(View.VISIBLE);

                            viewRight.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getContext(), DishDetail.class);
                                    i.putExtra("code", dataMap.get("code"));
                                    getContext().startActivity(i);
                                    XHClick.mapStat(getContext(), "dish_listClick", "list_name", "菜谱详情页相关推荐列表");
                                    XHClick.mapStat(getContext(), "dish_listClick", "list_position",  dataMap.get("statIndex"));
                                }
                            });
                        }

                    }
                }

                addView(view);
            }
            // The ad map is optional; null or empty adds no card for this pair.
            final Map<String,String> adMap = pair.second;
            if(adMap != null && !adMap.isEmpty()){
                final View adView = inflater.inflate(R.layout.home_grid_ad_item, null);
                CardView cardView = (CardView) adView.findViewById(R.id.img_container);
                ImageView imgAd = (ImageView) adView.findViewById(R.id.img_ad);
                TextView tvTitle = (TextView) adView.findViewById(xh.basic.R.id.title);
                setTextView(adMap.get("info"),tvTitle);
                loadImage(imgAd,adMap.get("img"));
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                // For adstyle "gdt" the card's own padding is subtracted so its visible edge lines
                // up with other ads; for example, space 60px and left padding 8px give a 52px left
                // margin.
                if(TextUtils.equals("gdt",adMap.get("adstyle"))){
                    layoutParams.leftMargin = space-cardView.getPaddingLeft();
                    layoutParams.rightMargin = space-cardView.getPaddingRight();
                }else{
                    layoutParams.leftMargin = space;
                    layoutParams.rightMargin = space;
                }

                layoutParams.bottomMargin = Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_20);
                adView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The control is read at click time, so a control set after setData still
                        // receives clicks.
                        if(mListAdControl != null){
                            mListAdControl.onAdClick(adMap,adView);
                        }
                    }
                });
                addView(adView,layoutParams);
                // An impression is reported once per build, right after the card is attached.
                if(mListAdControl != null){
                    mListAdControl.onAdShow(adMap,adView);
                }

            }
        }
    }

    /**
     * A null view is ignored. The placeholder is set before each load so the view never keeps
     * showing a previous image while the new one loads.
     */
    protected void loadImage(ImageView imgView,String imgUrl){
        if(imgView == null){
            return;
        }
        if(TextUtils.isEmpty(imgUrl)){
            // Clearing the tag makes any pending load for an earlier URL fail the tag check in
            // createTarget.
            imgView.setTag(R.string.tag, "");
            imgView.setImageResource(com.galvidor.shipudaquan.R.drawable.i_nopic);
            return;
        }
        imgView.setTag(R.string.tag,imgUrl);
        imgView.setImageResource(com.galvidor.shipudaquan.R.drawable.i_nopic);
        BitmapRequestBuilder<GlideUrl, Bitmap> bitmapRequestBuilder = LoadImage.with(imgView.getContext())
                .load(imgUrl)
                .setPlaceholderId(com.galvidor.shipudaquan.R.drawable.i_nopic)
                .setErrorId(R.drawable.i_nopic)
                .setSaveType("cache")
                .build();
        // If build() returns null, no request is made and the placeholder stays.
        if(bitmapRequestBuilder != null){
            bitmapRequestBuilder.into(createTarget(imgView,imgUrl));
        }
    }

    protected SubBitmapTarget createTarget(final ImageView imageView, final String imgUrl){
        return new SubBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is applied only if the view is still tagged with this URL, so a
                // slower earlier request can't overwrite the image of a newer one.
                if (TextUtils.equals((CharSequence) imageView.getTag(R.string.tag), imgUrl)) {
                    if (resource != null) {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        };
    }

    /**
     * Null or empty text hides the view with GONE, which also frees its space in the layout.
     */
    public void setTextView(String text,TextView textView){
        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
    }
}
