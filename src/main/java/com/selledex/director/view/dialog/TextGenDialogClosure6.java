/*
 * Switches the editor to the text tab. It highlights the tab label, makes the preview text the
 * target of the size and position bars, and shows the text editor and color grids. It also hides
 * the icon controls and restores the bars from the saved text values.
 */
package com.selledex.director.view.dialog;

import android.graphics.Color;
import android.view.View;

// 自定义点击监听器，用于切换到文字标签
class TextGenDialogClosure6 implements View.OnClickListener {
    public final TextGenDialog dialog;

    // 构造函数
    public TextGenDialogClosure6(TextGenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.textView.setTextColor(Color.WHITE);
        dialog.iconTextView.setTextColor(Color.GRAY);

        // Closure8 and Closure9 act on targetView, so from here on the bars move and resize the
        // preview text.
        dialog.targetView = dialog.previewText; // 设置目标视图为预览文本

        dialog.textEdit.setVisibility(View.VISIBLE); // 显示文本编辑
        dialog.iconAddLayout.setVisibility(View.INVISIBLE); // 隐藏图标添加按钮

        dialog.colorGrid.setVisibility(View.VISIBLE); // 显示颜色网格
        dialog.colorGrid2.setVisibility(View.VISIBLE); // 显示颜色网格2

        // Only the image bitmaps are cleared; backgrounds set from crops stay on the add-icon
        // buttons.
        dialog.addIconView1.setImageBitmap(null); // 清除图标预览
        dialog.addIconView2.setImageBitmap(null); // 清除图标预览
        dialog.addIconView3.setImageBitmap(null); // 清除图标预览


        // 恢复文字的位置和大小进度条
        dialog.posXSeekBar.setProgress(dialog.textPosX);
        dialog.sizeSeekBar.setProgress(dialog.textSize);
        dialog.posYSeekBar.setProgress(dialog.textPosY);
        dialog.sizeLabel.setText("大小：" + dialog.textSize);
    }
}
