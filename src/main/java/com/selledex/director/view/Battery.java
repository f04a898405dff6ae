/*
 * Draws a horizontal battery icon: a white outline, a fill bar whose width is level times the
 * inner width, a terminal nub on the right, and a green dot while charging. setProgress takes a
 * 0–100 percentage, stores it as a 0..1 fraction and asks for a redraw with postInvalidate, so it
 * can be called from any thread.
 */
package com.selledex.director.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Battery extends View {
	/**
	 * A fraction where 1 means full; the icon starts full until setProgress is called.
	 */
	public float level = 1;
	public boolean charging = false;
	
	public Battery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 定义画笔
		Paint strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		strokePaint.setColor(Color.WHITE);
		
		Paint levelPaint = new Paint();
		levelPaint.setAntiAlias(true);
		levelPaint.setStyle(Paint.Style.FILL);
		
		// Charging takes priority over the low-level colour, so a battery at 10% that is charging
		// shows green. Otherwise 20% or less shows red.
		if (charging) {
			levelPaint.setColor(Color.GREEN);
		} else if (level <= 0.2f) {
			levelPaint.setColor(Color.RED);
		} else {
			levelPaint.setColor(Color.WHITE);
		}
		
		
		Paint positivePolePaint = new Paint();
		positivePolePaint.setAntiAlias(true);
		positivePolePaint.setStyle(Paint.Style.FILL);
		positivePolePaint.setColor(Color.WHITE);
		
		// 获取 View 的宽高
		int width = getWidth();
		int height = getHeight();
		
		
		float batteryX = 2; // 电池左上角 x 坐标
		float batteryY = 2; // 电池左上角 y 坐标
		// Ending 6 px from the right edge leaves room for the pole, which spans from batteryRight
		// to width - 2.
		float batteryRight = width - 6; // 电池右边 x 坐标
		float batteryBottom = height - 2; // 电池底边 y 坐标
		
		// 绘制电池边框
		RectF batteryRect = new RectF(batteryX, batteryY, batteryRight, batteryBottom);
		canvas.drawRoundRect(batteryRect, 2, 2, strokePaint);
		
		float levelX = 4; // 电池内部左上角 x 坐标
		float levelY = 4; // 电池内部左上角 y 坐标
		// width - 10 is the inner span from x = 4 to width - 6. At width 100 and level 0.5 the bar
		// is 45 px wide and ends at x = 49.
		float levelWidth = (width - 10) * level; // 电池内部宽度
		float levelBottom = height - 4; // 电池内部底边 y 坐标
		
		
		// 绘制电池内部
		if (level > 0) {
			RectF levelRect = new RectF(levelX, levelY, levelWidth + levelX, levelBottom);
			canvas.drawRect(levelRect, levelPaint);
		}
		
		// 绘制正极
		RectF positivePoleRect = new RectF(
				batteryRight,
				height / 4f,
				width - 2,
				height * 3 / 4f
		);
		// The pole covers the middle half of the height, from one quarter to three quarters.
		canvas.drawRect(positivePoleRect, positivePolePaint);
		
		
		if (charging) {
			// 绘制一个绿色填充圆形
			Paint greenPaint = new Paint();
			greenPaint.setColor(Color.GREEN);
			greenPaint.setStyle(Paint.Style.FILL);
			
			float cx = width / 2f;
			float cy = height / 2f;
			// The radius is one eighth of the shorter side, so a 40 px tall icon gets a 5 px dot.
			float radius = Math.min(width, height) / 8f;
			canvas.drawCircle(cx, cy, radius, greenPaint);
		}
	}
	
	
	public synchronized void setProgress(int level, boolean charging) {
		// Dividing by 100.0 avoids integer division, so 45 becomes 0.45 instead of 0. Values
		// outside 0..100 are stored as they are.
		this.level = (float) (level / 100.0);
		this.charging = charging;
		postInvalidate();
	}
}
