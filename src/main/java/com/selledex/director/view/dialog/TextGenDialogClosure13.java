/*
 * Handles the media selector's result. A chosen file opens in a PictureCropDialog with cropping
 * turned off, and the crop result goes to a TargetCallback built for the two image views.
 * Cancelling only hides the selector.
 */
package com.selledex.director.view.dialog;

import android.widget.ImageView;

import com.selledex.director.view.MediaFileSelector;

// 实现 MediaFileSelector.Callback 接口的内部类
class TextGenDialogClosure13 implements MediaFileSelector.Callback {
    public final TextGenDialog dialog;
    public final ImageView firstView;
    public final ImageView secondView;


    public TextGenDialogClosure13(final TextGenDialog dialog, final ImageView firstView, final ImageView secondView) {
        this.dialog = dialog;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    // 实现接口方法：当用户选择文件时
    @Override
    public void onFileSelected(final String s, final String s2) {
        // 调用外部类 TextGenDialog 的方法
        final TextGenDialog textGenDialog = this.dialog;
        textGenDialog.mediaSelector.hide();
        final PictureCropDialog dialog = new PictureCropDialog(textGenDialog.getContext(), s);
        dialog.cropEnabled = false;
        // TargetCallback is an inner class of TextGenDialog, so it is created through the dialog
        // instance and bound to it.
        dialog.callback = textGenDialog.new TargetCallback(this.firstView, this.secondView);
        dialog.show();
    }

    // 实现接口方法：当用户取消操作时
    @Override
    public void onCancel() {
        this.dialog.mediaSelector.hide();
    }
}
