/*
 * Click handler whose only action is to dismiss the dialog.
 */
package com.selledex.director.view.dialog;

import android.view.View;

// 自定义点击监听器，用于关闭对话框
class TextGenDialogClosure4 implements View.OnClickListener {
    public final TextGenDialog dialog;

    // 构造函数
    public TextGenDialogClosure4(TextGenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss(); // 关闭对话框
    }
}
