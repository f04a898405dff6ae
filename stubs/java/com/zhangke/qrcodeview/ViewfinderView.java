// Stand-in for com.zhangke.qrcodeview's viewfinder (not served): frame colour k over mask colour l, and o the
// picture of the last code found.
package com.zhangke.qrcodeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ViewfinderView extends View {

    public int k;
    public int l;
    public Bitmap o;

    public ViewfinderView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2, top = (h - side) / 2;
        Paint paint = new Paint();
        paint.setColor(l);
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top + side, w, h, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, w, top + side, paint);
        if (o != null) {
            canvas.drawBitmap(o, null, new android.graphics.Rect(left, top, left + side, top + side), null);
        }
        paint.setColor(k);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
