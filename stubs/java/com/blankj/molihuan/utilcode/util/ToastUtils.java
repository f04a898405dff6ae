// Stand-in for the unserved utilcode ToastUtils: a short toast of a string resource.
package com.blankj.molihuan.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    public static ToastUtils a() {
        return new ToastUtils();
    }

    public void b(int resId) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(SPUtils.app(), resId, Toast.LENGTH_SHORT).show());
    }
}
