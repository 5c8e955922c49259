/*
 * Shows the top of a dish page: cover image, optional video with VIP preview limits, title, view
 * and favorite counts, description and an ingredient table. setHeaderData fills everything. When a
 * video entry is present, setVideoData builds a fresh VideoPlayerController and reads the chain
 * power, detail, video to choose free playback, an immediate VIP layer, or a timed preview
 * enforced by a progress callback. The host forwards lifecycle calls to the controller. release
 * must be called to undo the observer registration made in initView, and VIP state events toggle
 * the VIP button meanwhile.
 */
package amodule.view;

import acore.Logic.AppCommon;
import acore.Logic.LoginHelper;
import acore.Logic.SetDataView;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.activity.FullScreenWeb;
import amodule.activity.login.LoginActivity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import java.util.ArrayList;
import java.util.Map;

import third.umeng.OnLineParems;
import third.umeng.XHClick;

/**
 *
 * @ClassName: DishHeaderView
 * @Description: 顶部的视图
 *
 */
public class DishHeaderView extends FrameLayout implements IObserver {

    //控件
    private ImageView mImageView;                                           //图片
    private FrameLayout mVideoParentLayout;                                 //视频父类
    private RelativeLayout mDredgeVipLayout;                                //开通VIP布局
    private TextView mTitle, mLookAndFav, mInfo;                                        //文字
    private TableLayout mFoodTable;                                         //食材
    private TextView mVipButton;                                                    //开通VIP
    private TextView mMarkTitle;                                            //消息标记布局
    private Map<String, String> mData;                                      //数据体
    private DishVideoVipTipView mVipTipView;

    /**
     * Latest total length reported by the progress callback, in the same unit as the position.
     */
    private float duration;
    /**
     * Replaced on each setVideoData and set to null by onDestroy; every delegate method checks it
     * for null.
     */
    VideoPlayerController mVideoPlayerController;
    /**
     * True when the video has no preview limit.
     */
    boolean isContinue = false;
    /**
     * Set once the preview limit is passed; from then on every progress tick pauses playback
     * again.
     */
    boolean isHaspause = false;
    /**
     * Preview length in seconds, compared against the rounded playback position; 0 means the VIP
     * layer is shown at once.
     */
    int limitTime = 0;

