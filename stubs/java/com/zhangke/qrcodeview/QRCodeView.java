// Stand-in for com.zhangke.qrcodeview's scan view (not served): the camera is a device, so PictureCamera
// decodes the picture the run names (system property director.qrcode, a PNG path) with zxing.
package com.zhangke.qrcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class QRCodeView extends FrameLayout {

    public interface OnQRCodeRecognitionListener {
        // a code was recognised
        void a(Result result);
    }

    // a: the viewfinder is shown; c: it shows the last found code
    public boolean a = true;
    public boolean c = true;
    // the viewfinder, and the frame and mask colours it is reset to
    public ViewfinderView h;
    public int l = 0xFF00FF00;
    public int m = 0x60000000;
    // the camera, and whether it is previewing
    public PictureCamera i;
    public boolean s;

    public OnQRCodeRecognitionListener listener;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        h = new ViewfinderView(context);
        h.k = l;
        h.l = m;
        addView(h, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        i = new PictureCamera(this);
    }

    public void setOnQRCodeListener(OnQRCodeRecognitionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        s = true;
        i.startPreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (s) {
            s = false;
            i.stopPreview();
        }
        super.onDetachedFromWindow();
    }
}
