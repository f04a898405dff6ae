/*
 * Vertical slider of the VoiceCtrl strips: progress 0..100 from bottom to top, set by touch or by
 * setProgress; every change is reported to the OnSlideChangeListener as a percent.
 */
package com.selledex.director.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PureVerticalSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0f;
    private OnSlideChangeListener listener;

    public interface OnSlideChangeListener {
        void onSlideChange(float percent);
    }

    public PureVerticalSeekBar(Context context) {
        this(context, null);
    }

    public PureVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float percent) {
        progress = Math.max(0f, Math.min(100f, percent));
        invalidate();
        if (listener != null) {
            listener.onSlideChange(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int h = getHeight() - getPaddingTop() - getPaddingBottom();
                if (h > 0) {
                    float y = event.getY() - getPaddingTop();
                    setProgress(100f - y * 100f / h);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float y = bottom - (bottom - top) * progress / 100f;
        paint.setStrokeWidth(getWidth() / 6f);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(cx, top, cx, bottom, paint);
        paint.setColor(Color.GREEN);
        canvas.drawLine(cx, y, cx, bottom, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, y, getWidth() / 3f, paint);
    }
}
