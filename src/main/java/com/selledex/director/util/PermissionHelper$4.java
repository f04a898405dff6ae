package com.selledex.director.util;

import com.hjq.permissions.OnPermissionCallback;

import java.util.ArrayList;

class PermissionHelper$4 implements OnPermissionCallback {
    public final PermissionHelper.PermissionCallback callback;

    public PermissionHelper$4(PermissionHelper.PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void a(ArrayList permissions, boolean all) {
        if (all) {
            this.callback.onGranted();
        } else {
            this.callback.onDenied("通知权限被拒绝，无法显示推流状态提醒");
        }
    }

    @Override
    public final void b(ArrayList permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            this.callback.onDenied("通知权限被永久拒绝，请在设置中手动开启");
        } else {
            this.callback.onDenied("通知权限被拒绝，无法显示推流状态提醒");
        }
    }
}
