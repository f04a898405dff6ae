/*
 * Lets an ImageView be dragged vertically inside its ConstraintLayout parent, using a touch
 * listener set up in the constructor. On down it records the offset between the view's Y and the
 * finger's raw screen Y. Moves make the view follow the finger using that offset. On up the
 * gesture is reported as consumed only if the view moved more than a fifth of its height.
 */
package com.selledex.director.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 垂直移动ImageView
 **/
@SuppressLint("AppCompatCustomView")
public class FloatYImageView extends ImageView {
	/**
	 * The difference between the view's Y and the finger's raw Y at press time, which keeps the
	 * grab point under the finger.
	 */
	public float dragOffset;
	public float downY;
	public float upY;
	
	public FloatYImageView(Context context) {
		this(context, null);
	}
	
	public FloatYImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FloatYImageView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				// The parent must be a ConstraintLayout, or this cast throws on the first touch.
				ConstraintLayout parent = (ConstraintLayout)FloatYImageView.this.getParent();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // 按下
						// For a view at Y 200 pressed at raw Y 500, the offset is -300; a finger
						// at 560 then targets Y 260.
						dragOffset = v.getY() - event.getRawY(); // 实际上，我们希望 View 跟着手指滑动
						downY = v.getY();
						break;
					case MotionEvent.ACTION_UP: // 抬起
						upY = v.getY();
						float dY = Math.abs(upY - downY);
						
						// For a 100 px tall view, a 25 px move returns true and consumes the up
						// event, while a shorter move returns false so click handling still runs.
						return dY > v.getHeight() * 0.2f; // 移动距离超过自身高度的 20% 时消费事件
					case MotionEvent.ACTION_MOVE:
						float targetY = event.getRawY() + dragOffset;
						// 不能超过Y坐标0点及parent高度减去view自身高度的点
						if (targetY >= 0 && targetY <= parent.getHeight() - v.getHeight()) {
							// A zero duration moves the view at once, with no lag behind the
							// finger.
							v.animate().y(targetY).setDuration(0).start();
						}
						break;
				}
				return false;
			}
		});
	}
	
	
}
