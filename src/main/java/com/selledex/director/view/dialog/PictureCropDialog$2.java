/*
 * Confirm-button handler that converts the on-screen crop rectangle into bitmap pixel coordinates,
 * cuts that region out and passes it, with the image path and coordinates, to the dialog's
 * callback. The dialog is dismissed in every case, so with no callback set or no bitmap loaded
 * yet, confirming just closes it.
 */
package com.selledex.director.view.dialog;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import jsj.open.lib.piccrop.ImageCrop;
import jsj.open.lib.piccrop.ImageCropWrapper;

import kotlin.ranges.RangesKt;

class PictureCropDialog$2 implements View.OnClickListener {
    public final PictureCropDialog dialog;

    public PictureCropDialog$2(PictureCropDialog pictureCropDialog) {
        this.dialog = pictureCropDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PictureCropDialog pictureCropDialog = this.dialog;
        if (pictureCropDialog.callback != null && pictureCropDialog.bitmap != null) {
            ImageCropWrapper imageCropWrapper = pictureCropDialog.cropView;
            // the wrapper holds its ImageCrop as its only child
            Rect bounds = ((ImageCrop) imageCropWrapper.getChildAt(0)).getBounds();
            // Crop bounds relative to the view size
            float leftRatio = RangesKt.coerceIn(bounds.left * 1.0f / imageCropWrapper.getMeasuredWidth(), 0.0f, 1.0f);
            float topRatio = RangesKt.coerceIn(bounds.top * 1.0f / imageCropWrapper.getMeasuredHeight(), 0.0f, 1.0f);
            float rightRatio = RangesKt.coerceIn(bounds.right * 1.0f / imageCropWrapper.getMeasuredWidth(), 0.0f, 1.0f);
            float bottomRatio = RangesKt.coerceIn(bounds.bottom * 1.0f / imageCropWrapper.getMeasuredHeight(), 0.0f, 1.0f);
            // Fractions map onto the bitmap: a 1000x500 view, bounds 250,100,750,400 and a
            // 2048x1024 bitmap give x 512, y 204, width 1024 and height 614, with fractional
            // pixels truncated.
            int cropX = (int) (pictureCropDialog.bitmap.getWidth() * 1.0f * leftRatio);
            int cropY = (int) (pictureCropDialog.bitmap.getHeight() * 1.0f * topRatio);
            int cropWidth = (int) (pictureCropDialog.bitmap.getWidth() * 1.0f * (rightRatio - leftRatio));
            int cropHeight = (int) ((bottomRatio - topRatio) * (pictureCropDialog.bitmap.getHeight() * 1.0f));
            pictureCropDialog.bitmap.getWidth();
            pictureCropDialog.bitmap.getHeight();
            // Whole image selected: hand over a mutable copy instead of a sub-bitmap
            if (cropWidth == pictureCropDialog.bitmap.getWidth() && cropHeight == pictureCropDialog.bitmap.getHeight()) {
                PictureCropDialog.Callback callback = pictureCropDialog.callback;
                Bitmap bitmap = pictureCropDialog.bitmap;
                callback.onCropped(bitmap.copy(bitmap.getConfig(), true), pictureCropDialog.imagePath, cropX, cropY, cropWidth, cropHeight);
            } else {
                // Any smaller selection is passed on as a new bitmap holding just that region.
                pictureCropDialog.callback.onCropped(Bitmap.createBitmap(pictureCropDialog.bitmap, cropX, cropY, cropWidth, cropHeight), pictureCropDialog.imagePath, cropX, cropY, cropWidth, cropHeight);
            }
        }
        pictureCropDialog.dismiss();
    }
}
