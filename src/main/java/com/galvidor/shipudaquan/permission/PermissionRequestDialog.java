/*
 * Shows a full-screen modal dialog listing which of two permissions, phone state and external
 * storage, are still missing, and passes the user's taps to a caller-supplied callback. The caller
 * sets the callback, calls setData with the pending permissions and a level, then shows the
 * dialog. setData first hides every section, so one instance can be reused without keeping rows
 * from an earlier call. Level 0 reveals the first-request container and any other level reveals
 * the no-reminder container. The level is stored and handed back when the open button is tapped,
 * so the caller knows which path to continue.
 */
package com.galvidor.shipudaquan.permission;

import acore.tools.ColorUtil;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.galvidor.shipudaquan.permission.model.PermissionModel;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private RelativeLayout mContentView;

    private LinearLayout llPermission;
    private LinearLayout llNoReminderPermission;

    private LinearLayout llReadPhone;
    private LinearLayout llWriteStorage;

    private LinearLayout llNoReminderReadPhone;
    private LinearLayout llNoReminderWriteStorage;

    private ImageView close;
    private TextView tvOpen;

    private List<String> showPermission = new ArrayList<>();

    private int currPermissionLevel=0;
    private DialogClickCallback clickCallback;

    public PermissionRequestDialog(Context context) {
        this(context, R.style.dialog_comment);
    }

    public PermissionRequestDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.a_permission_dialog, null);
        setContentView(v);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions and the dialog's
        // own layout background covers it.
        lp.width = -1;
        lp.height = -1;
        window.setAttributes(lp);
        // Views are looked up on the inflated view, so this must run after inflation; every later
        // method assumes these fields are set.
        initView(v);

    }
    private void initView(View view) {
        mContentView = view.findViewById(R.id.activityLayout);

        llPermission=view.findViewById(R.id.ll_permission_container);
        llNoReminderPermission=view.findViewById(R.id.ll_permission_no_reminder_container);

        llReadPhone=view.findViewById(R.id.ll_read_phone);
        llWriteStorage=view.findViewById(R.id.ll_write_storage);

        llNoReminderReadPhone=view.findViewById(R.id.ll_no_reminder_read_phone);
        llNoReminderWriteStorage=view.findViewById(R.id.ll_no_reminder_write_storage);

        close=view.findViewById(R.id.close_img);
        tvOpen=view.findViewById(R.id.tv_permission_open);

        close.setOnClickListener(this);
        tvOpen.setOnClickListener(this);

    }
    /**
     * Resets every container and row to GONE so that only the rows for the current setData call
     * end up visible.
     */
    private void hideView(){
        llPermission.setVisibility(View.GONE);
        llNoReminderPermission.setVisibility(View.GONE);

        llReadPhone.setVisibility(View.GONE);
        llWriteStorage.setVisibility(View.GONE);

        llNoReminderReadPhone.setVisibility(View.GONE);
        llNoReminderWriteStorage.setVisibility(View.GONE);
    }
    /**
     * Any non-zero permissionLevel takes the no-reminder branch, so only 0 selects the
     * first-request layout. The level is saved before the rows are shown so that onClick reports
     * the level of the latest call.
     */
    public void setData(List<PermissionModel> models,int permissionLevel) {
        hideView();

        currPermissionLevel=permissionLevel;
        if(permissionLevel==0){
            llPermission.setVisibility(View.VISIBLE);
            showPermissionItem(models);
        }else{
            llNoReminderPermission.setVisibility(View.VISIBLE);
            showPermissionItem(models);
        }
    }

    /**
     * Each recognised permission turns on its row in both containers, but only the one container
     * made visible by setData shows it. Unrecognised permission strings turn nothing on, and an
     * empty list leaves just the container visible.
     */
    private void showPermissionItem(List<PermissionModel> models){
        for(int i=0;i<models.size();i++){
            switch (models.get(i).getPermission()){
                case permission.READ_PHONE_STATE:
                    llReadPhone.setVisibility(View.VISIBLE);
                    llNoReminderReadPhone.setVisibility(View.VISIBLE);
                    break;
                case permission.WRITE_EXTERNAL_STORAGE:
                    llWriteStorage.setVisibility(View.VISIBLE);
                    llNoReminderWriteStorage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void getCommentData(boolean loadDishCommentData){

    }
    public void setBackgroundColor(String color) {
        // If the root layout was not found, the call is silently ignored.
        if (mContentView == null)
            return;
        mContentView.setBackgroundColor(ColorUtil.parseColor(color));
    }
    @Override
    public void onClick(View view) {
        // Taps are routed by view id. With no callback registered, both buttons do nothing, and
        // the dialog is not dismissed here either; the callback must do that.
        switch (view.getId()){
            case R.id.close_img:
                if(clickCallback!=null){
                    clickCallback.closeClick(view);
                }
                break;
            case R.id.tv_permission_open:
                if(clickCallback!=null){
                    clickCallback.openClick(view,currPermissionLevel);
                }
                break;
        }
    }

    // 回调方法，由调用方实现，处理点击弹窗后的行为
    public interface DialogClickCallback{
        void openClick(View view,int permissionLevel);
        void closeClick(View view);
    }
    /**
     * A later call replaces the earlier callback; passing null disables both buttons.
     */
    public void setOnClickCallback(DialogClickCallback callback){
        clickCallback=callback;
    }
}
