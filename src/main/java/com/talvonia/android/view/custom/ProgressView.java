/*
 * Horizontal two-layer progress bar. The grey secondary bar is drawn first and the yellow primary
 * bar over it, each a full-height rectangle from the left edge whose width is a fraction of the
 * measured width. A layer whose value is 0 is not drawn.
 */
package com.talvonia.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

	private Paint mFirstPaint;
	private Paint mSecondPaint;
	private long max;
	private long current;
	private long second;
	private static final int MAX = 100;
	private static final int COLOR_FIRST = Color.parseColor("#f3bd19");
	private static final int COLOR_SECOND = Color.parseColor("#696767");
	public void setFirstColor(int color) {
		mFirstPaint.setColor(color);
	}
	public void setSecondColor(int color) {
		mSecondPaint.setColor(color);
	}
	public void setMax(long max) {
		this.max = max;
	}
	
	public void setProgress(int current) {
		this.current = current;
		invalidate();
	}
	public long getCurrent() {
		return current;
	}
	
	public void setSecondProgress(int second) {
		// The secondary value only grows; a lower value is ignored and does not trigger a redraw.
		if (this.second<second) {
			this.second = second;
			invalidate();
		}
	}
	public ProgressView(Context context) {
		this(context, null);
	}

	
	public ProgressView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		mFirstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSecondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFirstPaint.setColor(COLOR_FIRST);
		mSecondPaint.setColor(COLOR_SECOND);
		mFirstPath = new Path();
		mSecondPath = new Path();
		
	}
	private int width;
	private int height;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawSecond(canvas);
		drawFirst(canvas);
	}
	
	private Path mFirstPath;
	private Path mSecondPath;
	private void drawSecond(Canvas canvas) {
		if (second!=0) {
			
			// Uses the fixed MAX of 100 as its scale, independent of setMax: 40 fills 40% of the
			// width.
			currentPath(mSecondPath,(second*1.0f)/MAX);
			canvas.drawPath(mSecondPath, mSecondPaint);
		}
	}
	private void drawFirst(Canvas canvas) {
		if (current != 0) {
			// Scaled by the value from setMax, which must be nonzero before progress is drawn; max
			// 200 with current 50 fills a quarter of the width.
			currentPath(mFirstPath,(current*1.0f)/max);
			canvas.drawPath(mFirstPath, mFirstPaint);
		}
	}
	
	
	private void currentPath(Path path,float currentPro) {
		path.reset();
		path.addRect(0, 0,currentPro*getMeasuredWidth(), getMeasuredHeight(), Path.Direction.CW);
	}
	
}
