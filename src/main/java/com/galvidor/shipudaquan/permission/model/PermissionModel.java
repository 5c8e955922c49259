/*
 * Holds one permission string together with the request code it was asked under and an int state.
 * The state starts at 0 and changes only through its setter. There is no logic beyond the
 * accessors.
 */
package com.galvidor.shipudaquan.permission.model;

public class PermissionModel {

    private String mPermission;

    private int mPermissionState = 0;

    private int mRequestCode;

    public PermissionModel(String permission, int requestCode) {
        mPermission = permission;
        mRequestCode = requestCode;
    }

    public String getPermission() {
        return mPermission;
    }

    public int getmPermissionState() {
        return mPermissionState;
    }

    public void setmPermissionState(int mPermissionState) {
        this.mPermissionState = mPermissionState;
    }

    public int getmRequestCode() {
        return mRequestCode;
    }

    public void setmRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }
}
