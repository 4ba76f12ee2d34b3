package com.talvonia.android.effects.curve;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint> {


    /**
     * This function is called by the animator process on each frame of the animation.
     *
     * @param fraction   The fraction of the interpolation between the start and end values.
     * @param startValue The start value.
     * @param endValue   The end value;
     * @return A linear interpolation between startValue and endValue when endValue's
     * operation is LINE, otherwise endValue's position.
     */
    @Override
    public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
        float x;
        float y;
        // LINE interpolates along a straight line. Any other operation jumps to the end
        // point and ignores fraction. For example, start (0,0), end (10,20) and fraction 0.5 give
        // (5,10).
        if (endValue.mOperation == PathPoint.LINE) {
            x = (startValue.mX + (fraction * (endValue.mX - startValue.mX)));
            y = (startValue.mY + (fraction * (endValue.mY - startValue.mY)));
        } else {
            x = endValue.mX;
            y = endValue.mY;
        }
        return PathPoint.moveTo(x, y);
    }
}
