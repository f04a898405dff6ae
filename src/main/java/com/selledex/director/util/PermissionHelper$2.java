package com.selledex.director.util;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;

import java.util.ArrayList;

class PermissionHelper$2 implements OnPermissionCallback {
    public final Activity activity;
    public final PermissionHelper.PermissionCallback callback;

    public PermissionHelper$2(Activity activity, PermissionHelper.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void a(ArrayList permissions, boolean all) {
        if (all) {
            PermissionHelper.requestRecordAudioPermission(this.activity, this.callback);
        } else {
            this.callback.onDenied("部分媒体文件权限被拒绝，可能影响媒体文件访问功能");
        }
    }

    @Override
    public final void b(ArrayList permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            this.callback.onDenied("媒体文件权限被永久拒绝，请在设置中手动开启");
        } else {
            this.callback.onDenied("媒体文件权限被拒绝，无法访问媒体文件");
        }
    }
}
