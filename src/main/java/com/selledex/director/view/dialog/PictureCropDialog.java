/*
 * Full-screen dialog that lets the user pick a crop region of an image file and reports it through
 * a Callback. onCreate inflates one of two layouts, starts a thread that loads the image and fills
 * the crop view, and wires the cancel and confirm buttons. Confirm reads the bitmap and callback
 * fields, so a crop is only delivered once loading has finished and a callback has been assigned.
 */
package com.selledex.director.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.R;

import jsj.open.lib.piccrop.ImageCropWrapper;

public class PictureCropDialog extends Dialog {
    /**
     * Written by the loader thread; stays null until loading completes, or for good if decoding
     * fails.
     */
    public Bitmap bitmap;
    public Callback callback;
    public final String imagePath;
    /**
     * Read once by the loader thread to decide whether the crop ratio is fixed.
     */
    public Boolean cropEnabled;

    public TextView cancelButton;

    public TextView confirmButton;
    public ImageCropWrapper cropView;

    public PictureCropDialog(Context context, String imagePath) {
        super(context);
        this.cropEnabled = Boolean.TRUE;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.imagePath = imagePath;
        // Back presses and outside touches do not close it; the buttons dismiss it.
        setCancelable(false);
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        if (SPStaticUtils.a()) {
            setContentView(R.layout.dialog_pic_crop_portrait);
        } else {
            setContentView(R.layout.dialog_pic_crop);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.cropView = (ImageCropWrapper) findViewById(R.id.picview);
        this.cancelButton = (TextView) findViewById(R.id.btn_cancel);
        this.confirmButton = (TextView) findViewById(R.id.btn_ok);
        this.cancelButton.setTextColor(Color.parseColor("#333333"));
        this.confirmButton.setTextColor(Color.parseColor("#333333"));
        this.cancelButton.setBackgroundColor(0);
        this.confirmButton.setBackgroundColor(0);
        new Thread(new PictureCropDialog$3(this)).start();
        this.cancelButton.setOnClickListener(new PictureCropDialog$1(this));
        this.confirmButton.setOnClickListener(new PictureCropDialog$2(this));
    }

    /**
     * Receives the cropped bitmap, the source path and the crop rectangle in pixels of the scaled
     * bitmap, not of the file.
     */
    public interface Callback {
        void onCropped(Bitmap bitmap, String imagePath, int x, int y, int width, int height);
    }
}
