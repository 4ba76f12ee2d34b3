package com.talvonia.android.animator;

import android.animation.AnimatorSet;

/**
 * A built animation that can be started and cancelled.
 */
public abstract class AbsAnimator {

	protected AnimatorSet animatorSet;

	/** Builds the set that start plays. */
	protected abstract AnimatorSet createAnimatorSet();

	public AbsAnimator start() {
		animatorSet = createAnimatorSet();
		animatorSet.start();
		return this;
	}

	public void cancel() {
		if (animatorSet != null) {
			animatorSet.cancel();
		}
	}
}
