package com.talvonia.android.animator;

import android.view.View;

/**
 * Callbacks of a ViewAnimator step.
 */
public class AnimationListener {

	public interface Start {
		void onStart();
	}

	public interface Stop {
		void onStop();
	}

	/** Gets each frame's value of a custom animation. */
	public interface Update {
		void update(View view, float value);
	}
}
