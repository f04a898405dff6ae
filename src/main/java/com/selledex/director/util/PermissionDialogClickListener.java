package com.selledex.director.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.hjq.permissions.XXPermissions;

/**
 * 权限请求对话框的点击监听器
 */
public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final Activity activity;
    public final PermissionHelper.PermissionCallback callback;

    public PermissionDialogClickListener(Activity activity, PermissionHelper.PermissionCallback callback, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        XXPermissions request;
        switch (actionType) {
            case 0: // Camera
                request = new XXPermissions(activity);
                request.b("android.permission.CAMERA");
                request.d(new PermissionHelper$1(callback));
                break;
            case 1: // Notification
                request = new XXPermissions(activity);
                request.b("android.permission.POST_NOTIFICATIONS");
                request.d(new PermissionHelper$4(callback));
                break;
            case 2: // Notification (clipboard)
                request = new XXPermissions(activity);
                request.b("android.permission.POST_NOTIFICATIONS");
                request.d(new PermissionHelper$5(callback));
                break;
            default: // Audio
                request = new XXPermissions(activity);
                request.b("android.permission.RECORD_AUDIO");
                request.d(new PermissionHelper$3(callback));
                break;
        }
    }
}
