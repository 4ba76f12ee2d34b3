package com.talvonia.android.effects;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.talvonia.android.effects.curve.PathEvaluator;
import com.talvonia.android.effects.curve.PathPoint;
import com.talvonia.android.util.AppUtil;

/**
 * Moves the track view of a container (id talvonia_track) from a point round a small square and
 * back, five times over, in straight lines through PathEvaluator, marking the spot whose ad pops
 * up on a tap.
 */
public class Track {

	private static final long DURATION = 2000;
	private static final float SIDE = 40;

	private final View trackView;
	private final ValueAnimator animator;

	public Track(ViewGroup container, Point point) {
		trackView = container.findViewById(AppUtil.getResourceId("talvonia_track", "id",
				container.getContext()));
		float x = point.x;
		float y = point.y;
		animator = ValueAnimator.ofObject(new PathEvaluator(), PathPoint.moveTo(x, y),
				PathPoint.lineTo(x + SIDE, y), PathPoint.lineTo(x + SIDE, y + SIDE),
				PathPoint.lineTo(x, y + SIDE), PathPoint.lineTo(x, y));
		animator.setDuration(DURATION);
		animator.setRepeatCount(4);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PathPoint p = (PathPoint) animation.getAnimatedValue();
				trackView.setX(p.mX);
				trackView.setY(p.mY);
			}
		});
	}

	public void start() {
		animator.start();
	}

	public void stop() {
		animator.cancel();
	}
}
