/*
 * Builds the home list header: a search box that opens HomeSearch, a banner ViewPager that
 * advances every five seconds with a caption and a row of indicator views, and a grid of hot
 * categories ending in a "更多" entry. getHeadView must be called first, because it creates the
 * header, the scroll Handler and the Timer that setData relies on later. The Timer thread only
 * posts a message; the Handler then moves the pager and calls showPage, which loads the banner
 * image, sets the caption and lights the matching indicator. The page listener and the auto-scroll
 * share currentIndex, so both advance from the same page.
 */
package amodule.view;

import acore.Logic.AppCommon;
import acore.Logic.SetDataView;

import amodule.activity.AllClassisfy;
import amodule.activity.HomeSearch;
import amodule.activity.main.Main;
import amodule.adapter.AdapgerViewPager;
import amodule.adapter.AdapterHotClass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import plug.basic.LoadImage;
import plug.basic.SubBitmapTarget;

import third.umeng.XHClick;

import xh.basic.tool.UtilImage;

public class HomeHeadManager {

    private Activity activity;
    private View headView;
    /**
     * Page name passed as the first value of every click stat logged here.
     */
    private String statPage="a_index";

    private ViewPager viewPager;
    private TextView recommendText;
    private ArrayList<View> viewList;
    private ArrayList<Map<String, String>> classData;
    private ArrayList<Map<String, String>> bannerData;

    /**
     * Twelve colour strings handed to AdapterHotClass along with the category data.
     */
    private String[] tabColors={"#ffea8080","#ffcda22e","#ff80b541","#ff6bd2db","#ffc9893d",
            "#ffd47964","#ff7678cf","#ffc9893d","#ff66dedf","#ff7678cf","#ff80b641","#ff666666"};

    /**
     * Indicator row; the child at the shown page index is painted opaque orange and the others
     * transparent.
     */
    private LinearLayout hintLayout;

    public HomeHeadManager(Activity activity){
        this.activity=activity;
    }

