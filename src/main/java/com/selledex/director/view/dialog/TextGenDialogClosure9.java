/*
 * Resizes the current target as the size bar moves. The preview text gets a new font size and any
 * other target a new percent width. The value is then saved and shown in the label.
 */
package com.selledex.director.view.dialog;

import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

// 自定义 SeekBar.OnSeekBarChangeListener，用于处理图标大小调整的滑动条变化
class TextGenDialogClosure9 implements SeekBar.OnSeekBarChangeListener {
    public final TextGenDialog dialog;

    public TextGenDialogClosure9(TextGenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (dialog.targetView == null) {
            return;
        }

        if(dialog.targetView == dialog.previewText) {
            // Progress is divided by display density before setTextSize, e.g. progress 48 at
            // density 2.0 gives 24.
            float textSize = progress * 1.0f / dialog.getContext().getResources().getDisplayMetrics().density; // 设置字体大小
            dialog.previewText.setTextSize(textSize);
            // The raw progress is kept so the text tab can restore the bar to it later.
            dialog.textSize = progress;
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dialog.targetView.getLayoutParams();
            // Progress is divided by 100, e.g. progress 30 makes the target 30 percent of its
            // constraint width.
            params.matchConstraintPercentWidth = progress * 0.01f; // 更新布局参数的宽度比例
            dialog.targetView.setLayoutParams(params);
        }

        // Set before saving so that the saved state holds the new size.
        dialog.currentSize = progress;
        TextGenDialog.saveCurrentValues(dialog);

        dialog.sizeLabel.setText("大小：" + progress);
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
