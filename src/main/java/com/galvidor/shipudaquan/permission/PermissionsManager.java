/*
 * Gates an activity on READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE, requesting them one at a time,
 * then finishes the activity with a result telling the caller whether both were granted.
 * executeCheckPermissions rebuilds the model list and seeds each state from the system check plus
 * a saved no-reminder flag. handlePermission then either requests the permissions that were never
 * permanently denied, directly or after PermissionRequestDialog, or offers the settings page for
 * permanently denied ones. The host activity must forward onRequestPermissionsResult,
 * onActivityResult and back presses here; each permission result updates a model, chains the next
 * request from mTempModels, and finally reruns handlePermission.
 */
package com.galvidor.shipudaquan.permission;

import acore.tools.FileManager;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.galvidor.shipudaquan.R;
import com.galvidor.shipudaquan.permission.model.PermissionModel;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

    /**
     * Order matters: getModelsBelowLevel selects by "state < level", so these values must stay
     * ascending from unasked to granted.
     */
    public final int PERMISSION_NO_STATE = 0;   // 初始化状态，无请求过，无被允许
    public final int PERMISSION_REQUEST_STATE = 1;  // 有请求，未有权限
    public final int PERMISSION_DENIED_AND_NO_REMINDER_STATE = 2;   // 用户永久拒绝权限
    public final int PERMISSION_GRANTED_STATE = 3;  // 有权限

    // 请求码定义
    public static final int READ_PHONE_STATUS_REQUEST_CODE = 0;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    /**
     * handlePermission switches on these values; any other string means pending permissions are
     * neither requested nor shown in a dialog.
     */
    public static final String OPTION_DIALOG_REQUEST = "dialog_request"; // 用户点击打开dialog同意后弹出权限请求
    public static final String OPTION_DIRECT_REQUEST = "direct_request"; // 直接弹出请求权限框


    /**
     * The annotation declares no members or retention, so it only marks the parameter and any
     * string still compiles.
     */
    public @interface OptionRequest {
    }

    private List<PermissionModel> mPermissionModels; // 权限集
    /**
     * Shared working list, rebuilt by handlePermission and read by the dialog callback and
     * requestResultHandler to pick the next permission to request.
     */
    private List<PermissionModel> mTempModels = new ArrayList<>(); // 根据状态分离出的新的数据集
    private PermissionRequestDialog requestDialog;
    /**
     * Shares the value 0 with READ_PHONE_STATUS_REQUEST_CODE, but it is only matched in
     * onActivityResult, never in onRequestPermissionsResult.
     */
    private final int REQUEST_SETTING_CODE = 0;

    private Activity mActivity;
    private String mInnerOpt;

    /**
     * Store name passed to FileManager; each key is a permission name, and the value "1" records a
     * permanent denial so it survives restarts.
     */
    public static final String PERMISSION_NO_REMINDER_STATE="permission_no_reminder_state";

    /**
     * Result code and extra keys written by finishSelf for the activity that launched this
     * permission page.
     */
    public static final int CODE_START_PERMISSIONS_PAGE=10000;
    public static final String FINISH="finish";
    public static final String NAME_PERMISSIONS_PAGE_RESULT_DATA="permissions_result_data";

    public PermissionsManager(Activity activity) {
        this(activity, OPTION_DIALOG_REQUEST);
    }

    public PermissionsManager(Activity activity, @OptionRequest String innerOpt) {
        mActivity = activity;
        mInnerOpt = innerOpt;
    }


    /**
     * Checks only the live system grants, ignoring the saved no-reminder flags; true only when
     * both permissions are granted.
     */
    public static boolean checkAppPermissions(Context context){
        return checkSelfPermission(context, permission.READ_PHONE_STATE)&&
                checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE);
    }
    public static boolean checkSelfPermission(Context context, String permissionName) {
        return ActivityCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The list is cleared rather than appended to because initPermissionState adds both models
     * again on every call.
     */
    public void executeCheckPermissions() {
        if (mPermissionModels == null){
            mPermissionModels = new ArrayList<>();
        }else {
            mPermissionModels.clear();
        }
        initPermissionState();
        handlePermission();
    }

    private void initPermissionState(){
        mPermissionModels.add(new PermissionModel(permission.READ_PHONE_STATE, READ_PHONE_STATUS_REQUEST_CODE));
        mPermissionModels.add(new PermissionModel(permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_REQUEST_CODE));
        for (int i = 0; i<mPermissionModels.size();i++){
            PermissionModel permissionModel =  mPermissionModels.get(i);
            permissionModel.setmPermissionState(checkPermission(permissionModel.getPermission()));
        }
    }
    /**
     * Example: with phone state at 3 and storage at 2, level 2 returns an empty list, while level
     * 3 returns just storage.
     */
    private List<PermissionModel> getModelsBelowLevel(List<PermissionModel> models,int level){
        List<PermissionModel> belowLevel=new ArrayList<>();
        for(int i=0;i<models.size();i++){
            if(models.get(i).getmPermissionState()<level){
                belowLevel.add(models.get(i));
            }
        }
        return belowLevel;
    }
    /**
     * A live system grant wins over a stored "1", so a permission later enabled in system settings
     * reads as granted. This never returns PERMISSION_REQUEST_STATE, only 0, 2 or 3.
     */
    private int checkPermission(String permissionName){
        int permissionState=PERMISSION_NO_STATE;
        String state=(String)FileManager.loadShared(mActivity, PERMISSION_NO_REMINDER_STATE, permissionName);
        if (checkSelfPermission(mActivity, permissionName)){
            permissionState=PERMISSION_GRANTED_STATE;
        }else{
            if("1".equals(state)){
                permissionState=PERMISSION_DENIED_AND_NO_REMINDER_STATE;
            }
        }
        return permissionState;
    }

    private void openPermissionDialog(int permissionType){
        // The dialog and its callback are built once and reused; setCancelable(false) stops the
        // back key from dismissing it without a choice.
        if (requestDialog == null) {
            requestDialog = new PermissionRequestDialog(mActivity, R.style.dialog_dish_comment);
            requestDialog.setBackgroundColor("#99000000");
            requestDialog.setCancelable(false);
            requestDialog.setOnClickCallback(new PermissionRequestDialog.DialogClickCallback() {
                @Override
                public void openClick(View view, int permissionLevel) {
                    requestDialog.dismiss();
                    // Level 0 requests the first pending permission, and its answer returns
                    // through onRequestPermissionsResult. Any other level sends the user to app
                    // settings, which also finishes the activity.
                    if(permissionLevel==0){
                        if (mPermissionModels == null||mPermissionModels.isEmpty()){
                            mActivity.finish();
                            return;
                        }
                        PermissionModel permission=mTempModels.get(0);
                        ActivityCompat.requestPermissions(mActivity, new String[]{permission.getPermission()}, permission.getmRequestCode());
                        return;
                    }
                    openAppSetting();
                }
                @Override
                public void closeClick(View view) {
                    requestDialog.dismiss();
                    openTipDialog();
                }
            });
        }
        // While the dialog is already visible, its rows are left unchanged and the call does
        // nothing.
        if(requestDialog.isShowing()){
            return;
        }

        requestDialog.setData(mTempModels,permissionType);
        requestDialog.show();
    }




    /**
     * Asks whether to quit without the permissions. Cancel, or dismissing the dialog, restarts
     * handlePermission with the current states; confirm finishes the activity with a false result.
     */
    private void openTipDialog(){
        final DialogManager dialogManager = new DialogManager(mActivity);
        ViewManager viewManager = new ViewManager(dialogManager);
        viewManager.setView(
                new TitleMessageView(mActivity)
                        .setText("不开启存储权限或手机权限将会关闭食谱大全，确定不开启吗？")
        ).setView(
                new HButtonView(mActivity)
                        .setNegativeTextColor(Color.parseColor("#333333"))
                        .setNegativeText("取消", v -> {
                            dialogManager.dismiss();
                            handlePermission();
                        })
                        .setPositiveTextColor(Color.parseColor("#333333"))
                        .setPositiveText("确定", v -> {
                            dialogManager.dismiss();
                            onBackPressed();
                        })
        );
        dialogManager
                .createDialog(viewManager)
                .setOnCancelListener(
                        dialog -> handlePermission()
                );
        dialogManager.show();
    }
    /**
     * Cancel falls back to the quit confirmation, and confirm opens the app's settings page, which
     * finishes the activity.
     */
    private void openPermissionGuideDialog(){
        final DialogManager dialogManager = new DialogManager(mActivity);
        dialogManager.createDialog(
                new ViewManager(dialogManager)
                        .setView(
                                new TitleMessageView(mActivity)
                                        .setText("您缺少相关权限，前往权限管理页面去开启！")
                        ).setView(
                        new HButtonView(mActivity)
                                .setNegativeTextColor(Color.parseColor("#333333"))
                                .setNegativeText("取消", v -> {
                                    dialogManager.cancel();
                                    openTipDialog();
                                })
                                .setPositiveTextColor(Color.parseColor("#333333"))
                                .setPositiveText("确定", v -> {
                                    dialogManager.cancel();
                                    openAppSetting();
                                })
                )
        ).show();
    }

    /**
     * After this, any callback that touches mPermissionModels needs executeCheckPermissions to
     * rebuild it first.
     */
    public void onDestroy() {
        mPermissionModels = null;
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request codes other than the two permission codes are ignored.
        switch (requestCode) {
            case READ_PHONE_STATUS_REQUEST_CODE:
                requestResultHandler(permissions, grantResults, READ_PHONE_STATUS_REQUEST_CODE);
                break;
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                requestResultHandler(permissions, grantResults, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                break;
        }
    }

    /**
     * Example: the phone request (code 0) is denied with "don't ask again".
     * shouldShowRequestPermissionRationale is then false, so the state becomes 2 and "1" is saved
     * under its name. If mTempModels holds [phone, storage], mTempModels[1] is requested next.
     * When the storage answer (code 1) arrives, 2 < 2 fails, so handlePermission runs.
     */
    private void requestResultHandler(String[] permissions, int[] grantResults,int currIndex) {
        // An empty answer, as when the request is interrupted, changes no state and chains no
        // further request.
        if(permissions==null||permissions.length==0){
            return;
        }
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mPermissionModels.get(currIndex).setmPermissionState(PERMISSION_GRANTED_STATE);
            }else{
                // A denial is first marked as asked; it is raised to permanent only when the
                // system will no longer show a rationale.
                mPermissionModels.get(currIndex).setmPermissionState(PERMISSION_REQUEST_STATE);
                if (grantResults[i] == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                    mPermissionModels.get(currIndex).setmPermissionState(PERMISSION_DENIED_AND_NO_REMINDER_STATE);
                    FileManager.saveShared(mActivity,PERMISSION_NO_REMINDER_STATE,mPermissionModels.get(currIndex).getPermission(),"1");
                }
            }
        }
        if(currIndex+1<mTempModels.size()){
            PermissionModel permission=mTempModels.get(currIndex+1);
            ActivityCompat.requestPermissions(mActivity, new String[]{permission.getPermission()}, permission.getmRequestCode());
            return;
        }
        handlePermission();

    }

    // 处理权限
    private void handlePermission() {
        mTempModels.clear();
        // Collects states 0 and 1, meaning permissions the system may still prompt for.
        mTempModels.addAll(getModelsBelowLevel(mPermissionModels,PERMISSION_DENIED_AND_NO_REMINDER_STATE));//预处理：搜集未有权限且未被用户永久拒绝的权限
        // 1.判断是否有权限为拒绝状态
        if (mTempModels.size()>0) {
            switch (mInnerOpt) {
                case OPTION_DIRECT_REQUEST:// A.直接调用ActivityCompat.requestPermissions
                    PermissionModel permission=mTempModels.get(0);
                    ActivityCompat.requestPermissions(mActivity, new String[]{permission.getPermission()}, permission.getmRequestCode());
                    break;
                case OPTION_DIALOG_REQUEST:// B.先弹出dialog，再执行回调的ActivityCompat.requestPermissions
                    openPermissionDialog(0);
                    break;
            }
            return;
        }
        // mTempModels is empty at this point, so this adds only the permissions in state 2, those
        // permanently denied.
        mTempModels.addAll(getModelsBelowLevel(mPermissionModels,PERMISSION_GRANTED_STATE));  //预处理：搜集未有权限而且用户已经永久拒绝的权限
        if(mTempModels.size()>0){//有未授予权限
            openPermissionDialog(1);
            return;
        }
        // Reached only when every model is granted: reports true with FINISH set to false.
        finishSelf(true,false);
    }
    private void openAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        // The activity finishes right after launching settings, reporting not granted and FINISH
        // true.
        mActivity.startActivityForResult(intent, REQUEST_SETTING_CODE);
        finishSelf(false,true);
    }
    // finish返回到准备预业务的页面
    private void finishSelf(boolean permissionResult,boolean hasJoin) {
        Intent intent = new Intent();
        intent.putExtra(FINISH, hasJoin);
        intent.putExtra(NAME_PERMISSIONS_PAGE_RESULT_DATA, permissionResult);
        mActivity.setResult(CODE_START_PERMISSIONS_PAGE, intent);
        mActivity.finish();
    }

    /**
     * Leaving by back counts as not granted, the same result as confirming the quit dialog.
     */
    public void onBackPressed() {
        finishSelf(false,true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Returning from the settings page ends the screen with a not-granted result without
            // checking permissions again; other request codes are ignored.
            case REQUEST_SETTING_CODE:
                // 从设置页返回后结束当前页面
                finishSelf(false,true);
                break;
        }
    }
}
