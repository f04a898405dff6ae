/*
 * Draws a segmented LED-style level meter, one bar per audio channel, from raw 16-bit PCM.
 * updateLevel adds squared, normalized samples into channelEnergy, turns the mean energy into a
 * value clamped to -80..0, smooths it against smoothedLevels, and posts the previous and new
 * values to the main thread. When the last channel's animator updates, every animator's current
 * value is copied into displayLevels as a 0..1 fraction and the view is invalidated. onDraw paints
 * one dashed, gradient-coloured stroke per channel, but only within one second of the last
 * updateLevel call. onMeasure must run before drawing, because it fills viewWidth and
 * viewHeight and marks the shader for rebuild.
 */
package com.selledex.director.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.selledex.director.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioLevelMeter extends View implements ValueAnimator.AnimatorUpdateListener {
	public final Paint paint;
	public final Path path;
	public int channelCount;
	public final int ledCount;
	public int redLedCount;
	public int yellowLedCount;
	public ValueAnimator[] animators;
	public int sampleCount = 0;
	public float sampleAccumulator = 0f;
	public float[] smoothedLevels;
	public double[] channelEnergy;
	/**
	 * Dividing a signed short by this maps it into -1 up to just under 1, so squared samples stay
	 * within 0..1.
	 */
	public static final double SHORT_SCALE = Math.pow(2.0, 15); // 32768.0
	/**
	 * Set by onMeasure and cleared once onDraw has rebuilt the stroke width, dash effect and
	 * gradient for the current size.
	 */
	public boolean shaderDirty = true;
	
	public int viewWidth;
	public int viewHeight;
	
	public float[] displayLevels;
	public long lastUpdateTime;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Posted one second after each batch so a redraw happens once the one-second window in onDraw
	 * has passed; that draw then paints nothing and blanks the meter.
	 */
	public final Runnable invalidateTask = new Runnable() {
		@Override
		public final void run() {
			AudioLevelMeter.this.postInvalidate();
		}
	};
	
	
	public AudioLevelMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioLevelMeter);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		path = new Path();
		paint.setColor(Color.RED);
		paint.setARGB(255, 0, 255, 0);
		paint.setStyle(Paint.Style.STROKE);
		
		// Missing or non-positive channel counts fall back to 1, so every per-channel array has at
		// least one slot.
		channelCount = typedArray.getInt(R.styleable.AudioLevelMeter_chanels, 1);
		if (channelCount <= 0) { channelCount = 1; }
		ledCount = typedArray.getInt(R.styleable.AudioLevelMeter_ledCount, 30);
		redLedCount = typedArray.getInt(R.styleable.AudioLevelMeter_redCount, 0);
		yellowLedCount = typedArray.getInt(R.styleable.AudioLevelMeter_yellowCount, 0);
		
		// Out-of-range counts are replaced by defaults. For ledCount 30, red becomes (30+9)/10 = 3
		// and yellow becomes (30+2)/3 - 3 = 7, leaving 20 green LEDs.
		if (redLedCount <= 0 || redLedCount >= ledCount) {
			redLedCount = (ledCount + 9) / 10;
		}
		if (yellowLedCount <= 0 || yellowLedCount >= ledCount) {
			yellowLedCount = (ledCount + 2) / 3 - redLedCount;
		}
		
		initChannels();
		typedArray.recycle();
	}
	
	/**
	 * Rebuilds every per-channel array and animator to match channelCount, which discards any
	 * earlier levels. Each animator starts and ends at -80, the floor of the level range, and runs
	 * linearly for 100 ms.
	 */
	public final void initChannels() {
		animators = new ValueAnimator[channelCount];
		for (int i = 0; i < channelCount; i++) {
			ValueAnimator animator = ValueAnimator.ofFloat(-80, -80);
			animator.setDuration(100);
			animator.addUpdateListener(this);
			animator.setInterpolator(new LinearInterpolator());
			animators[i] = animator;
		}
		smoothedLevels = new float[channelCount];
		channelEnergy = new double[channelCount];
		displayLevels = new float[channelCount];
	}
	
	public void setChannels(int channels) {
		this.channelCount = channels;
		if (animators != null) {
			for (ValueAnimator animator : animators) { animator.removeAllListeners(); }
		}
		initChannels();
	}
	
	public final void updateLevel(int sampleRate, byte[] samples) {
		// Reads the bytes in native order, two bytes per short, so an odd trailing byte is never
		// read.
		ShortBuffer buffer = ByteBuffer.wrap(samples).order(ByteOrder.nativeOrder()).asShortBuffer();
		
		while (buffer.hasRemaining()) {
			double sample = buffer.get() / SHORT_SCALE;
			channelEnergy[0] += sample * sample;
			if (channelCount > 1) { channelEnergy[1] += sample * sample; }
			sampleCount++;
			
			sampleAccumulator += 1.0 / sampleRate;
			// The accumulator counts seconds of sound, so levels are taken every 0.1 s while
			// running. When running is false, energy and the accumulator keep growing until it
			// becomes true.
			if (sampleAccumulator > 0.1f && running) {
				final float[] from = new float[channelCount];
				final float[] to = new float[channelCount];
				
				for (int i = 0; i < channelCount; i++) {
					double vol = channelEnergy[i];
					// Zero energy gives -100, which the clamp below raises to -80. A mean square
					// of 0.01 gives sqrt 0.1, and 10 * ln(0.1) is about -23.
					double modifiedValue = vol == 0 ? -100 : 10 * Math.log(Math.sqrt(vol / sampleCount));
					// The old level weighs 0.1 and the new one 0.9. From -80 to -23 this gives -8
					// + (-20.7) = -28.7.
					float smoothed = (smoothedLevels[i] * 0.1f) + ((float) modifiedValue * 0.9f);
					// The clamp to -80..0 keeps the later mapping to displayLevels inside 0..1.
					smoothed = smoothed < -80f ? -80f : smoothed > 0 ? 0 : smoothed;
					
					from[i] = smoothedLevels[i];
					to[i] = smoothed;
					smoothedLevels[i] = smoothed;
					// Energy and sampleCount are both reset, so the next mean covers only the
					// samples read after this point.
					channelEnergy[i] = 0;
				}
				
				sampleAccumulator -= 0.1f;
				sampleCount = 0;
				
				// The new arrays are built for each batch, so the main-thread runnable gets its
				// own copy of the previous and new levels.
				mainHandler.post(new unnamed.EventRunnable(AudioLevelMeter.this, 0, from, to));
				
			}
		}
		
		// onDraw compares against this timestamp to decide whether the meter is still showing.
		lastUpdateTime = System.currentTimeMillis();
		postDelayed(invalidateTask, 1000); // 1秒后隐藏音量灯
	}
	
	/**
	 * Must be true both for updateLevel to compute levels and for animator updates to refresh
	 * displayLevels: true while the meter is attached to a window.
	 */
	public boolean running;

	public boolean vertical;
	// Set by PlayerView while its source is muted (the meter is then shown dimmed).
	public boolean muted;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		running = false;
		super.onDetachedFromWindow();
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// The length check skips updates that arrive while the animators array no longer matches
		// channelCount.
		if (running && animators != null && animators.length == channelCount) {
			// Waiting for the last channel reads all channels once per animation frame instead of
			// once per animator.
			if (animation == animators[channelCount - 1]) { // 最后一个通道的动画更新时
				
				for (int i = 0; i < channelCount; i++) { // 画出所有灯
					float db = (Float) animators[i].getAnimatedValue();
					// For example, -20 dB maps to (-20 + 80) / 80 = 0.75.
					displayLevels[i] = (db - (-80)) / 80f; // 将 -80~0 dB 映射到 0~1
					invalidate();
				}
			}
		}
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
		if (System.currentTimeMillis() - lastUpdateTime <= 1000) { // 正在更新，绘制
			// size is the long side, along which the bars grow. width is half of the short side
			// and is the thickness of one channel band, so two channels fill the short side.
			float size = Math.max(viewWidth, viewHeight);
			float width = Math.min(viewWidth, viewHeight) / 2f;
			
			// This is the full length of one LED along the bar. For a 300 px side and 30 LEDs it
			// is 10 px, giving about 6.7 px dashes, 3.3 px gaps and a 10 px phase.
			float ledSizeHalf = size / ledCount;
			if (shaderDirty) {
				paint.setStrokeWidth(width * 0.9f);
				float part = ledSizeHalf / 3f;
				paint.setPathEffect(new DashPathEffect(new float[]{2f * ledSizeHalf / 3f, part}, ledSizeHalf));
				
				int[] colors = new int[]{Color.GREEN, Color.GREEN, Color.YELLOW, Color.YELLOW, Color.RED};
				
				// With 30 LEDs, 3 red and 7 yellow, red starts at 27/30 = 0.9 and yellow at 20/30
				// ≈ 0.667. The 0.01 gaps before each stop make the colour change almost a hard
				// edge.
				int redStart = ledCount - redLedCount;
				float redStartR = redStart / (float) ledCount;
				
				int yellowStart = redStart - yellowLedCount;
				float yellowStartR = yellowStart / (float) ledCount;
				
				float[] gradientLocations = new float[]{0f, yellowStartR - 0.01f, yellowStartR, redStartR - 0.01f, redStartR};
				
				// Horizontal meters shade left to right, while vertical ones shade from the bottom
				// up so green sits at the bottom.
				paint.setShader(viewWidth > viewHeight ?
				                new LinearGradient(0, 0, viewWidth, 0, colors, gradientLocations, Shader.TileMode.CLAMP)
				                :
				                new LinearGradient(0, viewHeight, 0, 0, colors, gradientLocations, Shader.TileMode.CLAMP));
				
				shaderDirty = false;
			}
			
			for (int i = 0; i < channelCount; i++) {
				// The length snaps to whole LEDs: 0.75 × 30 = 22.5 rounds to 23, and 23 × 10 px
				// gives 230 px.
				float w = Math.round(displayLevels[i] * ledCount) * ledSizeHalf;
				final Path path = this.path;
				path.reset();
				if (viewWidth > viewHeight) {
					// Each channel's stroke is centred in its own band: channel 0 at half a band,
					// channel 1 at one and a half bands.
					float v = (i + 0.5f) * width;
					path.moveTo(0, v);
					path.lineTo(w, v);
				} else {
					float v = (i + 0.5f) * width;
					// In the vertical case size equals viewHeight, so the bar starts at the bottom
					// edge and grows upward.
					path.moveTo(v, size);
					path.lineTo(v, size - w);
				}
				canvas.drawPath(path, paint);
			}
		}
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// The size comes from the layout params, not from the measure specs, so the meter needs
		// explicit pixel dimensions in its layout.
		viewWidth = layoutParams.width;
		viewHeight = layoutParams.height;
		shaderDirty = true;
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
