package com.talvonia.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talvonia.android.util.AppUtil;
import com.volley.toolbox.NetworkImageView;

/**
 * Network image clipped to rounded corners.
 */
public class RoundImageView extends NetworkImageView {

	/** Corner radii in px, two per corner, clockwise from the top left. */
	private float[] radii;
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Radii in dp of the top left, top right, bottom right and bottom left corners.
	 */
	public void setShape(float[] shape) {
		radii = new float[8];
		for (int i = 0; i < 4; i++) {
			radii[i * 2] = radii[i * 2 + 1] = AppUtil.dip2px(getContext(), shape[i]);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radii != null) {
			clip.reset();
			rect.set(0, 0, getWidth(), getHeight());
			clip.addRoundRect(rect, radii, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
