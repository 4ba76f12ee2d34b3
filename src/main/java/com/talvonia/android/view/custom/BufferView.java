/*
 * Draws a loading ring of 30 short radial strokes that grow more opaque around the circle.
 * onSizeChanged builds one stroke from the top edge of the square of side min(width, height), and
 * onDraw repeats it around that square's centre. start shows the view and spins it through one
 * 360-degree rotation, and end hides it.
 */
package com.talvonia.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.talvonia.android.animator.ViewAnimator;

public class BufferView extends TextView {

	private Paint mPaint;

	/**
	 * Side of the square the ring fits in, the smaller of width and height.
	 */
	private int size;

	private int color = 0xFFFFFFFF;

	private Path mLinePath;

	/**
	 * Alpha of the faintest stroke; onDraw raises it by 8 for each stroke after it.
	 */
	private int alpha = 15;

	public BufferView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public BufferView(Context context) {
		this(context, null);
	}

	public BufferView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化画笔
	 */
	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(color);
		mLinePath = new Path();
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, at 120x90 the size is 90, so the stroke runs from (45,0) to (45,15), one
		// sixth of the side.
		size = Math.min(w, h);
		mLinePath.reset();
		mLinePath.moveTo(size / 2, 0);
		mLinePath.lineTo(size / 2, size / 6);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// each redraw starts the fade from the same base alpha
		int lineAlpha = alpha;
		// 30 strokes of 12 degrees each make 360. Alpha runs 15, 23, and so on up to 15+29*8 =
		// 247, which stays below 255.
		for(int i = 0;i<30;i++){
			mPaint.setAlpha(lineAlpha);
			canvas.drawPath(mLinePath, mPaint);
			lineAlpha+=8;
			canvas.rotate(12, size/2, size/2);
		}
	}

	/**
	 * Runs a single 1000 ms rotation that eases in and out; it does not repeat.
	 */
	public void start() {
		setVisibility(VISIBLE);
		clearAnimation();
		ViewAnimator.animate(this).duration(1000).rotation(360)
				.interpolator(new AccelerateDecelerateInterpolator()).start();
	}

	public void end() {
		setVisibility(GONE);
		clearAnimation();
	}
}
