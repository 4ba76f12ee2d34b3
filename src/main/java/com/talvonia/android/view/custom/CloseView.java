/*
 * Draws a circular close badge with a cross and pins it over the top-right corner of a target
 * view. Callers chain with(target), then the optional setters, then end(). with() first resets
 * every setting. end() marks the view ready and posts a task that reads the target's window
 * location, rebuilds the circle, cross and RelativeLayout margins through updateParams, and shows
 * the view. Each later layout pass repositions it through updateLocation.
 */
package com.talvonia.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvonia.android.util.AppUtil;

public class CloseView extends View {
	private Path mShapePath;
	private Paint mPaint;
	/**
	 * Set only by end() and cleared by reset(); onDraw paints nothing while it is false.
	 */
	private boolean ready;
	private Path mLinePath;
	private Paint mBodyPaint;
	private View target;
	/**
	 * Counted in dp when sizing the layout and circle (added twice to the size), but used as a raw
	 * pixel stroke width when the ring is drawn.
	 */
	private int boderWidth;
	private int lineWidth;
	private int size;
	private int bodyColor;
	private int lineColor = Color.parseColor("#DF3121");
	private int boderColor = lineColor;
	private static final int SIZE = 22;// dp
	
	/**
	 * Pixel offsets, since they are summed directly with getLocationInWindow coordinates.
	 */
	private int offsetY;
	private int offsetX;
	public CloseView(Context context) {
		this(context, null);
	}

	public CloseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CloseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		
		mBodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mShapePath = new Path();
		mLinePath = new Path();
		// Stays hidden until end() has positioned it.
		setVisibility(View.GONE);
		updateParams(0, null);
	}

	/**
	 * size is in dp and rect holds pixel margins; the square layout, the circle and the cross all
	 * derive from the same size, and 0 falls back to SIZE.
	 */
	private void updateParams(int size, Rect rect) {
		if (size == 0) {
			size = SIZE;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
																			dp2px(size), 
																			dp2px(size));

		mShapePath.reset();
		// Integer division happens in dp before conversion: size 26 with border 2 gives centre 13
		// dp and radius (26-4)/2 = 11 dp.
		mShapePath.addCircle(	dp2px(size / 2), 
												dp2px(size / 2), 
												dp2px((size - boderWidth * 2) / 2),
												android.graphics.Path.Direction.CW);
		mLinePath.reset();
		// The cross spans the middle half of the square: for size 26 that is 6 dp to 19 dp (26/4
		// and 78/4, truncated).
		RectF crossBounds = new RectF(dp2px(size / 4), 
																		dp2px(size / 4), 
																		dp2px(size * 3 / 4),
																		dp2px(size * 3 / 4));
		// Two separate subpaths, one per diagonal, so the stroke draws an X rather than a
		// connected line.
		mLinePath.moveTo(crossBounds.left, crossBounds.top);
		mLinePath.lineTo(crossBounds.right, crossBounds.bottom);
		mLinePath.moveTo(crossBounds.left, crossBounds.bottom);
		mLinePath.lineTo(crossBounds.right, crossBounds.top);
		if (rect != null) {
			// The rect's fields become the four margins, so its right and bottom act as right and
			// bottom margins.
			params.setMargins(rect.left,rect.top,rect.right,rect.bottom);	
		}
		
		setLayoutParams(params);
	}
	
	public CloseView with(View target) {
		reset();
		this.target = target;
		return this;
	}
	
	private void reset() {
		boderWidth = 0;
		lineWidth = 0;
		size = 0;
		bodyColor = 0;
		lineColor = Color.parseColor("#DF3121");
		boderColor = lineColor;
		offsetY = 0;
		offsetX = 0;
		target = null;
		ready = false;
	}

	public CloseView setBodyColor(int bodyColor) {
		this.bodyColor = bodyColor;
		return this;
	}
	
	public CloseView size(int size) {
		this.size = size;
		return this;
	}
	public CloseView offset(int x,int y) {
		this.offsetX = x;
		this.offsetY = y;
		return this;
	}
	

	public CloseView setBoderColor(int boderColor) {
		this.boderColor = boderColor;
		return this;
	}

	public CloseView setLineColor(int lineColor) {
		this.lineColor = lineColor;
		return this;
	}

	public CloseView setBoderWidth(int boderWidth) {
		this.boderWidth = boderWidth;
		return this;
	}

	public CloseView setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		return this;
	}
	
	/**
	 * Needs a prior with(); without a target it only sets ready, and the view stays GONE.
	 */
	public void end() {
		ready = true;
		if (bodyColor != 0) {
			mBodyPaint.setColor(boderColor);
		}
		if (target != null) {
			// Posted, so the target's location and measured width are read when the runnable runs
			// rather than during this call.
			target.post(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					target.getLocationInWindow(location);
					// Shifts from the target's left edge to its right edge, so the badge centres
					// on the top-right corner.
					location[0] += target.getMeasuredWidth();
					location[0] += offsetX;
					location[1] += offsetY;
					// Margins centre the badge ±size/2 dp around that corner. They are window
					// coordinates, so they line up only when the parent RelativeLayout starts at
					// the window's origin.
					updateParams(size + boderWidth*2,new Rect(location[0]-dp2px(size/2), location[1]-dp2px(size/2), location[0]+dp2px(size/2), location[1]+dp2px(size/2)));
					setVisibility(View.VISIBLE);
					invalidate();
				}
			});
		}
	}

	public void updateLocation() {
		if (target != null) {
			int[] location = new int[2];
			target.getLocationInWindow(location);
			location[0] += target.getMeasuredWidth();
			location[0] += offsetX;
			location[1] += offsetY;
			updateParams(size + boderWidth*2,new Rect(location[0]-dp2px(size/2), location[1]-dp2px(size/2), location[0]+dp2px(size/2), location[1]+dp2px(size/2)));
			updateParams(size + boderWidth*2,new Rect(location[0]-dp2px(size/2), location[1]-dp2px(size/2), location[0]+dp2px(size/2), location[1]+dp2px(size/2)));
			invalidate();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		updateLocation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fill, then ring, then cross, so each later layer covers the earlier ones.
		if (ready) {
			drawBody(canvas);
			drawBoder(canvas);
			drawLine(canvas);
		}
	}

	private void drawLine(Canvas canvas) {
		mPaint.setStrokeWidth(lineWidth);
		mPaint.setColor(lineColor);
		canvas.drawPath(mLinePath, mPaint);
	}

	private void drawBoder(Canvas canvas) {
		if (boderWidth != 0) {
			mPaint.setColor(boderColor);
			mPaint.setStrokeWidth(boderWidth);
			canvas.drawPath(mShapePath, mPaint);
		}
	}

	private void drawBody(Canvas canvas) {
		if (bodyColor != 0) {
			mBodyPaint.setColor(bodyColor);
			canvas.drawPath(mShapePath, mBodyPaint);
		}
	}
	
	private int dp2px(int dp) {
		return AppUtil.dip2px(getContext(), dp);
	}
	public static class Build {
		
	}
}
