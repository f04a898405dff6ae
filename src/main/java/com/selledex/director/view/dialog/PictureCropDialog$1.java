/*
 * Click handler for the crop dialog's cancel button; it closes the dialog without calling the
 * callback.
 */
package com.selledex.director.view.dialog;

import android.view.View;

class PictureCropDialog$1 implements View.OnClickListener {
    public final PictureCropDialog dialog;

    public PictureCropDialog$1(PictureCropDialog pictureCropDialog) {
        this.dialog = pictureCropDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
