/*
 * Shows one ad as a card with an image and two text lines, filled from the string map of an
 * AdModel. After inflation the three child views are looked up once. setAdModel then sends the
 * map's "info", "name" and "img" values to them. Images load through LoadImage into a target that
 * applies the bitmap only while the view's tag still holds the same URL, so a reused card ignores
 * a late response for an earlier ad.
 */
package amodule.view;

import amodule.model.AdModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.galvidor.shipudaquan.R;

import plug.basic.LoadImage;
import plug.basic.SubBitmapTarget;

public class AdSmallView extends CardView
{
    private ImageView mImg;
    private TextView mTitle, mSubTitle;
    /**
     * Last value passed to setMarginHorizontal, stored even when it is zero.
     */
    private int mMarginHorizontal;
    
    public AdSmallView( Context context )
    {
        super( context );
    }
    
    public AdSmallView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }
    
    public AdSmallView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }
    
    @Override
    protected void onFinishInflate( )
    {
        super.onFinishInflate( );
        // In the layout editor preview the lookups are skipped and the fields stay null.
        if( isInEditMode( ) )
            return;

        mImg = ( ImageView ) this.findViewById( R.id.img );
        mTitle = ( TextView ) this.findViewById( xh.basic.R.id.title );
        mSubTitle = ( TextView ) this.findViewById( R.id.sub_title );
    }

    /**
     * 左右外边距减去CardView自身的内边距
     */
    public void setMarginHorizontal(int marginHorizontal)
    {
        mMarginHorizontal = marginHorizontal;
        // Zero leaves the current margins as they are.
        if(marginHorizontal == 0) {
            return;
        }

        // The card must already have MarginLayoutParams from its parent, and the margins are
        // written straight into that object. For example, 20 with a left padding of 6 gives a
        // leftMargin of 14.
        ViewGroup.MarginLayoutParams layoutParams = ( ViewGroup.MarginLayoutParams ) getLayoutParams();
        layoutParams.leftMargin = mMarginHorizontal - getPaddingLeft();
        layoutParams.rightMargin = mMarginHorizontal - getPaddingRight();
    }

    public void setAdModel(AdModel model)
    {
        // A null model or an empty map leaves whatever the card showed before.
        if(model == null || model.getAdMap() == null || model.getAdMap().isEmpty()) return;

        setTextView(model.getAdMap().get("info"), mTitle);
        setTextView(model.getAdMap().get("name"), mSubTitle);
        loadImage(mImg, model.getAdMap().get("img"));

    }

    protected void loadImage(final ImageView view, final String url)
    {
        if( view == null )
        {
            return;
        }

        // An empty URL resets the tag to an empty string, so a request still running for an older
        // URL fails the tag check and cannot replace the placeholder.
        if ( TextUtils.isEmpty( url ) )
        {
            view.setTag( R.string.tag, "" );
            view.setImageResource( R.drawable.i_nopic );
            return;
        }

        // The tag is set before the request starts, because it is the value the target compares
        // when the bitmap arrives.
        view.setTag( R.string.tag, url );
        view.setImageResource( R.drawable.i_nopic );

        BitmapRequestBuilder<GlideUrl, Bitmap> build = LoadImage.with( view.getContext() )
                .load( url )
                .setPlaceholderId( R.drawable.i_nopic )
                .setErrorId( R.drawable.i_nopic )
                .build();

        if ( build == null )
        {
            return;
        }
        build.into( createTarget( view, url ) );
    }

    protected SubBitmapTarget createTarget( final ImageView view, final String url )
    {
        return new SubBitmapTarget()
        {
            @Override
            public void onResourceReady( Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation )
            {
                // Skips the bitmap when the view has since been given another URL.
                if( !TextUtils.equals( ( CharSequence ) view.getTag( R.string.tag ), url ) )
                {
                    return;
                }

                if( resource == null )
                {
                    return;
                }

                view.setImageBitmap( resource );
            }
        };
    }

    protected void setTextView(String text, TextView textView)
    {
        // Empty or null text hides the view with GONE, so it takes no space.
        if(! TextUtils.isEmpty(text))
        {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
    }
}
