/*
 * Copies the stored text-image metadata from the view model back into the dialog's widgets: the
 * text, its colors, size and position, and up to three cropped icons. The text's position bias is
 * set on every run, but the font size and the slider positions are restored only when a nonzero
 * font size was stored. Each icon slot goes through the same steps: load the image, crop it, tag
 * its views with a CropInfo, position it, and record its slider values through storeValues.
 */
package com.selledex.director.view.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selledex.director.view.util.CropInfo;
import com.selledex.director.view.util.TextGenVM;

// 自定义 Runnable 实现类
class TextGenDialogClosure11 implements Runnable {
    /**
     * The view model read from this dialog holds the metadata, and through its own dialog
     * reference, the widgets that get filled.
     */
    public final TextGenDialog dialog;


    public TextGenDialogClosure11(final TextGenDialog dialog) {
        this.dialog = dialog;
    }

    // 实现接口的run方法
    @Override
    public final void run() {
        final TextGenVM textGenVM = this.dialog.viewModel;
        textGenVM.dialog.textEdit.setText(textGenVM.meta.txt_content);
        textGenVM.dialog.previewText.setText(textGenVM.meta.txt_content);
        textGenVM.dialog.previewText.setTextColor(textGenVM.meta.txt_content_color);
        textGenVM.dialog.previewText.setBackgroundColor(textGenVM.meta.txt_content_bg_color);
        // A stored size of zero skips this block, so the size bar and both position bars keep
        // their current progress. Positions are stored as fractions and scaled to progress, e.g.
        // 0.355 becomes (int)35.5 = 35.
        if (textGenVM.meta.txt_content_font_size != 0.0f) {
            textGenVM.dialog.previewText.setTextSize(textGenVM.meta.txt_content_font_size);
            textGenVM.dialog.sizeSeekBar.setProgress((int)textGenVM.meta.txt_content_font_size);
            textGenVM.dialog.posXSeekBar.setProgress((int)(textGenVM.meta.txt_content_horizontal_value * 100.0f));
            textGenVM.dialog.posYSeekBar.setProgress((int)(textGenVM.meta.txt_content_vertical_value * 100.0f));
        }
        // The bias is applied even when the font size is zero, so the text is still placed.
        final ConstraintLayout.LayoutParams textParams = (ConstraintLayout.LayoutParams)textGenVM.dialog.previewText.getLayoutParams();
        textParams.horizontalBias = textGenVM.meta.txt_content_horizontal_value;
        textParams.verticalBias = textGenVM.meta.txt_content_vertical_value;
        textGenVM.dialog.previewText.setLayoutParams(textParams);
        // A null path, or a bitmap that fails to load, leaves slot 1's views, tags and stored
        // values unchanged.
        if (textGenVM.meta.img1_path != null) {
            final String img1_path = textGenVM.meta.img1_path;
            final int img1_crop_x = textGenVM.meta.img1_crop_x;
            final int img1_crop_y = textGenVM.meta.img1_crop_y;
            final int img1_crop_w = textGenVM.meta.img1_crop_w;
            final int img1_crop_h = textGenVM.meta.img1_crop_h;
            final Bitmap loadScaledBitmap = ImageLoader.loadScaledBitmap(img1_path);
            if (loadScaledBitmap != null) {
                Bitmap bitmap;
                // When the crop covers the whole scaled bitmap, a mutable full copy is used.
                // Otherwise the crop rectangle is cut out, and x+width and y+height must fit
                // inside the scaled bitmap or createBitmap throws.
                if (img1_crop_w == loadScaledBitmap.getWidth() && img1_crop_h == loadScaledBitmap.getHeight()) {
                    bitmap = loadScaledBitmap.copy(loadScaledBitmap.getConfig(), true);
                }
                else {
                    bitmap = Bitmap.createBitmap(loadScaledBitmap, img1_crop_x, img1_crop_y, img1_crop_w, img1_crop_h);
                }
                textGenVM.dialog.iconView1.setImageBitmap(bitmap);
                // The same CropInfo goes on both views, so the generate handler can read the crop
                // back from iconView1's tag.
                final CropInfo tag = new CropInfo(img1_path, img1_crop_x, img1_crop_y, img1_crop_w, img1_crop_h);
                textGenVM.dialog.iconView1.setTag(tag);
                textGenVM.dialog.addIconView1.setTag(tag);
                textGenVM.dialog.addIconView1.setBackground(new BitmapDrawable(bitmap));
                final ConstraintLayout.LayoutParams iconParams1 = (ConstraintLayout.LayoutParams)textGenVM.dialog.iconView1.getLayoutParams();
                iconParams1.horizontalBias = textGenVM.meta.img1_horizontal_value;
                iconParams1.verticalBias = textGenVM.meta.img1_vertical_value;
                iconParams1.matchConstraintPercentWidth = textGenVM.meta.img1_percent_width;
                // The ratio string keeps the crop's shape while the percent width sets the size,
                // e.g. a 300x150 crop gives 300:150, so the height is half the width.
                iconParams1.dimensionRatio = img1_crop_w + ":" + img1_crop_h;
                textGenVM.dialog.iconView1.setLayoutParams(iconParams1);
                textGenVM.dialog.iconView1.setVisibility(View.VISIBLE);
                // Fractions become slider values for slot 1, e.g. a percent width of 0.4 is stored
                // as 40.
                textGenVM.dialog.storeValues(1, (int)(textGenVM.meta.img1_percent_width * 100.0f), (int)(textGenVM.meta.img1_horizontal_value * 100.0f), (int)(textGenVM.meta.img1_vertical_value * 100.0f));
            }
        }
        // Slot 3 repeats the slot 1 steps with its own metadata fields and views, and runs before
        // slot 2.
        if (textGenVM.meta.img3_path != null) {
            final String img3_path = textGenVM.meta.img3_path;
            final int img3_crop_x = textGenVM.meta.img3_crop_x;
            final int img3_crop_y = textGenVM.meta.img3_crop_y;
            final int img3_crop_w = textGenVM.meta.img3_crop_w;
            final int img3_crop_h = textGenVM.meta.img3_crop_h;
            final Bitmap loadScaledBitmap2 = ImageLoader.loadScaledBitmap(img3_path);
            if (loadScaledBitmap2 != null) {
                Bitmap bitmap2;
                if (img3_crop_w == loadScaledBitmap2.getWidth() && img3_crop_h == loadScaledBitmap2.getHeight()) {
                    bitmap2 = loadScaledBitmap2.copy(loadScaledBitmap2.getConfig(), true);
                }
                else {
                    bitmap2 = Bitmap.createBitmap(loadScaledBitmap2, img3_crop_x, img3_crop_y, img3_crop_w, img3_crop_h);
                }
                textGenVM.dialog.iconView3.setImageBitmap(bitmap2);
                final CropInfo tag2 = new CropInfo(img3_path, img3_crop_x, img3_crop_y, img3_crop_w, img3_crop_h);
                textGenVM.dialog.iconView3.setTag(tag2);
                textGenVM.dialog.addIconView3.setTag(tag2);
                textGenVM.dialog.addIconView3.setBackground(new BitmapDrawable(bitmap2));
                final ConstraintLayout.LayoutParams iconParams3 = (ConstraintLayout.LayoutParams)textGenVM.dialog.iconView3.getLayoutParams();
                iconParams3.horizontalBias = textGenVM.meta.img3_horizontal_value;
                iconParams3.verticalBias = textGenVM.meta.img3_vertical_value;
                iconParams3.matchConstraintPercentWidth = textGenVM.meta.img3_percent_width;
                iconParams3.dimensionRatio = img3_crop_w + ":" + img3_crop_h;
                textGenVM.dialog.iconView3.setLayoutParams(iconParams3);
                textGenVM.dialog.iconView3.setVisibility(View.VISIBLE);
                textGenVM.dialog.storeValues(3, (int)(textGenVM.meta.img3_percent_width * 100.0f), (int)(textGenVM.meta.img3_horizontal_value * 100.0f), (int)(textGenVM.meta.img3_vertical_value * 100.0f));
            }
        }
        // Slot 2 follows the same steps, using its own fields and views.
        if (textGenVM.meta.img2_path != null) {
            final String img2_path = textGenVM.meta.img2_path;
            final int img2_crop_x = textGenVM.meta.img2_crop_x;
            final int img2_crop_y = textGenVM.meta.img2_crop_y;
            final int img2_crop_w = textGenVM.meta.img2_crop_w;
            final int img2_crop_h = textGenVM.meta.img2_crop_h;
            final Bitmap loadScaledBitmap3 = ImageLoader.loadScaledBitmap(img2_path);
            if (loadScaledBitmap3 != null) {
                Bitmap bitmap3;
                if (img2_crop_w == loadScaledBitmap3.getWidth() && img2_crop_h == loadScaledBitmap3.getHeight()) {
                    bitmap3 = loadScaledBitmap3.copy(loadScaledBitmap3.getConfig(), true);
                }
                else {
                    bitmap3 = Bitmap.createBitmap(loadScaledBitmap3, img2_crop_x, img2_crop_y, img2_crop_w, img2_crop_h);
                }
                textGenVM.dialog.iconView2.setImageBitmap(bitmap3);
                final CropInfo tag3 = new CropInfo(img2_path, img2_crop_x, img2_crop_y, img2_crop_w, img2_crop_h);
                textGenVM.dialog.iconView2.setTag(tag3);
                textGenVM.dialog.addIconView2.setTag(tag3);
                textGenVM.dialog.addIconView2.setBackground(new BitmapDrawable(bitmap3));
                final ConstraintLayout.LayoutParams iconParams2 = (ConstraintLayout.LayoutParams)textGenVM.dialog.iconView2.getLayoutParams();
                iconParams2.horizontalBias = textGenVM.meta.img2_horizontal_value;
                iconParams2.verticalBias = textGenVM.meta.img2_vertical_value;
                iconParams2.matchConstraintPercentWidth = textGenVM.meta.img2_percent_width;
                iconParams2.dimensionRatio = img2_crop_w + ":" + img2_crop_h;
                textGenVM.dialog.iconView2.setLayoutParams(iconParams2);
                textGenVM.dialog.iconView2.setVisibility(View.VISIBLE);
                textGenVM.dialog.storeValues(2, (int)(textGenVM.meta.img2_percent_width * 100.0f), (int)(textGenVM.meta.img2_horizontal_value * 100.0f), (int)(textGenVM.meta.img2_vertical_value * 100.0f));
            }
        }
    }
}