    public View getHeadView() {
        headView= LayoutInflater.from(activity).inflate(R.layout.a_home_listview_head,null,false);
        headView.findViewById(R.id.home_listview_head_seach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XHClick.mapStat(activity,statPage,"搜索框","");
                Intent i=new Intent(activity, HomeSearch.class);
                activity.startActivity(i);
            }
        });
        recommendText= (TextView) headView.findViewById(R.id.home_listview_head_recomend_name);
        hintLayout= (LinearLayout) headView.findViewById(R.id.home_listview_head_hint);
        // Created without a looper, so it runs on the thread that calls getHeadView; Timer ticks
        // reach the pager only through this Handler.
        scrollHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Wraps over all banners; showPage still expects six hint children.
                int i=(++currentIndex)%bannerData.size();
                viewPager.setCurrentItem(i);
                showPage(i);
                super.handleMessage(msg);
            }
        };
        scrollTimer=new Timer();
        return headView;
    }

    private Timer scrollTimer;
    private Handler scrollHandler;
    /**
     * Index of the banner on screen, updated both by the page listener and by each auto-scroll
     * tick.
     */
    private int currentIndex=0;
    private boolean isScrolling=false;
    private void startAutoScroll(){
        // A second setData keeps the one running task, which scrolls the new pager.
        if(isScrolling)return;
        isScrolling=true;
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                // The timer ends with the activity, so it no longer holds it.
                if(activity.isFinishing()||activity.isDestroyed()){
                    scrollTimer.cancel();
                    return;
                }
                scrollHandler.sendEmptyMessage(1);
            }
        };
        // The first tick comes after 5000 ms and then every 5000 ms, on the Timer's own thread.
        scrollTimer.schedule(task,5000,5000);
    }

    public void setData(ArrayList<Map<String, String>> banners, ArrayList<Map<String, String>> classes){
        // Stores the lists by reference and appends the more entry to the caller's classes list
        // itself, so it always sits at the last position, which the click handler checks for.
        bannerData=banners;
        classData=classes;
        Map<String,String> more=new HashMap<>();
        more.put("name","更多");
        more.put("appurl","更多");
        classData.add(more);

        setupViewPager();
        setupHotClass();
    }

    private void setupViewPager(){
        // Creates one empty ImageView per banner; a banner's image loads only when showPage shows
        // that position.
        viewList= new ArrayList<>();
        for(int i=0;i<bannerData.size();i++){
            ImageView img=new ImageView(activity);
            // The position is copied into a final variable so each click opens the URL of its own
            // banner.
            final int position=i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        XHClick.mapStat(activity, statPage,"三餐推荐","");
                        AppCommon.openUrl(activity, bannerData.get(position).get("appurl"));
                }
            });
            viewList.add(img);
        }
        viewPager= (ViewPager) headView.findViewById(R.id.home_listview_head_viewpager);
        viewPager.setAdapter(new AdapgerViewPager(viewList));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentIndex in step with manual swipes makes the next timer tick
                // continue from the swiped page.
                currentIndex=position;
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Draws the current page at once, since the listener fires only on later page changes.
        showPage(currentIndex);

        startAutoScroll();
    }

    private void showPage(int position){

        if(activity!=null){
            ImageView img= (ImageView) viewList.get(position);
            String imgUrl=bannerData.get(position).get("img");
            // The requested URL is kept on the view so that a late image load can tell whether it
            // is still wanted.
            img.setTag(R.string.tag,imgUrl);
            BitmapRequestBuilder<GlideUrl, Bitmap> builder = LoadImage.with(activity).load(imgUrl).setPlaceholderId(R.drawable.bg_round_user_icon)
                    .setErrorId(R.drawable.bg_round_user_icon)
                    .build();
            // When LoadImage returns no builder, the image is skipped, but the caption and
            // indicators are still updated.
            if(builder!=null) {
                builder.into(getTarget(img,imgUrl));
            }
        }
        recommendText.setText("今日推荐："+bannerData.get(position).get("name"));
        for(int i=0;i<6;i++){
            View view=hintLayout.getChildAt(i);
            if(i==position) {
                view.setBackgroundColor(Color.parseColor("#ff6c00"));
            }else{
                // Alpha 00 makes the dot fully transparent.
                view.setBackgroundColor(Color.parseColor("#00ff6c00"));
            }
        }
    }

    public SubBitmapTarget getTarget(final ImageView view,final String url) {
        return new SubBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                applyBitmap(resource, animation);
            }
            public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {


                // A bitmap is applied only if the view's tag still holds the URL this target was
                // made for; a load that finishes after the view was given another URL is dropped.
                ImageView viewS = view.getTag(R.string.tag).equals(url) ? view : null;
                if (viewS != null) {
                    if (bitmap != null) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        UtilImage.setImgViewByWH(view, bitmap, 0, 0, false);
                    }
                }
            }
        };
    }

    /**
     * 热门分类-column listview
     */
    private void setupHotClass(){
        TableLayout layout= (TableLayout) headView.findViewById(R.id.home_listview_head_tablayout);
        SetDataView.view(layout,4,new AdapterHotClass(layout,classData,tabColors,R.layout.a_home_listview_head_tab_item,new String[]{"name"},new int[]{R.id.home_head_tab_item_name}),null,new SetDataView.ClickFunc[]{new SetDataView.ClickFunc() {
            @Override
            public void click(int position, View view) {
                String name=classData.get(position).get("name");
                XHClick.mapStat(activity,statPage,"热门分类",name);
                // The last position is the more entry added in setData. With seven categories it
                // sits at index 7, and tapping it switches the main tab to AllClassisfy instead of
                // opening a search.
                if(position==classData.size()-1){
                    Main.allMain.setCurrentTabByClass(AllClassisfy.class);
                }else {
                    Intent i = new Intent(activity,HomeSearch.class);
                    // Any other category opens HomeSearch with the category name passed under the
                    // extra "s".
                    i.putExtra("s",name);
                    activity.startActivity(i);
                }
            }
        }},-1,-2);

    }
}
