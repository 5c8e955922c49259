/*
 * Card for a VIP recipe. setData loads the cover image, fills the name, video duration, view and
 * favorite counts, and shows at most one of the two tag labels based on the model's icon type. A
 * null model hides the card, and a non-null one ends by making it visible.
 */
package amodule.view;

import amodule.model.VipDishModel;
import amodule.view.search.BaseItemView;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.galvidor.shipudaquan.R;

import plug.basic.LoadImage;

/**
 * VIP菜谱卡片
 */

public class VipDishItem  extends BaseItemView{
    /**
     * Icon type values compared in setVipTag. Any other value shows no tag.
     */
    public static final String NEW= "1";    // 新
    public static final String FREE= "2";   // 免费

    private ImageView mImageView;
    private TextView mTextName;
    private TextView mTextDuration;
    private TextView mTextBrowse;   //浏览
    private TextView mTextFavorite; //收藏
    private TextView mTagFree;
    private TextView mTagNew;

    public VipDishItem(Context context) {
        super(context);
        initView(context);
    }

    public VipDishItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipDishItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_vip_dish, this);
        mImageView = (ImageView) findViewById(xh.basic.R.id.image);
        mTextName = (TextView) findViewById(R.id.name);
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextBrowse = (TextView) findViewById(R.id.browse);
        mTextFavorite = (TextView) findViewById(R.id.favorite);
        mTagFree=(TextView)  findViewById(R.id.vip_tag_free);
        mTagNew=(TextView)  findViewById(R.id.vip_tag_new);
        // Both tags start hidden until setVipTag picks one.
        mTagFree.setVisibility(GONE);
        mTagNew.setVisibility(GONE);
    }

    public void setData(VipDishModel model){
        if(null==model) {
            setVisibility(GONE);
            return;
        }
        // 加载图片
        BitmapRequestBuilder<GlideUrl, Bitmap> builder = LoadImage.with(getContext()).load(model.getImg()).build();
        // With no builder the load is skipped, and the image view keeps whatever it showed before.
        if (builder != null) {
            builder.dontAnimate().into(mImageView);
        }
        setViewText(mTextName,model.getName());
        // The model's video is dereferenced without a check, so any model passed here must carry
        // one.
        setViewText(mTextDuration,model.getVideo().getFormatTime());
        String all_click=model.getAll_click();
        // A null or empty count clears the label. Otherwise the suffix is appended, e.g. "120"
        // becomes "120浏览".
        setViewText(mTextBrowse,TextUtils.isEmpty(all_click)?"":all_click+"浏览");
        String favorites=model.getFavorites();
        setViewText(mTextFavorite,TextUtils.isEmpty(favorites)?"":favorites+"收藏");
        //处理新、免费 类别
        setVipTag(model.getIconType());
        // Restores visibility in case an earlier null model hid this card.
        setVisibility(VISIBLE);
    }
    private void setVipTag(String type){
        // The constant comes first in equals, so a null type falls to the last branch and hides
        // both tags.
        if(VipDishItem.NEW.equals(type)) {
            mTagFree.setVisibility(GONE);
            mTagNew.setVisibility(VISIBLE);
        }else if(VipDishItem.FREE.equals(type)){
            mTagFree.setVisibility(VISIBLE);
            mTagNew.setVisibility(GONE);
        }else{
            mTagFree.setVisibility(GONE);
            mTagNew.setVisibility(GONE);
        }
    }
}
