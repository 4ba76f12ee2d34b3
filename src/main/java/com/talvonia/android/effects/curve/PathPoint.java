package com.talvonia.android.effects.curve;

/**
 * A point of an animated path. moveTo jumps there; lineTo is reached along a straight line (see
 * PathEvaluator).
 */
public class PathPoint {

	public static final int MOVE = 0;
	public static final int LINE = 1;

	public float mX;
	public float mY;
	public int mOperation;

	private PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, x, y);
	}

	public static PathPoint lineTo(float x, float y) {
		return new PathPoint(LINE, x, y);
	}
}