    public DishHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public DishHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DishHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and registers for VIP_STATE_CHANGE; the registration
     * lasts until release is called.
     */
    private void initView(Context context){
         LayoutInflater.from(context).inflate(R.layout.a_dish_detail_head, this);

        mImageView = (ImageView) findViewById(R.id.a_dish_detail_img);
        mVideoParentLayout = (FrameLayout) findViewById(R.id.video_layout);
        mDredgeVipLayout = (RelativeLayout) findViewById(R.id.video_dredge_vip_layout);
        mTitle = (TextView) findViewById(R.id.a_dish_detail_name);
        mLookAndFav = (TextView) findViewById(R.id.a_dish_detail_look);
        mInfo = (TextView) findViewById(R.id.a_dish_detail_info);
        mFoodTable = (TableLayout) findViewById(R.id.a_dish_detail_food_tab);
        mVipButton = (TextView) findViewById(R.id.vip_button);
        mVipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the VIP web page with a fixed source parameter appended to the base URL.
                FullScreenWeb.startActivity(getContext(), StringManager.Web_VIP_Url+"vipFrom=菜谱大全下方");
                XHClick.mapStat(getContext(), "VIPReferShow", "dishDetailButton_show", "点击次数");
            }
        });
        mMarkTitle = (TextView) findViewById(R.id.mark_title);
        ObserverManager.registerObserver(this, "VIP_STATE_CHANGE");
    }

    public void setMarkTitleVisibility(boolean visibility){
        if(mMarkTitle != null){
            mMarkTitle.setVisibility(visibility?View.VISIBLE:View.GONE);
        }
    }

    /**
     * data must be non-null; it is kept as mData, and setVideoData reads the cover URL from it
     * again.
     */
    public void setHeaderData(Map<String, String> data) {
        mData = data;
        Tools.setImage(getContext(), mImageView, mData.get("img"));
        if (data.containsKey("video") && !TextUtils.isEmpty(data.get("video"))) {
            //显示视频
            setVideoData(data);
        }
        // The VIP button is shown only to non-VIP users, and only when the online config has a
        // non-empty title and isShow equals "2"; otherwise its visibility is left unchanged.
        if(!LoginHelper.isVip()){
            Map<String,String> vipMap = StringManager.getFirstMap(OnLineParems.getHomeVipBar(getContext()));
            String vipTitle = vipMap.get("title");
            if (!TextUtils.isEmpty(vipTitle) && "2".equals(vipMap.get("isShow"))) {
                mVipButton.setText(vipTitle);
                mVipButton.setVisibility(View.VISIBLE);
                XHClick.mapStat(getContext(), "VIPReferShow", "dishDetailButton_show", "曝光次数");
            }
        }

        mTitle.setText(mData.get("name"));
        // For example, all_click "123456" and favorites "800" are shown as 12.3万浏览/800收藏.
        mLookAndFav.setText(getNumer(mData.get("all_click")) + "浏览/" + getNumer(mData.get("favorites")) + "收藏");
        String info = mData.get("info");
        if (TextUtils.isEmpty(info)) {
            findViewById(R.id.info_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
        }
        mInfo.setText(info);

        //食材
        if (mFoodTable.getChildCount() > 0) {
            mFoodTable.removeAllViews();
        }
        // Each ingredient map's name and content fill the two text views of one inflated row.
        ArrayList<Map<String, String>> foodInfoList = StringManager.getListMapByJson(mData.get("burden"));
        AdapterSimple adapter = new AdapterSimple(mFoodTable, foodInfoList,
                R.layout.a_dish_detail_food,
                new String[]{"name", "content"},
                new int[]{R.id.a_dish_detail_food_name,
                        R.id.a_dish_detail_food_numbers});
        SetDataView.view(mFoodTable, 1, adapter, null, null, -1, -2);
    }

    private void setVideoData(Map<String, String> data) {
        // Removes any tip view left from a previous video, so only one is ever shown.
        if(mDredgeVipLayout != null){
            mDredgeVipLayout.removeAllViews();
            mDredgeVipLayout.setVisibility(View.GONE);
        }
        // Flags are reset because the same view can be given a new video.
        isContinue = false;
        isHaspause = false;

        final String thumbImgUrl = mData.get("img");
        final Map<String, String> videoInfo = StringManager.getFirstMap(data.get("video"));
        // The old controller is destroyed before a new one is created, so its player doesn't keep
        // running.
        if (mVideoPlayerController != null) {
            mVideoPlayerController.onDestroy();
        }
        // The view's context must be an Activity; otherwise the cast throws.
        mVideoPlayerController = new VideoPlayerController((Activity) getContext(), mVideoParentLayout, thumbImgUrl);
        mVideoPlayerController.showFullScrren();

        Map<String, String> powerMap = StringManager.getFirstMap(data.get("power"));
        Map<String, String> videoInfo2 = StringManager.getFirstMap(powerMap.get("detail"));
        // Only a non-empty video entry under power and detail imposes limits; without it playback
        // is unrestricted and the VIP layer stays hidden.
        if(videoInfo2.containsKey("video") && !TextUtils.isEmpty(videoInfo2.get("video"))){
            Map<String, String> detail = StringManager.getFirstMap(videoInfo2.get("video"));
            Map<String, String> typeMap = StringManager.getFirstMap(detail.get("common"));
            Map<String, String> timeMap = StringManager.getFirstMap(detail.get("fields"));
            // The preview length comes from the time field of the first fields map.
            limitTime = Tools.parseIntOfThrow(timeMap.get("time"), 0);
            //视频权限控制
            setVipPermision(typeMap);
        }else {
            isContinue = true;
            isHaspause = false;
            mDredgeVipLayout.setVisibility(View.GONE);
        }
        final DishVideoImageView imageView = new DishVideoImageView(getContext());
        imageView.setData(thumbImgUrl,videoInfo.get("formatTime"));
        mVideoPlayerController.setNewView(imageView);
        // Plays the URL stored under the "default" key of the first video map.
        mVideoPlayerController.initVideoView(getVideoUrl(videoInfo,"default"), data.get("name"), imageView);
        mVideoPlayerController.setStatisticsPlayCountCallback(new VideoPlayerController.StatisticsPlayCountCallback() {
            @Override
            public void onStatistics() {

            }
        });

    }

    /*权限处理*/
    private void setVipPermision(final  Map<String, String> map) {
        // Without a url no tip view is created and no progress callback is set, so the limit read
        // into limitTime is not enforced.
        if(TextUtils.isEmpty(map.get("url"))){
            return;
        }
        //VIP特权入口
        mVipTipView = new DishVideoVipTipView(getContext());
        // The login prompt inside the tip is shown only to logged-out users.
        mVipTipView.setTipLoginShow(!LoginHelper.isLogin());
        mDredgeVipLayout.addView(mVipTipView);

        XHClick.mapStat(getContext(), "VIPReferShow", LoginHelper.isLogin() ?"VideoPlayerLogin_show":"VideoPlayerNotLogin_show","曝光次数");
        //点击VIP特权
        mVipTipView.setVipOnClickListener(v -> {
            String url = map.get("url") + "&vipFrom=视频菜谱VIP开通提示";
            AppCommon.openUrl((Activity) DishHeaderView.this.getContext(), url);
            XHClick.mapStat(DishHeaderView.this.getContext(), "VIPReferShow",
                    LoginHelper.isLogin() ?"VideoPlayerLogin_show":"VideoPlayerNotLogin_show", "点击次数");
        });
        //点击登录
        mVipTipView.setLoginOnClickListener(v -> {
            LoginActivity.startActivity(DishHeaderView.this.getContext());
        });
        //limitTime=0表示试听时间为0  即要看整个视频，只能用vip;设置VIP权限弹层；
        if(limitTime==0){
            mDredgeVipLayout.setVisibility(View.VISIBLE);
        }else if(mVideoPlayerController!=null){
            // For a timed preview, full screen is hidden and the progress callback below enforces
            // the limit.
            mVideoPlayerController.hideFullScreen();
            mVideoPlayerController.setOnProgressChangedCallback((bufferedPosition, bufferedPercentage, position, duration) -> {
                this.duration = duration;
                // Position and duration are rounded from milliseconds to seconds: position 30600
                // becomes 31, which with limitTime 30 shows the VIP layer, pauses, and sets
                // isHaspause.
                int curPostion = Math.round(position / 1000.0f);
                int curDuration = Math.round(this.duration / 1000.0f);
                if(curPostion >=0 && curDuration>=0){
                    //超过试看时间后暂停并显示开通VIP弹层
                    if(isHaspause){
                        onPause();
                    }else if(curPostion>limitTime && !isContinue){
                        mDredgeVipLayout.setVisibility(View.VISIBLE);
                        onPause();
                        isHaspause = true;
                    }
                }
            });
        }

    }

    /**
    * @param videoInfo:视频数据
    * @param urlPre:default 清晰度
    * @return String
    */
    private String getVideoUrl(Map<String, String> videoInfo,String urlPre){
        String url = "";
        url = videoInfo.get(urlPre);
        return url;
    }



    //浏览量

    /**
     * 返回字符转换为展示规则：不大于10000直接展示原值；大于10000转换为“x.y万”的形式。
     *
     * @param numerStr
     * @return
     */
    private String getNumer(String numerStr) {
        // Null, empty or strings already holding 万 are returned unchanged; text that parseInt
        // rejects is caught and also returned unchanged.
        String countInfo = numerStr;
        try {
            if (!TextUtils.isEmpty(numerStr)) {
                if (numerStr.contains("万")) {
                    return numerStr;
                }
                int browseNumer = Integer.parseInt(numerStr);
                // Exactly 10000 stays as is. Above it, whole ten-thousands and the thousands digit
                // are kept: 123456 gives w 12 and k 3, so "12.3万"; the hundreds are dropped, not
                // rounded.
                if (browseNumer > 10000) {
                    int w = browseNumer / 10000;
                    int k = (browseNumer - w * 10000) / 1000;
                    countInfo = w + "." + k + "万";
                } else {
                    countInfo = numerStr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countInfo;
    }


    /**
     * 页面恢复时，继续视频播放（开通VIP弹层显示时除外）
     */
    public void onResume() {
        // Resume is skipped while the VIP layer is visible, so a video stopped at its preview
        // limit stays paused.
        if(mDredgeVipLayout == null || mDredgeVipLayout.getVisibility() !=VISIBLE ){
            if(mVideoPlayerController!=null){
                mVideoPlayerController.onResume();
            }
        }
    }

    /**
     * 页面暂停时，需要暂停视频播放
     */
    public void onPause() {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.onPause();
        }
    }

    /**
     * 监听到从全屏播放返回
     */
    public boolean onBackPressed() {
        if (mVideoPlayerController != null) {
            return mVideoPlayerController.onBackPressed();
        }
        return false;
    }

    /**
     * 页面销毁时，需要销毁视频播放组件
     */
    public void onDestroy() {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.onDestroy();
            // Set to null so later lifecycle calls become no-ops.
            mVideoPlayerController = null;
        }
    }

    public  void onReset(){
        if(mVideoPlayerController != null){
            mVideoPlayerController.onReset();
        }
    }

    public void release(){
        // Undoes the registration from initView. mData is cleared in place, which also empties the
        // map the caller passed to setHeaderData.
        ObserverManager.unRegisterObserver(this);
        if(mData != null){
            mData.clear();
        }
    }

    @Override
    public void notify(Event event) {
        // Null events or unnamed events are ignored.
        if (event == null || event.name == null) {
            return;
        }
        switch (event.name) {
            case "VIP_STATE_CHANGE":
                // Hides the button for VIP users and shows it otherwise, without rechecking the
                // online config used in setHeaderData.
                mVipButton.setVisibility(LoginHelper.isVip()? View.GONE:View.VISIBLE);
                break;
        }
    }
}
