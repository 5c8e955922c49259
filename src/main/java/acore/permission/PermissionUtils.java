/*
 * Checks and requests Android runtime permissions through a fluent chain. The constructor expands
 * group names into permission strings. When any permission is missing on API 23 or later, request
 * stores itself in the static sRequest and starts the transparent PermissionActivity from the
 * application context. That activity reads sRequest, shows the system dialog, clears sRequest and
 * calls onResult. onResult checks the permissions again and picks the callback.
 */
package acore.permission;

import acore.override.XHApplication;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：PermissionUtils.permission(组名...).callback(cb).request()。
 * 组名"STORAGE"为存储读写，其他为权限名去掉"android.permission."前缀。
 * 有未授予的权限时由透明的PermissionActivity（需在manifest注册）向系统申请，结果回调onGranted/onDenied。
 */
public class PermissionUtils {

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /** 正在申请的请求，PermissionActivity取用 */
    private static PermissionUtils sRequest;

    private List<String> mPermissions = new ArrayList<>();
    private SimpleCallback mCallback;

    /**
     * The order of the groups is kept. For example, ("STORAGE", "CAMERA") gives
     * READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, android.permission.CAMERA.
     */
    private PermissionUtils(String... groups) {
        for (String group : groups) {
            if ("STORAGE".equals(group)) {
                mPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                mPermissions.add("android.permission." + group);
            }
        }
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(XHApplication.in(), permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        // Below API 23 the permissions are granted at install, so there is no dialog. onResult
        // still runs, so the caller gets exactly one callback either way.
        if (isGranted(mPermissions.toArray(new String[0])) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onResult();
            return;
        }
        // There is only one pending slot. A second request made before the first returns replaces
        // it, and the first then gets no callback.
        sRequest = this;
        Intent intent = new Intent(XHApplication.in(), PermissionActivity.class);
        // NEW_TASK is needed because the activity is started from the application context and not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XHApplication.in().startActivity(intent);
    }

    private void onResult() {
        if (mCallback == null)
            return;
        // The result is checked again instead of using grantResults. onGranted needs every
        // permission, so one refusal gives onDenied.
        if (isGranted(mPermissions.toArray(new String[0])))
            mCallback.onGranted();
        else
            mCallback.onDenied();
    }

    /** 透明页面，只用来接收系统权限框的结果 */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (sRequest == null) {
                finish();
                return;
            }
            // This is reached only through request() on API 23 or later, where
            // Activity.requestPermissions exists.
            requestPermissions(sRequest.mPermissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            finish();
            // sRequest is cleared before the callback runs, so the callback can start a new
            // request without it being wiped.
            PermissionUtils request = sRequest;
            sRequest = null;
            if (request != null)
                request.onResult();
        }
    }
}
