/*
 * Shows a bitmap scaled to fit the view and lets the user drag a fixed 16:9 green frame over it.
 * setBitmap scales the image to the view's measured width or height, depending on whether the
 * image is wider or narrower than 16:9, and sizes the frame to fill the matching side. It then
 * puts the frame at the top-left and records how far the frame may slide. Touch moves shift the
 * frame by the finger's displacement since the press, clamped to 0..maxOffset. setBitmap reads the
 * measured size, so it must be called after the view has been measured.
 */
package com.selledex.director.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 自定义视图，包含图片裁剪框
 **/
public class PictureCropView extends View {
	public Bitmap bitmap;
	public Paint borderPaint;
	public final float aspectRatio = 16.0f / 9.0f; // 16:9的宽高比
	
	public float cropX;
	public float cropY;
	public float cropWidth;
	public float cropHeight;
	
	public float touchStartX;
	public float touchStartY;
	public float startCropX;
	public float startCropY;
	
	/**
	 * The largest allowed frame position: the bitmap size minus the frame size along each axis.
	 */
	public float maxOffsetX;
	public float maxOffsetY;
	
	
	public PictureCropView(Context context) {
		super(context);
		initPaint();
	}
	
	public PictureCropView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public PictureCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}
	
	public final void initPaint() {
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(4.0f);
		borderPaint.setColor(Color.GREEN);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			// 将图像居中显示
			int left = (getMeasuredWidth() - bitmap.getWidth()) / 2;
			canvas.translate(left, 0);
			
			// 绘制图像和裁剪框
			canvas.drawBitmap(bitmap, 0, 0, borderPaint);
			// The right and bottom edges are pulled in by 2 px, half of the 4 px stroke width.
			canvas.drawRect(new RectF(cropX, cropY, cropX + cropWidth - 2, cropY + cropHeight - 2), borderPaint);
		}
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				touchStartY = event.getY();
				startCropX = cropX;
				startCropY = cropY;
				break;
			case MotionEvent.ACTION_MOVE:
				float offsetX = event.getX() - touchStartX;
				float offsetY = event.getY() - touchStartY;
				
				// The offset is measured from the press position, not from the previous move, so
				// small rounding errors do not add up.
				float newX = startCropX + offsetX;
				float newY = startCropY + offsetY;
				
				// 确保裁剪框位置不超出图像边界
				newX = newX > 0 ? newX : 0;
				newY = newY > 0 ? newY : 0;
				
				// 确保裁剪框位置不超出图像边界
				newX = newX < maxOffsetX ? newX : maxOffsetX;
				newY = newY < maxOffsetY ? newY : maxOffsetY;
				
				cropX = newX;
				cropY = newY;
				invalidate();
				break;
		}
		// Returning true for every action keeps the move events coming to this view.
		return true;
	}
	
	public void setBitmap(Bitmap newBitmap) {
		// 计算裁剪框大小
		float imageRatio = newBitmap.getWidth() * 1.0f / newBitmap.getHeight();
		// Wider than 16:9, for example a 2000×800 bitmap in a 1000 px wide view: the bitmap
		// becomes 1000×400 and the frame about 711×400, so maxOffsetX is about 289 and maxOffsetY
		// is 0.
		if (imageRatio > aspectRatio) { // 横屏
			cropHeight = (int) (1f * getMeasuredWidth() * newBitmap.getHeight() / newBitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(newBitmap, getMeasuredWidth(), (int) cropHeight, true);
			cropHeight = bitmap.getHeight();
			cropWidth = cropHeight * aspectRatio;
		} else if (imageRatio < aspectRatio) { // 竖屏
			cropWidth = (int) (1f * newBitmap.getWidth() / newBitmap.getHeight() * getMeasuredHeight());
			bitmap = Bitmap.createScaledBitmap(newBitmap, (int) cropWidth, getMeasuredHeight(), true);
			cropWidth = bitmap.getWidth();
			
			cropHeight = cropWidth / aspectRatio;
		} else { // 和待裁剪尺寸一样
			// An exact 16:9 image is scaled to the view's width, keeping its ratio, and the frame
			// covers the whole bitmap.
			bitmap = Bitmap.createScaledBitmap(newBitmap, getMeasuredWidth(), (int) (1f * getMeasuredWidth() * newBitmap.getHeight() / newBitmap.getWidth()), true);
			cropWidth = bitmap.getWidth();
			cropHeight = bitmap.getHeight();
		}
		
		// Each new bitmap starts with the frame at the top-left corner.
		cropX = 0;
		cropY = 0;
		
		maxOffsetX = bitmap.getWidth() - cropWidth;
		maxOffsetY = bitmap.getHeight() - cropHeight;
		
		
		// 重绘视图
		invalidate();
	}
	
}
