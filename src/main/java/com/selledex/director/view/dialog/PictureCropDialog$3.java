/*
 * Background task started from the dialog's onCreate: it decodes the scaled image into the
 * dialog's bitmap field, then posts the view update to the crop view so it runs on that view's
 * thread, and sets whether the crop ratio is fixed.
 */
package com.selledex.director.view.dialog;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;

import jsj.open.lib.piccrop.ImageCrop;
import jsj.open.lib.piccrop.ImageCropWrapper;

class PictureCropDialog$3 implements Runnable {
    public final PictureCropDialog dialog;

    public PictureCropDialog$3(PictureCropDialog pictureCropDialog) {
        this.dialog = pictureCropDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PictureCropDialog pictureCropDialog = this.dialog;
        pictureCropDialog.bitmap = ImageLoader.loadScaledBitmap(pictureCropDialog.imagePath);
        pictureCropDialog.cropView.post(new PictureCropDialog$3$1(this));
        // The ratio is never fixed when SPStaticUtils.a() returns true; otherwise it follows
        // cropEnabled, TRUE by default.
        if (SPStaticUtils.a()) {
            ((ImageCrop) pictureCropDialog.cropView.getChildAt(0)).getPoints().setFixedRatio(false);
        } else {
            ImageCropWrapper cropView = pictureCropDialog.cropView;
            ((ImageCrop) cropView.getChildAt(0)).getPoints().setFixedRatio(pictureCropDialog.cropEnabled.booleanValue());
        }
    }
}
