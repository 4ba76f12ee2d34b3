/*
 * Freezes a running ValueAnimator without cancelling it. pause() only sets a flag. The next update
 * saves the play time and the current fraction, and swaps in an interpolator that keeps returning
 * that fraction. A one-frame timer then keeps resetting the play time. play() clears the flags,
 * and the update after it restores the saved interpolator.
 */
package com.talvonia.android.effects.curve;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.CountDownTimer;

public class CanPauseAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    ValueAnimator animator;
    CountDownTimer mCountDownTimer;
    TimeInterpolator mTimeInterpolator;
    TimeInterpolator mOriginalInterpolator;
    private boolean isPause = false;
    /**
     * Set once the freeze has been captured, so later frozen updates don't overwrite the saved
     * interpolator with the frozen one.
     */
    private boolean isPaused = false;
    private float fraction = 0;
    private long mCurrentPlayTime = 0;

    public CanPauseAnimatorUpdateListener(final ValueAnimator animator) {
        this.animator = animator;
        // Both the length and the interval are one frame delay. When the timer finishes, it sets
        // the play time back to the saved value, so elapsed time stays at the pause point.
        mCountDownTimer = new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {

            @Override
            public void onFinish() {
                animator.setCurrentPlayTime(mCurrentPlayTime);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };

        mTimeInterpolator = new TimeInterpolator() {

            @Override
            public float getInterpolation(float input) {
                return fraction;
            }
        };
    }


    public boolean isPause() {
        return isPause;
    }

    public void pause() {
        isPause = true;
    }

    public void play() {
        isPause = false;
        isPaused = false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (isPause) {
            if (!isPaused) {
                mCurrentPlayTime = animation.getCurrentPlayTime();
                // getAnimatedFraction already includes the original interpolation, so
                // mTimeInterpolator can return it unchanged and the value stays where it was.
                fraction = animation.getAnimatedFraction();
                mOriginalInterpolator = animation.getInterpolator();
                animation.setInterpolator(mTimeInterpolator);
                isPaused = true;
            }
            // Restarted on every frozen update, so the timer keeps firing for as long as the pause
            // lasts.
            mCountDownTimer.start();
        } else if (mOriginalInterpolator != null) {
            // The first update after play() puts back the interpolator that the pause replaced.
            animation.setInterpolator(mOriginalInterpolator);
            mOriginalInterpolator = null;
        }
    }
}
