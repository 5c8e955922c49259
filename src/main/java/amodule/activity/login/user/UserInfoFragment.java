/*
 * Shows and edits the signed-in user's profile. onCreateView inflates the layout and binds the
 * fields. onViewCreated routes the row clicks to onClick, builds a PhotoSelectUtils whose callback
 * uploads the chosen avatar, and loads the profile through LoginHelper.getUserInfo, keeping the
 * map in userInfo and filling the views in handleUserInfo. Edits such as sex and avatar go through
 * changeUserData to LoginHelper.updateUserData. Picking a photo needs a PermissionGen grant: the
 * annotated success and failure handlers launch the picker or show a settings prompt, and
 * onActivityResult passes the results to photoSelectUtils.
 */
package amodule.activity.login.user;

import acore.Logic.LoginHelper;
import acore.Logic.ToastHelper;
import acore.interfaces.OnResultCallback;
import acore.tools.PhotoSelectUtils;
import acore.tools.ToolsDevice;

import amodule.activity.login.LoginActivity;
import amodule.fragment.base.LoadingViewFragment;
import amodule.model.User;
import amodule.model.WeChatUser;
import amodule.view.BottomDialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvidor.shipudaquan.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import plug.basic.LoadImage;
import plug.basic.upload.BreakPointControl;
import plug.basic.upload.BreakPointUploadManager;
import plug.basic.upload.SimpleUploadCallBack;

import third.umeng.XHClick;

/**
 * 修改个人信息 UI 结构： 1、顶部返回按钮 2、页面标题 3、 信息界面
 */

public class UserInfoFragment extends LoadingViewFragment implements View.OnClickListener {

    /**
     * The root of the inflated layout. Every findViewById in this class searches under it, so it
     * must be set before any lookup.
     */
    private View mRoot;
    private ImageView mUserImage;
    private TextView mUserID;
    private TextView mUserName;
    private TextView mUserSex;
    private TextView mUserPhoneNum;
    private TextView mUserWeChatNickName;
    /**
     * Set in handleUserInfo; the WeChat bind callback later reads it to update the arrow and the
     * enabled state.
     */
    private View wxBindView;
    private boolean isBindWX = false;
    /**
     * Stays null until getUserInfo succeeds, so the unregister click does nothing before the
     * profile has loaded.
     */
    private Map<String, String> userInfo;
    private PhotoSelectUtils photoSelectUtils;

