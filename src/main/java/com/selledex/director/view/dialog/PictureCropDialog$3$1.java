/*
 * UI step of the crop dialog's image loading, posted to the crop view once the background load
 * finishes; it sizes the crop view to the loaded bitmap and hands the bitmap to it.
 */
package com.selledex.director.view.dialog;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

class PictureCropDialog$3$1 implements Runnable {
    public final PictureCropDialog$3 parentTask;

    public PictureCropDialog$3$1(final PictureCropDialog$3 parentTask) {
        this.parentTask = parentTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The bitmap is null when decoding failed, and then the crop view is left untouched.
        if (parentTask.dialog.bitmap != null) {
            PictureCropDialog pictureCropDialog = parentTask.dialog;
            // Keep the crop view at the bitmap's aspect ratio
            ((ConstraintLayout.LayoutParams) pictureCropDialog.cropView.getLayoutParams()).dimensionRatio = String.format(Locale.US, "%d:%d", Integer.valueOf(parentTask.dialog.bitmap.getWidth()), Integer.valueOf(parentTask.dialog.bitmap.getHeight()));
            PictureCropDialog pictureCropDialog2 = parentTask.dialog;
            pictureCropDialog2.cropView.setBitmap(pictureCropDialog2.bitmap);
        }
    }
}
