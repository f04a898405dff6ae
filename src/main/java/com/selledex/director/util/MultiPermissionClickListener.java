package com.selledex.director.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.hjq.permissions.XXPermissions;

/**
 * Dialog click listener for multiple permissions request.
 */
public final class MultiPermissionClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String[] permissions;
    public final PermissionHelper.PermissionCallback callback;

    public MultiPermissionClickListener(Activity activity, String[] permissions, PermissionHelper.PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        XXPermissions request = new XXPermissions(activity);
        request.c(permissions);
        request.d(new PermissionHelper$2(activity, callback));
    }
}
