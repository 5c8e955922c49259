/*
 * Builds the "me" screen: a user header plus three grouped lists of menu rows, each row inflated
 * from one item layout and tagged with a string that onClick switches on. onCreate registers the
 * activity in the shared Main tab map and with ObserverManager. notify only toggles the feedback
 * dot or sets a flag, so the heavier work happens in onResume. onResume refreshes the header and
 * VIP row from LoginHelper and, after a login event, may check device favourites and start a sync.
 * The sync path chains FavHelper status requests, a tip dialog, a progress dialog and a delayed
 * recheck.
 */
package amodule.activity.main;

import acore.Logic.AppCommon;
import acore.Logic.DeviceVipManager;
import acore.Logic.LoginHelper;
import acore.Logic.ToastHelper;
import acore.interfaces.OnResultCallback;
import acore.override.activity.MainBaseCompatActivity;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.activity.FullScreenWeb;
import amodule.activity.UserFav;
import amodule.activity.UserHistory;
import amodule.activity.WebActivity;
import amodule.activity.login.LoginActivity;
import amodule.activity.login.UserActivity;
import amodule.model.User;
import amodule.tools.FavHelper;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import java.util.List;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.LoadImage;
import plug.basic.ReqInternet;
import plug.feedback.FeedbackMessageHelper;
import plug.feedback.activity.Feedback;

import third.fls.FLSHelper;
import third.umeng.OnLineParems;
import third.umeng.XHClick;

/**
 * 我的界面
 */
public class MainMore extends MainBaseCompatActivity implements View.OnClickListener, IObserver {
    /**
     * Row tags: each menu row stores one of these as its view tag, onClick switches on it, and
     * init finds rows again with findViewWithTag.
     */
    public static final String VIP = "vip";
    public static final String FAV = "fav";
    public static final String BROWSE = "browse";
    public static final String COOPERATIVE = "cooperative";
    public static final String GOODCOMMENT = "goodcomment";
    public static final String CONTACT = "contact";
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    public static final String USER_AGREEMENT = "USER_AGREEMENT";

    /**
     * Each group's tag, name and icon arrays are parallel: itemInfalter reads all three with the
     * same index, so they must keep equal length and matching order.
     */
    private final String[] tabTags1 = new String[]{VIP};
    private final String[] tabNames1 = new String[]{"升级为VIP"};
    private final int[] tabIcons1 = new int[]{R.drawable.i_more_vip};

    private final String[] tabTags2 = new String[]{FAV, BROWSE};
    private final String[] tabNames2 = new String[]{"我的收藏", "浏览记录"};
    private final int[] tabIcons2 = new int[]{R.drawable.i_more_favor, R.drawable.i_more_record};

    /**
     * COOPERATIVE must stay at index 0, because init shows or hides tabTags3[0] based on
     * FLSHelper.isShow.
     */
    private final String[] tabTags3 = new String[]{COOPERATIVE, GOODCOMMENT, CONTACT, PRIVACY_POLICY, USER_AGREEMENT};
    private String[] tabNames3 = new String[]{"签到领现金", "陛下，赏个好评吧", "反馈问题", "隐私政策", "用户协议"};
    private int[] tabIcons3 = new int[]{R.drawable.i_more_fls, R.drawable.i_more_praise, R.drawable.i_more_lianxi, R.drawable.i_more_privacy_policy, R.drawable.i_more_user_agreement};

    private ImageView userImage;
    private TextView userName, userDesc;
    /**
     * mBindView is inflated once and reused, mFeedbackTipView is the dot on the CONTACT row, and
     * mVipItem is the VIP row that the VIP title, subtitle and bind helpers write into.
     */
    private View mBindView, mFeedbackTipView, mVipItem;

