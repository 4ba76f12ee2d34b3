/*
 * Draws a white ring with a red dot at its centre, both sized from the view's smaller side. The
 * view starts hidden.
 */
package com.talvonia.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marker of a tracked spot: a filled dot inside a ring.
 */
public class TrackView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TrackView(Context context) {
		this(context, null);
	}

	public TrackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// r is half the smaller side. In a 60 by 40 view r is 20, so the ring has radius 16 and
		// stroke width about 3.3, and the dot has radius 9.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 6);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.8f, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#DF3121"));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.45f, paint);
	}
}
