/*
 * Switches to the icon tab. It swaps the tab label colors, hides the text editor and color grids,
 * shows the icon add buttons and position controls, and reloads the icon slider values.
 */
package com.selledex.director.view.dialog;

import android.graphics.Color;
import android.view.View;

// 自定义点击监听器，用于切换到图标标签
class TextGenDialogClosure7 implements View.OnClickListener {
    public final TextGenDialog dialog;

    // 构造函数
    public TextGenDialogClosure7(TextGenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 切换到图标标签
        dialog.textView.setTextColor(Color.GRAY);
        dialog.iconTextView.setTextColor(Color.WHITE);

        // With no target, the size and position bar handlers return at once until a target is set
        // again.
        dialog.targetView = null;

        dialog.textEdit.setVisibility(View.INVISIBLE); // 不显示文本编辑
        dialog.iconAddLayout.setVisibility(View.VISIBLE); // 显示图标添加按钮

        dialog.colorGrid.setVisibility(View.INVISIBLE); // 不显示颜色网格
        dialog.colorGrid2.setVisibility(View.INVISIBLE); // 不显示颜色网格2
        dialog.positionLabel.setVisibility(View.VISIBLE);
        dialog.posXSeekBar.setVisibility(View.VISIBLE);

        TextGenDialog.loadIconValues(dialog);
    }
}
