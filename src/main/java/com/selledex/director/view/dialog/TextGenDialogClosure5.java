/*
 * Handles the confirm click. It snapshots showLayout into a bitmap, then writes the preview text's
 * content, style and position, and each tagged icon's crop and layout, into the view model's
 * metadata. It passes these to the dialog's callback and then dismisses. With no callback, nothing
 * is written, but the dialog still closes.
 */
package com.selledex.director.view.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selledex.director.dao.TextImageMeta;
import com.selledex.director.view.util.CropInfo;

// 自定义点击监听器，用于生成图片
class TextGenDialogClosure5 implements View.OnClickListener {
    public final TextGenDialog dialog;

    // 构造函数
    public TextGenDialogClosure5(TextGenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 创建一个Bitmap来捕捉视图内容
        Bitmap bitmap = Bitmap.createBitmap(dialog.showLayout.getWidth(), dialog.showLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        dialog.showLayout.draw(canvas); // 绘制视图到Bitmap上

        // 确保回调不为空
        if (dialog.callback != null) {
            // 写入metas
            TextImageMeta meta = dialog.viewModel.meta;

            // 文本和样式
            meta.txt_content = dialog.viewModel.dialog.previewText.getText().toString();
            meta.txt_content_color = dialog.viewModel.dialog.previewText.getCurrentTextColor();
            // getTextSize returns pixels, so the size is stored in pixels.
            meta.txt_content_font_size = dialog.viewModel.dialog.previewText.getTextSize();
            // Only a plain color background is read. Any other background leaves the previously
            // stored background color in place.
            if (dialog.viewModel.dialog.previewText.getBackground() instanceof ColorDrawable) {
                meta.txt_content_bg_color = ((ColorDrawable) dialog.viewModel.dialog.previewText.getBackground()).getColor();
            }

            // 位置
            ConstraintLayout.LayoutParams textParams = (ConstraintLayout.LayoutParams) dialog.viewModel.dialog.previewText.getLayoutParams();
            meta.txt_content_horizontal_value = textParams.horizontalBias;
            meta.txt_content_vertical_value = textParams.verticalBias;


            // 图标
            if (dialog.viewModel.dialog.iconView1.getTag() != null) {
                CropInfo cropInfo = (CropInfo) dialog.viewModel.dialog.iconView1.getTag();
                meta.img1_path = cropInfo.path;
                meta.img1_crop_x = cropInfo.x;
                meta.img1_crop_y = cropInfo.y;
                meta.img1_crop_w = cropInfo.width;
                meta.img1_crop_h = cropInfo.height;
                ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) dialog.viewModel.dialog.iconView1.getLayoutParams();
                meta.img1_horizontal_value = iconParams.horizontalBias;
                meta.img1_vertical_value = iconParams.verticalBias;
                meta.img1_percent_width = iconParams.matchConstraintPercentWidth;
            }
            // 图标
            if (dialog.viewModel.dialog.iconView2.getTag() != null) {
                CropInfo cropInfo = (CropInfo) dialog.viewModel.dialog.iconView2.getTag();
                meta.img2_path = cropInfo.path;
                meta.img2_crop_x = cropInfo.x;
                meta.img2_crop_y = cropInfo.y;
                meta.img2_crop_w = cropInfo.width;
                meta.img2_crop_h = cropInfo.height;
                ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) dialog.viewModel.dialog.iconView2.getLayoutParams();
                meta.img2_horizontal_value = iconParams.horizontalBias;
                meta.img2_vertical_value = iconParams.verticalBias;
                meta.img2_percent_width = iconParams.matchConstraintPercentWidth;
            }
            // 图标
            if (dialog.viewModel.dialog.iconView3.getTag() != null) {
                CropInfo cropInfo = (CropInfo) dialog.viewModel.dialog.iconView3.getTag();
                meta.img3_path = cropInfo.path;
                meta.img3_crop_x = cropInfo.x;
                meta.img3_crop_y = cropInfo.y;
                meta.img3_crop_w = cropInfo.width;
                meta.img3_crop_h = cropInfo.height;
                ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) dialog.viewModel.dialog.iconView3.getLayoutParams();
                meta.img3_horizontal_value = iconParams.horizontalBias;
                meta.img3_vertical_value = iconParams.verticalBias;
                meta.img3_percent_width = iconParams.matchConstraintPercentWidth;
            }

            // 调用回调方法
            if (dialog.callback != null) {
                // The same meta object is passed, so the callback sees the values just written,
                // along with the dialog's hasMeta flag and text.
                dialog.callback.onResult(bitmap, dialog.viewModel.meta, dialog.hasMeta, dialog.text);
            }
        }

        // Runs whether or not a callback exists.
        dialog.dismiss(); // 关闭对话框
    }
}
