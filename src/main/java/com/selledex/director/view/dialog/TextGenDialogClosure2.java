/*
 * Fills colorGrid2 with one tappable "T" swatch per color. Tapping a swatch clears the preview
 * text's background and sets its text color.
 */
package com.selledex.director.view.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.director.R;

// 匿名Runnable内部类，用于初始化颜色网格
class TextGenDialogClosure2 implements Runnable {
    public final TextGenDialog dialog;

    public TextGenDialogClosure2(final TextGenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // 遍历所有颜色
        for (int i = 0; i < this.dialog.bgColors.length; ++i) {
            final TextView textView = new TextView(this.dialog.getContext());

            textView.setText("T");
            textView.setGravity(17); // 居中对齐
            textView.setBackgroundResource(R.drawable.btn_bg); // 设置背景
            textView.setTextColor(this.dialog.colorPalette[i]);
            final int colorIndex = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    dialog.previewText.setBackgroundColor(0); // 移除背景色
                    dialog.previewText.setTextColor(dialog.colorPalette[colorIndex]); // 设置字体颜色
                }
            });
            // Each swatch is one eighth of the grid's current width and the grid's full height.
            // The grid must already be laid out, or the swatches get zero size.
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.dialog.colorGrid2.getWidth() / 8, this.dialog.colorGrid2.getHeight()); // 设置布局参数
            this.dialog.colorGrid2.addView(textView, layoutParams);
        }
    }
}
