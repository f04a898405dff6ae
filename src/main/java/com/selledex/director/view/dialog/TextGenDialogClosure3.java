/*
 * Keeps the preview text in step with the edit field on each change, and reapplies its position
 * from the two position bars.
 */
package com.selledex.director.view.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.constraintlayout.widget.ConstraintLayout;

// 自定义TextWatcher内部类
class TextGenDialogClosure3 implements TextWatcher {
    public final TextGenDialog dialog;

    public TextGenDialogClosure3(final TextGenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // 这里不需要处理，所以留空
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        this.dialog.previewText.setText(charSequence.toString()); // 更新预览文本
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.dialog.previewText.getLayoutParams(); // 获取当前布局参数
        // Progress is divided by 100 to give a bias, e.g. progress 40 gives 0.4. Reapplying the
        // bias keeps the text at the bars' position after its content changes.
        layoutParams.horizontalBias = this.dialog.posXSeekBar.getProgress() * 0.01f; // 更新预览文本水平位置
        layoutParams.verticalBias = this.dialog.posYSeekBar.getProgress() * 0.01f; // 更新预览文本垂直位置
        this.dialog.previewText.setLayoutParams(layoutParams);
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // 这里不需要处理，所以留空
    }
}
