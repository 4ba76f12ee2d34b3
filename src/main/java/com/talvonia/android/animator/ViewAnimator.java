/*
 * Each ViewAnimator is one step in a doubly linked chain. animate creates the first step,
 * thenAnimate links a new step as next, and the property helpers append animators for the step's
 * current view to its list. start and cancel on any step are redirected to the head. The head's
 * createAnimatorSet builds one AnimatorSet per step, which plays that step's animators together
 * with its own duration and interpolator, and then plays the steps in sequence.
 */
package com.talvonia.android.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds view animations in steps: the calls after animate or andAnimate add animations of that
 * view to the current step, and thenAnimate starts a step that plays once the current one ends.
 * duration, interpolator and the listeners belong to the step they are called on.
 */
public class ViewAnimator extends AbsAnimator {

	/**
	 * Milliseconds each step runs unless duration is called on it.
	 */
	private static final long DEFAULT_DURATION = 3000;

	/**
	 * The current step's animations; all of them start together.
	 */
	private final List<Animator> animators = new ArrayList<Animator>();
	/**
	 * andAnimate replaces this, so each animation targets the view that was current when it was
	 * added.
	 */
	private View view;
	private long duration = DEFAULT_DURATION;
	private TimeInterpolator interpolator;
	private AnimationListener.Start startListener;
	private AnimationListener.Stop stopListener;
	/**
	 * prev lets any step find the head; next lets the head walk the steps in order.
	 */
	private ViewAnimator prev;
	private ViewAnimator next;

	public static ViewAnimator animate(View view) {
		ViewAnimator animator = new ViewAnimator();
		animator.view = view;
		return animator;
	}

	public ViewAnimator andAnimate(View view) {
		this.view = view;
		return this;
	}

	public ViewAnimator thenAnimate(View view) {
		// The new step starts with the default duration, no interpolator and no listeners; nothing
		// is carried over from this step.
		ViewAnimator step = animate(view);
		step.prev = this;
		next = step;
		return step;
	}

	private ViewAnimator property(Property<View, Float> property, float... values) {
		animators.add(ObjectAnimator.ofFloat(view, property, values));
		return this;
	}

	public ViewAnimator alpha(float... alpha) {
		return property(View.ALPHA, alpha);
	}

	public ViewAnimator fadeOut() {
		return alpha(1f, 0f);
	}

	public ViewAnimator rotation(float... rotation) {
		return property(View.ROTATION, rotation);
	}

	public ViewAnimator rotationX(float... rotationX) {
		return property(View.ROTATION_X, rotationX);
	}

	public ViewAnimator translationY(float... y) {
		return property(View.TRANSLATION_Y, y);
	}

	public ViewAnimator scaleX(float... scaleX) {
		return property(View.SCALE_X, scaleX);
	}

	/**
	 * Adds two animators, one for X and one for Y, with the same values.
	 */
	public ViewAnimator scale(float... scale) {
		property(View.SCALE_X, scale);
		return property(View.SCALE_Y, scale);
	}

	public ViewAnimator pivotX(float pivotX) {
		// The pivot is applied to the view immediately, when this is called, not when the
		// animation starts.
		view.setPivotX(pivotX);
		return this;
	}

	public ViewAnimator pivotY(float pivotY) {
		view.setPivotY(pivotY);
		return this;
	}

	/** Slides in from beyond the screen's left edge. */
	public ViewAnimator slideInLeft() {
		// Starts one screen width left of the layout position while fading in; for example, on a
		// 1080-pixel-wide display it runs from -1080 to 0.
		property(View.TRANSLATION_X, -screenWidth(), 0);
		return alpha(0f, 1f);
	}

	public ViewAnimator slideInRight() {
		property(View.TRANSLATION_X, screenWidth(), 0);
		return alpha(0f, 1f);
	}

	public ViewAnimator slideOutLeft() {
		property(View.TRANSLATION_X, 0, -screenWidth());
		return alpha(1f, 0f);
	}

	private float screenWidth() {
		// The width is read from the step's current view, so a view must be set.
		return view.getResources().getDisplayMetrics().widthPixels;
	}

	/** Moves the view's top left corner along the path. */
	public ViewAnimator path(Path path) {
		// One animator drives both coordinates, taking X and Y from each point along the path.
		animators.add(ObjectAnimator.ofFloat(view, View.X, View.Y, path));
		return this;
	}

	/** Hands each frame's value, running through values, to update. */
	public ViewAnimator custom(final AnimationListener.Update update, float... values) {
		// The view is captured now, so a later andAnimate does not change which view update
		// receives.
		final View target = view;
		ValueAnimator animator = ValueAnimator.ofFloat(values);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				update.update(target, (Float) animation.getAnimatedValue());
			}
		});
		animators.add(animator);
		return this;
	}

	public ViewAnimator duration(long duration) {
		this.duration = duration;
		return this;
	}

	public ViewAnimator interpolator(TimeInterpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	public ViewAnimator onStart(AnimationListener.Start startListener) {
		this.startListener = startListener;
		return this;
	}

	public ViewAnimator onStop(AnimationListener.Stop stopListener) {
		this.stopListener = stopListener;
		return this;
	}

	private ViewAnimator head() {
		ViewAnimator head = this;
		// Follows prev links back to the first step.
		while (head.prev != null) {
			head = head.prev;
		}
		return head;
	}

	/** The whole chain, to be started or cancelled later. */
	public AbsAnimator build() {
		// Returns the head, so start or cancel on the result plays or stops the whole chain,
		// whichever step build was called on.
		return head();
	}

	@Override
	public ViewAnimator start() {
		ViewAnimator head = head();
		// A non-head step forwards to the head, so the chain always plays from its first step;
		// this step is still returned for further chaining.
		if (head != this) {
			head.start();
		} else {
			super.start();
		}
		return this;
	}

	@Override
	public void cancel() {
		ViewAnimator head = head();
		if (head != this) {
			head.cancel();
		} else {
			super.cancel();
		}
	}

	@Override
	protected AnimatorSet createAnimatorSet() {
		List<Animator> steps = new ArrayList<Animator>();
		// Walks next from the head, so the steps come out in the order thenAnimate added them.
		for (ViewAnimator step = this; step != null; step = step.next) {
			steps.add(step.createStep());
		}
		AnimatorSet chain = new AnimatorSet();
		chain.playSequentially(steps);
		return chain;
	}

	private AnimatorSet createStep() {
		AnimatorSet set = new AnimatorSet();
		// All animators in the step start at once, and setDuration on the set gives each of them
		// the step's duration.
		set.playTogether(animators);
		set.setDuration(duration);
		if (interpolator != null) {
			set.setInterpolator(interpolator);
		}
		// The start and stop listeners fire once per step, when that step starts and when it ends.
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (startListener != null) {
					startListener.onStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (stopListener != null) {
					stopListener.onStop();
				}
			}
		});
		return set;
	}
}