    public static UserInfoFragment of() {
        return new UserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_user_info, container, false);
        ImageView titleBg = findViewById(R.id.title_bg);
        // Loads the title background drawable through Glide with animation turned off.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.bg_second_page_title))
                .dontAnimate()
                .into(titleBg);
        // This id comes from the xh.basic R class rather than the app's own R.
        TextView title = findViewById(xh.basic.R.id.title);
        title.setText(R.string.personal_info);
        findViewById(R.id.back).setOnClickListener(v -> {
            //返回
            if (_mActivity != null) {
                _mActivity.onBackPressed();
            }
        });
        mUserImage = findViewById(R.id.user_image);
        mUserID = findViewById(R.id.user_id);
        mUserName = findViewById(R.id.user_name);
        mUserSex = findViewById(R.id.user_sex);
        mUserPhoneNum = findViewById(R.id.user_phonenum);
        mUserWeChatNickName = findViewById(R.id.wechat_bind_state);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.user_image_layout).setOnClickListener(this);
        findViewById(R.id.user_sex_layout).setOnClickListener(this);
        findViewById(R.id.user_phonenum_layout).setOnClickListener(this);
        findViewById(R.id.wechat_bind).setOnClickListener(this);
        // The WeChat row starts disabled and is only enabled by handleUserInfo when no WeChat
        // account is bound. Because of that, wxBindView is always set before this row's click can
        // fire.
        findViewById(R.id.wechat_bind).setEnabled(false);
        findViewById(R.id.unregister_account).setOnClickListener(this);

        // Called with the selected image file. Its path is used both to register the upload
        // control with the shared manager and to start the upload.
        photoSelectUtils = new PhotoSelectUtils(_mActivity, (file, uri) -> {

            final String filePath = file.getAbsolutePath();

            if(!TextUtils.isEmpty(filePath)){
                BreakPointControl breakPointControl = new BreakPointControl(_mActivity, filePath, filePath,
                        BreakPointUploadManager.TYPE_IMG);
                BreakPointUploadManager.getInstance().addBreakPointContorl(filePath, breakPointControl);

                breakPointControl.start(new SimpleUploadCallBack(){
                    @Override
                    public void onSuccess(String key, String serverKey, JSONObject response) {
                        // After a successful upload, the upload key is saved as headPortraitImage
                        // with no callback, so the UI does not refresh from the server's reply.
                        changeUserData("headPortraitImage", key, null);
                    }
                });

                // Shows the local file at once, before the upload has finished.
                Glide.with(_mActivity).load(file).into(mUserImage);
            }
        }, false);
        // Both outcomes end the loading state. A failure leaves the page through onBackPressed.
        onLoadingStart();
        LoginHelper.getUserInfo(new OnResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                onLoadingFinish();
                userInfo = result;
                handleUserInfo(result);
            }

            @Override
            public void onFailed() {
                onLoadingFinish();
                _mActivity.onBackPressed();
            }
        });
    }

    /**
     * 填充用户数据
     *
     * @param result 用户数据
     */
    private void handleUserInfo(Map<String, String> result) {
        // The avatar is loaded only for a non-empty path, with the default icon as both
        // placeholder and error image.
        String url = result.get("headPortraitPath");
        if (!TextUtils.isEmpty(url)) {
            LoadImage.loadImage(getActivity(), url)
                    .placeholder(R.drawable.i_more_user_icon)
                    .error(R.drawable.i_more_user_icon)
                    .into(mUserImage);
        }
        // 用户ID
        String userId = result.get("id");
        setViewText(mUserID, userId);
        // 用户昵称
        String nickname = result.get("nickName");
        setViewText(mUserName, nickname);
        // 手机号
        String phoneNum = result.get("tel");
        // An empty or missing tel shows "未绑定" in the primary color.
        if (TextUtils.isEmpty(phoneNum)) {
            mUserPhoneNum.setText("未绑定");
            mUserPhoneNum.setTextColor(getResources().getColor(R.color.colorPrimary));
            mUserPhoneNum.setVisibility(View.VISIBLE);
        } else {
            StringBuffer sb = new StringBuffer();
            // Replaces the characters at indexes 3 to 6 with "*", for example "13812345678"
            // becomes "138****5678". A shorter value such as "12345" becomes "123**".
            for (int i = 0; i < phoneNum.length(); i++) {
                char c = phoneNum.charAt(i);
                if (i >= 3 && i < 7) {//中间4位* 手机号标准化处理
                    sb.append("*");
                } else {
                    sb.append(c);
                }
            }
            phoneNum = sb.toString();
            setViewText(mUserPhoneNum, phoneNum);
            mUserPhoneNum.setTextColor(Color.parseColor("#666666"));
            mUserPhoneNum.setVisibility(View.VISIBLE);
        }
        // 性别：
        String sex = result.get("sex");
        setSex(sex);
        // 是否绑定微信
        String weChatNickName = result.get("WX");// 是否绑定微信
        // Any non-empty WX value counts as bound and is shown as the WeChat nickname.
        isBindWX = !TextUtils.isEmpty(weChatNickName);
        wxBindView = findViewById(R.id.wechat_bind);
        if (isBindWX) {
            // 读取微信昵称
            if (weChatNickName.length() > 5)
                weChatNickName = weChatNickName.substring(0, 5) + "…";
            mUserWeChatNickName.setText(weChatNickName);
            mUserWeChatNickName.setTextColor(Color.parseColor("#666666"));
            // When bound, the arrow is hidden and the row disabled; otherwise the arrow shows and
            // the row is enabled.
            wxBindView.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
            wxBindView.setEnabled(false);
        } else {
            // 无法读取到微信昵称
            mUserWeChatNickName.setText("未绑定");
            mUserWeChatNickName.setTextColor(getResources().getColor(R.color.colorPrimary));
            wxBindView.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            wxBindView.setEnabled(true);
        }
    }

    private void setSex(String sex) {
        // Value "3" shows "女" and "2" shows "男". Anything else, null included, shows "未设置" in the
        // primary color. changeSex sends these same codes.
        if ("3".equals(sex)) {
            setViewText(mUserSex, "女");
            mUserSex.setTextColor(Color.parseColor("#666666"));
        } else if ("2".equals(sex)) {
            setViewText(mUserSex, "男");
            mUserSex.setTextColor(Color.parseColor("#666666"));
        } else {
            setViewText(mUserSex, "未设置");
            mUserSex.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * A null view is ignored and null text is shown as an empty string.
     */
    public void setViewText(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (text == null) {
            text = "";
        }
        view.setText(text);
    }

    private boolean checkNickName(String newNickName) {
        return newNickName != null;
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.logout://退出登录
                // The activity is finished only when the logout result is true. A failure or a
                // false result leaves the page as it is.
                LoginHelper.logout(new OnResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean b) {
                        if (b) {
                            _mActivity.finish();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                //点击退出登录按钮功能
                XHClick.mapStat(_mActivity, "LoginPage", "Login_logout", "退出登录点击次数");
                break;
            case R.id.unregister_account://注销账号
                // Passes the profile's code, nickName and tel values to the unregister tip page.
                if (userInfo != null) {
                    start(UnregisterTipFragment.of(userInfo.get("code"), userInfo.get("nickName"), userInfo.get("tel")));
                }
                break;
            case R.id.user_image_layout://修改头像
                // Offers only the album option. It asks for storage read and write under request
                // code 10002, so PermissionGen calls selectPhoto if granted and showTip2 if
                // denied.
                new BottomDialog(_mActivity)
                        .addButton("从相册选择", v1 -> PermissionGen.needPermission(UserInfoFragment.this, 10002, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}))
                        .show();
                break;
            case R.id.user_phonenum_layout://绑定手机号
                // Acts only when LoginHelper reports that no phone is bound; it then opens
                // LoginActivity in "TYPE_BIND" mode.
                if (!LoginHelper.hasBindPhone()) {
                    LoginActivity.startActivity(_mActivity, "TYPE_BIND");
                    XHClick.mapStat(_mActivity, "BindingPhoneNumber", "refre", "微信登录后绑定手机号");
                }
                break;
            case R.id.user_sex_layout://修改性别
                // The buttons send the same "2" and "3" codes that setSex reads back.
                new BottomDialog(_mActivity).addButton("男", v1 -> changeSex("2"))
                        .addButton("女", v1 -> changeSex("3"))
                        .show();
                break;
            case R.id.wechat_bind: {//绑定微信
                // Any non-zero result from isAppInPhone counts as installed; zero shows the
                // not-installed toast.
                if (ToolsDevice.isAppInPhone(_mActivity, "com.tencent.mm") != 0) {
                    // Skipped when LoginHelper already reports a WeChat binding.
                    if (!LoginHelper.hasBindWx()) {
                        LoginHelper.WeChatLogin(_mActivity, new OnResultCallback<WeChatUser>() {
                            @Override
                            public void onSuccess(WeChatUser weChatUser) {
                                // The WeChat login result is repacked into the field names that
                                // thirdBind expects.
                                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                map.put("token", weChatUser.getToken());
                                map.put("openId", weChatUser.getOpenId());
                                map.put("type", weChatUser.getType());
                                map.put("nickName", weChatUser.getWeCahtNickName());
                                map.put("headPortraitImage", weChatUser.getWeChatHeadPortraitImage());
                                map.put("unionid", weChatUser.getUnionid());
                                LoginHelper.thirdBind(map, new OnResultCallback<User>() {
                                    @Override
                                    public void onSuccess(User user) {
                                        //更新微信昵称
                                        String weChatNickName = user.getWX();
                                        if (weChatNickName != null) {
                                            // This path cuts the nickname to ten characters
                                            // without an ellipsis, while handleUserInfo uses five
                                            // characters plus "…".
                                            if (weChatNickName.length() > 10)
                                                weChatNickName = weChatNickName.substring(0, 10);
                                            mUserWeChatNickName.setText(weChatNickName);
                                            mUserWeChatNickName.setTextColor(Color.parseColor("#666666"));
                                            wxBindView.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
                                        }
                                        // The row is disabled after a successful bind even when no
                                        // nickname came back.
                                        wxBindView.setEnabled(false);
                                    }

                                    @Override
                                    public void onFailed() {
                                        //绑定微信失败
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                                //获取微信信息失败
                            }
                        });
                    }
                } else {
                    ToastHelper.showToast(_mActivity, "未安装微信，无法绑定");
                }
            }
            break;
        }
    }

    private void changeSex(String sex) {
        changeUserData("sex", sex, new OnResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // The displayed sex is refreshed from the server's returned map; a null map
                // changes nothing.
                if (result == null) return;
                setSex(result.get("sex"));
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Sends a single-entry map. The callback may be null, as it is for the avatar upload.
     */
    final void changeUserData(String key, String value, OnResultCallback<Map<String, String>> callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(key, value);
        LoginHelper.updateUserData(map, callback);
    }

    public final <T extends View> T findViewById(int id) {
        return mRoot.findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, including the returns from the settings screen under codes 10001
        // and 10002, is passed on to photoSelectUtils.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets PermissionGen call the @PermissionSuccess or @PermissionFail method that matches
        // the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 拍照
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        //直接调用相机
        final File file = new File(photoSelectUtils.imgPath);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(_mActivity, photoSelectUtils.AUTHORITIES, file) : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PhotoSelectUtils.CODE_CAMERA);
    }

    /**
     * 从相册选择
     */
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        // Opens the system picker over external images; the result comes back with CODE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PhotoSelectUtils.CODE_ALBUM);
    }

    /**
     * On denial the user is offered a jump to the app settings instead of a second request.
     */
    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        requestPermission(10001);
    }

    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        requestPermission(10002);
    }

    /**
     * Only the positive button acts, by opening the settings page with the same request code;
     * cancelling does nothing.
     */
    private void requestPermission(int requestCode) {
        new AlertDialog.Builder(_mActivity)
                .setMessage("您缺少相关权限，前往权限管理页面去开启！")
                .setPositiveButton("去开启", (dialogInterface, i) -> openAppSetting(requestCode))
                .setNegativeButton("取消", (dialogInterface, i) -> {
                    //不开启
                })
                .create()
                .show();
    }

    // 跳转到当前应用的设置界面
    private void openAppSetting(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<name>" URI so the settings screen opens on this app's details page.
        Uri uri = Uri.fromParts("package", _mActivity.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, requestCode);
    }
}