    /**
     * Event id passed to XHClick.mapStat for the favourites, history and good-comment clicks.
     */
    private String tongjiId = "ADa_other";
    boolean hasDeviceData = false;
    /**
     * Parallel with dataApi: getData requests dataApi[i] and saves the reply under the file name
     * dataName[i].
     */
    private String dataName[] = {"dish_class", "home", "class_foot"};
    private String dataApi[] = {StringManager.api_class, StringManager.api_home, StringManager.api_class_foot};
    /**
     * Set by the USER_LOGIN event and cleared by onResume, so one login triggers at most one
     * favourite check.
     */
    boolean needCheckFav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("", 0, 0, R.layout.a_main_more);
        // The activity is registered under the key "MainMore" only when both the Main instance and
        // its tab map exist.
        if (Main.allMain != null && Main.allMain.allTab != null) {
            Main.allMain.allTab.put("MainMore", this);
        }
        init();
        // Registered after init, so a FEEDBACK_TIP_COUNT event finds mFeedbackTipView already
        // assigned.
        ObserverManager.registerObserver(this, "USER_LOGIN", "USER_LOGOUT","FEEDBACK_TIP_COUNT");
    }

    private void init() {
        ((TextView) findViewById(R.id.more_version_name)).setText("v" + ToolsDevice.getVerName(MainMore.this));
        findViewById(R.id.user_layout).setOnClickListener(this);
        userImage = findViewById(R.id.user_image);
        userName = findViewById(R.id.user_name);
        userDesc = findViewById(R.id.user_desc);
        mIconVip = findViewById(R.id.icon_vip);

        LinearLayout more_group1 = findViewById(R.id.more_group1);
        LinearLayout more_group2 = findViewById(R.id.more_group2);
        LinearLayout more_group3 = findViewById(R.id.more_group3);

        // Group one must be filled before extraItemInfalter appends online entries and before
        // mVipItem is looked up by tag.
        itemInfalter(more_group1, tabTags1, tabNames1, tabIcons1);
        findViewById(R.id.line1).setVisibility(View.VISIBLE);
        itemInfalter(more_group2, tabTags2, tabNames2, tabIcons2);
        XHClick.mapStat(this, "a_LanRenFuLiShe", "PerPage_Fuli", "曝光");
        findViewById(R.id.line2).setVisibility(View.VISIBLE);
        itemInfalter(more_group3, tabTags3, tabNames3, tabIcons3);
        // The sign-in row stays in the layout but is hidden with GONE when FLSHelper.isShow
        // returns false.
        more_group3.findViewWithTag(tabTags3[0]).setVisibility(FLSHelper.isShow()?View.VISIBLE:View.GONE);
        findViewById(R.id.line3).setVisibility(View.VISIBLE);

        // Extra rows from online config are added after the VIP row, so the tag lookup below still
        // finds the VIP row itself.
        extraItemInfalter(more_group1, OnLineParems.getMoreADData(this));
        // setVipTitle, setVipSubTitle and setDeviceVipStatus all read from this view, so they can
        // only run after init.
        mVipItem=more_group1.findViewWithTag(tabTags1[0]);
    }

    /**
     * 设置会员标题
     */
    private void setVipTitle(String msg) {
        TextView textView = (TextView) mVipItem.findViewById(R.id.more_item_text);
        textView.setText(msg);
    }

    /**
     * 设置会员描述
     */
    private void setVipSubTitle(String msg) {
        TextView subTextView = (TextView) mVipItem.findViewById(R.id.more_item_sub_text);
        subTextView.setText(msg);
        // Once it is set, the subtitle stays visible; nothing in this class hides it again.
        subTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUserData();
        // All three must hold: a login event was seen, the user is still logged in, and the
        // one-time FavHelper.loginOnceTip is unused. Both flags are set before the async call, so
        // later resumes don't start a second check.
        if(needCheckFav&& LoginHelper.isLogin()&&!FavHelper.loginOnceTip){
            needCheckFav=false;
            FavHelper.loginOnceTip=true;
            // If the device holds local favourites, the sync status is loaded, and only state "-1"
            // continues. Then, if the account already has a server collection, the tip dialog asks
            // first; otherwise the sync starts directly.
            UserFav.checkDeviceDataCount(new UserFav.OnHasDataCallback() {
                @Override
                public void hasData() {
                    /**先请求同步的状态，然后再判断*/
                    //获取自动同步状态
                    FavHelper.instance().loadSyncStatus(state -> {
                        if ("-1".equals(state)) {
                            UserFav.checkUserCollectionCount(new UserFav.OnHasDataCallback() {
                                @Override
                                public void hasData() {
                                    showSynTipDialog();
                                }

                                @Override
                                public void noData() {
                                    startSyn();
                                }
                            });
                        }
                    });

                }

                @Override
                public void noData() {

                }
            });
        }
        // Counts a VIP exposure on every resume.
        XHClick.mapStat(this, "VIPReferShow", "myVIP_show", "曝光次数");
    }

    private Dialog dialog;

    /**
     * On sync success, the progress dialog is shown and, after 3000 ms on the main looper, the
     * status is loaded again. State "3" shows the success tip; any other state rechecks the
     * account collection and either shows the tip dialog or calls startSyn again. A failed sync
     * does nothing.
     */
    final void startSyn() {
        FavHelper.instance().syncFav(new OnResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                showSyningDialog();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    /**先请求同步的状态，然后再判断*/
                    FavHelper.instance().loadSyncStatus(stateSync -> {
                        hideSyningDialog();
                        if ("3".equals(stateSync)){
                            UserFav.showSyncSuccessTip(MainMore.this, null);
                        }else {
                            UserFav.checkUserCollectionCount(new UserFav.OnHasDataCallback() {
                                @Override
                                public void hasData() {
                                    showSynTipDialog();
                                }

                                @Override
                                public void noData() {
                                    startSyn();
                                }
                            });
                        }
                    });
                    hideSyningDialog();
                }, 3000);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    final void showSynTipDialog() {
        // The dialog's confirm action restarts startSyn, so accepting the tip runs the whole sync
        // chain again.
        FavHelper.showTipDialog(MainMore.this, () -> startSyn(), null);
    }

    /**
     * 显示数据同步中对话框
     */
    final void showSyningDialog() {
        // The dialog is created lazily and reused. It is not shown while the activity is finishing
        // or while it is already visible.
        if (dialog == null) {
            dialog = createProgressDialog();
        }
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 隐藏数据同步中对话框
     */
    final void hideSyningDialog() {
        /**取消数据同步中对话框*/
        if (dialog != null) {
            // The dialog object is kept after cancel, so showSyningDialog can show it again.
            dialog.cancel();
        }
    }

    private Dialog createProgressDialog() {
        // Non-cancelable and sized -1 by -1 (MATCH_PARENT), so it covers the screen and back can't
        // close it during a sync.
        Dialog dialog = new Dialog(MainMore.this, R.style.ProgressDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.getWindow().setLayout(-1, -1);
        dialog.show();
        return dialog;
    }

    private ImageView mIconVip;

    /**
     * The header has three states: logged in, device VIP only, and guest. The VIP row title, bind
     * view, subtitle and top VIP icon are refreshed after the header, whichever state applies.
     */
    private void setUserData() {
        if (LoginHelper.isLogin()) {
            // The cached user is shown at once, and loadUserInfo replaces it when the async
            // request returns.
            loadUserInfo();
            setUserData(LoginHelper.getUser());
        } else if(LoginHelper.isDeviceVip()){
            userImage.setImageResource(R.drawable.i_more_user_icon);
            userName.setText(DeviceVipManager.getDeviceName());
            userDesc.setText("登录后可收藏喜欢的作品");
            setVipSubTitle(LoginHelper.getVipMsg());
        }else {
            userImage.setImageResource(R.drawable.i_more_user_icon);
            userName.setText("立即登录");
            userDesc.setText("登录后可收藏喜欢的作品");
        }
        if (LoginHelper.isVip()) {
            setVipTitle("我的VIP");
        }else {
            setVipTitle("升级为VIP");
        }
        setDeviceVipStatus();
        setVipSubTitle(LoginHelper.getVipMsg());
        if (LoginHelper.isVip()) {
            mIconVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The source label is appended as the vipFrom parameter, so the VIP page can
                    // tell this icon apart from the row click in onClick.
                    FullScreenWeb.startActivity(MainMore.this, StringManager.Web_VIP_Url+"vipFrom="+"我的页面顶部会员图标");
                    XHClick.mapStat(MainMore.this, "VIPReferShow", "myVIPNickName_show", "点击次数");

                }
            });
            mIconVip.setVisibility(View.VISIBLE);
            XHClick.mapStat(this, "VIPReferShow", "myVIPNickName_show", "曝光次数");
        } else {
            mIconVip.setVisibility(View.GONE);
        }
    }

    /**
     * 设备会员切换
     */
    private void setDeviceVipStatus() {
        // Called on every resume and after each user info load. The indexOfChild check keeps the
        // bind view from being added twice. When the user is not a device VIP, every child of
        // parent_layout is removed, not only the bind view.
        LinearLayout layout= (LinearLayout) mVipItem.findViewById(R.id.parent_layout);
        if(LoginHelper.isDeviceVip()){
            if(mBindView==null){
                // Inflated with the parent for layout params but not attached; addView below does
                // the attaching.
                mBindView = LayoutInflater.from(this).inflate(R.layout.a_main_more_bind_vip,layout,false);
            }
            if(layout.indexOfChild(mBindView)<0){
                layout.addView(mBindView);
            }
        }else {
            layout.removeAllViews();
        }
    }

    private void loadUserInfo() {
        // On success, the fetched map is stored first. The header is then redrawn only if the user
        // is still logged in, and the bind row is refreshed because the VIP state may have
        // changed. On failure, the cached header stays.
        LoginHelper.getUserInfo(new OnResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                LoginHelper.updateUserInfo(result);
                if (LoginHelper.isLogin()) {
                    setUserData(LoginHelper.getUser());
                }
                setDeviceVipStatus();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void setUserData(User user) {
        // A null user leaves the header as it is.
        if (user == null) return;
        LoadImage.loadImage(MainMore.this, user.getHeadPortraitPath())
                .into(userImage);
        userName.setText(user.getNickName());
        userDesc.setText(user.getReg_date() + "加入");
    }

    /**
     * One row is made per entry in names, so tabs and icons must be at least that long. Every row
     * uses this activity as its click listener, and the last row of each group hides its divider.
     */
    private void itemInfalter(LinearLayout linearLayout, String[] tabs, String[] names, int[] icons) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < names.length; i++) {
            final View tabView = inflater.inflate(R.layout.a_main_more_item, null);
            tabView.setTag(tabs[i]);
            tabView.setOnClickListener(this);
            if (i == names.length - 1) {
                tabView.findViewById(R.id.more_item_line).setVisibility(View.GONE);
            }

            // The arrow is hidden by comparing row text with tabNames2[0], not tags, so only the
            // favourites row loses it.
            if (tabNames2[0].equals(names[i])) {
                tabView.findViewById(R.id.more_item_go).setVisibility(View.GONE);
            }

            ImageView imageView = (ImageView) tabView.findViewById(R.id.more_item_icon);
            imageView.setImageResource(icons[i]);

            ((TextView) tabView.findViewById(R.id.more_item_text)).setText(names[i]);

            linearLayout.addView(tabView);
            // The feedback dot starts from FeedbackMessageHelper's state; notify updates it later.
            if(CONTACT.equals(tabs[i])) {
                mFeedbackTipView = tabView.findViewById(R.id.tip_point);
                if(mFeedbackTipView!=null) {
                    mFeedbackTipView.setVisibility(FeedbackMessageHelper.hasNewMessageTip() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 根据在线配置添加额外的入口
     */
    private void extraItemInfalter(LinearLayout linearLayout, String ads) {
        // ads is a JSON list of maps with the keys title, imageurl, url and isShow.
        if (TextUtils.isEmpty(ads)) return;
        List<Map<String, String>> extras = StringManager.getListMapByJson(ads);
        // Computed once, before any extras are added: true when the group already has rows.
        boolean isHasGoIcon = linearLayout.getChildCount() > 0 ? true : false;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < extras.size(); i++) {
            Map<String, String> item = extras.get(i);
            // isShow "1" hides an entry; a missing or other value shows it. Example: an entry with
            // isShow "0" and all three other fields set is added, while the same entry with "1" is
            // skipped.
            boolean isshow = "1".equals(item.get("isShow")) ? false : true;
            if (TextUtils.isEmpty(item.get("title")) ||
                    TextUtils.isEmpty(item.get("imageurl")) ||
                    TextUtils.isEmpty(item.get("url")) ||
                    !isshow) {
                continue;
            }
            // itemInfalter hid the divider on the group's last row, so it is shown again before a
            // new row is appended below it.
            if (!extras.isEmpty() && isHasGoIcon) {
                View view = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
                view.findViewById(R.id.more_item_line).setVisibility(View.VISIBLE);
            }

            final View tabView = inflater.inflate(R.layout.a_main_more_item, null);
            // The lambda captures this entry's map, so each row opens its own title and url in
            // WebActivity.
            tabView.setOnClickListener((view) -> {
                WebActivity.startActiivty(MainMore.this, item.get("title"), item.get("url"));
            });
            // The index is compared with the full list size, skipped entries included. With three
            // entries where the third is skipped, the second row keeps its divider.
            if (i == extras.size() - 1) {
                tabView.findViewById(R.id.more_item_line).setVisibility(View.GONE);
            }

            ImageView imageView = (ImageView) tabView.findViewById(R.id.more_item_icon);
            LoadImage.loadImage(MainMore.this, item.get("imageurl")).dontAnimate().into(imageView);

            ((TextView) tabView.findViewById(R.id.more_item_text)).setText(item.get("title"));
            linearLayout.addView(tabView);
        }
    }

    @Override
    public void onClick(View v) {
        // The header is matched by id before the tag switch. checkLogin already opens the login
        // screen when it returns false, so that branch only records which kind of user tapped.
        if (v.getId() == R.id.user_layout) {
            /**用户登录*/
            if (checkLogin()) {
                UserActivity.startActivity(MainMore.this,"userInfo");
            } else {
                XHClick.mapStat(this, "LoginPage", "Login_refer",DeviceVipManager.isDeviceVip()?"我的页面顶部设备会员登录":"我的页面顶部非会员登录");
            }
            return;
        }
        String tag = (String) v.getTag();
        // Views without a tag are ignored.
        if (tag == null) return;
        switch (tag) {
            case VIP:
                // A device VIP must be logged in to bind; otherwise checkLogin opens the login
                // screen and no binding starts. After a bind, user info reloads whatever the
                // result, and the toast shows only when the result is true.
                if(DeviceVipManager.isDeviceVip()){
                    /**绑定设备会员*/
                    if(checkLogin()){
                        DeviceVipManager.bindVip(new OnResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                loadUserInfo();
                                if(result){
                                    ToastHelper.showToast(MainMore.this,"会员绑定成功");
                                }
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                }else {
                    // Users who are not device VIPs go straight to the VIP web page, tagged with
                    // this page as the source.
                    FullScreenWeb.startActivity(MainMore.this, StringManager.Web_VIP_Url +"vipFrom="+"我的页面");
                }
                XHClick.mapStat(this, "VIPReferShow", "myVIP_show", "点击次数");
                break;
            case FAV:
                XHClick.mapStat(this, tongjiId, "我的收藏", "");
                startActivity(new Intent(this, UserFav.class));
                break;
            case BROWSE:
                XHClick.mapStat(this, tongjiId, "浏览记录", "");
                startActivity(new Intent(this, UserHistory.class));
                break;
            case COOPERATIVE:
                FLSHelper.openWeb(this);
                XHClick.mapStat(this, "a_LanRenFuLiShe", "PerPage_Fuli", "点击");
                break;
            case GOODCOMMENT:
                XHClick.mapStat(this, tongjiId, "赏个好评", "");
                Tools.goPing(this);
                break;
            case CONTACT:
                // The message count is cleared before Feedback opens.
                FeedbackMessageHelper.cleanMessageCount();
                startActivity(new Intent(this, Feedback.class));
                break;
            case PRIVACY_POLICY:
                // The app's own label is URL-encoded and passed as the appName parameter.
                AppCommon.openUrl(MainMore.this,"https://appweb.example/center/user/userPrivacy?isHasHead=2&appName="+Uri.encode(getPackageManager().getApplicationLabel(getApplicationInfo()).toString()));
                break;
            case USER_AGREEMENT:
                Intent intent = new Intent(MainMore.this,WebActivity.class);
                intent.putExtra("title","用户协议");
                // The agreement is loaded from a bundled asset page, so it needs no network.
                intent.putExtra("url","file:///android_asset/user_agreement.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * For each index, a GET is sent to dataApi[i] with a fixed query string appended. The reply's
     * string form is written to the SD directory as dataName[i].txt. The index is copied to a
     * final local so the callback writes the right file.
     */
    private void getData() {
        for (int i = 0; i < dataName.length; i++) {
            final int index = i;
            String url = dataApi[i] + "?LVCqYLyDmQ=xHYSiyNdsVIf0R3GPQ7vmkXW";
            ReqInternet.in().doGet(url, new InternetCallback(MainMore.this) {
                @Override
                public void loaded(int flag, String url, Object object) {
                    XHClick.mapStat(MainMore.this, "test", "2222", "33333:" + flag);
                    String dir = FileManager.getSDDir();
                    Tools.showLog("路径：" + dir);
                    FileManager.saveFileToCompletePath(dir + dataName[index] + ".txt", object.toString(), false);
                }
            });
        }
    }

    /**
     * Has a side effect: when the user is not logged in, it also starts LoginActivity before
     * returning false.
     */
    private boolean checkLogin() {
        if (LoginHelper.isLogin()) {
            return true;
        } else {
            LoginActivity.startActivity(MainMore.this);
            return false;
        }
    }

    @Override
    public void notify(Event event) {
        // A null event or name is ignored. Other registered events, such as USER_LOGOUT, take no
        // action here; the header is refreshed on the next onResume.
        if(event==null||event.name==null)return;;
        switch (event.name){
            case "FEEDBACK_TIP_COUNT":
                if(mFeedbackTipView!=null) {
                    mFeedbackTipView.setVisibility(FeedbackMessageHelper.hasNewMessageTip() ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case "USER_LOGIN":
                // Only a flag is set here; the favourite check runs in onResume, once the screen
                // is visible.
                needCheckFav=true;
                break;
        }
    }
}
