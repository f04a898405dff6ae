/*
 * Handles the permission result for the add button. When it is granted, this creates the image
 * directory on a worker thread and opens a blank text dialog; when it is denied, it toasts the
 * supplied message.
 */
package com.selledex.director.fragment;

import android.widget.Toast;

import com.selledex.director.util.PermissionHelper;

class TextFragment$2$1 implements PermissionHelper.PermissionCallback {
    public final TextFragment$2 outer;

    public TextFragment$2$1(TextFragment$2 listener) {
        outer = listener;
    }

    @Override
    public final void onGranted() {
        // 在子线程中创建图片目录
        new Thread(new TextFragment$2$1$1()).start();
        outer.fragment.showDialog(null);
    }

    @Override
    public final void onDenied(String str) {
        Toast.makeText(outer.fragment.getContext(), str, Toast.LENGTH_SHORT).show();
    }
}
