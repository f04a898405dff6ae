/*
 * Moves the current target view horizontally as the bar changes, and records the value through
 * saveCurrentValues.
 */
package com.selledex.director.view.dialog;

import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

// 自定义 SeekBar.OnSeekBarChangeListener，用于处理位置调整的滑动条变化
class TextGenDialogClosure8 implements SeekBar.OnSeekBarChangeListener {
    public final TextGenDialog dialog;

    // 构造函数
    public TextGenDialogClosure8(TextGenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While no target is set, as after switching to the icon tab, nothing is moved or saved.
        if (dialog.targetView == null) {
            return; // 如果目标视图为空，则直接返回
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dialog.targetView.getLayoutParams();
            // Progress is divided by 100, e.g. progress 25 becomes a bias of 0.25.
            params.horizontalBias = progress * 0.01f; // 更新布局参数的水平位置
            dialog.targetView.setLayoutParams(params);
            // currentPosX is set before saveCurrentValues so that the saved state holds the new
            // position.
            dialog.currentPosX = progress;
            TextGenDialog.saveCurrentValues(dialog);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 在用户开始拖动滑动条时，可以添加相应逻辑
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 在用户停止拖动滑动条时，可以添加相应逻辑
    }
}
