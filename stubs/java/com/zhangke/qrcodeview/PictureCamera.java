// Stand-in camera of the QR scan view: startPreview reads the PNG named by the system property director.qrcode
// and decodes its QR code with zxing on a worker thread.
package com.zhangke.qrcodeview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class PictureCamera {

    public final QRCodeView view;
    public volatile boolean previewing;

    public PictureCamera(QRCodeView view) {
        this.view = view;
    }

    public void startPreview() {
        previewing = true;
        final String path = System.getProperty("director.qrcode");
        if (path == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap picture = BitmapFactory.decodeFile(path);
                if (picture == null) {
                    return;
                }
                int w = picture.getWidth(), h = picture.getHeight();
                int[] pixels = new int[w * h];
                picture.getPixels(pixels, 0, w, 0, 0, w, h);
                final Result result;
                try {
                    result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
                } catch (Exception e) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!previewing || view.listener == null) {
                            return;
                        }
                        view.h.o = picture;
                        view.h.invalidate();
                        view.listener.a(result);
                    }
                });
            }
        }, "qrcode-camera").start();
    }

    public void stopPreview() {
        previewing = false;
    }
}
