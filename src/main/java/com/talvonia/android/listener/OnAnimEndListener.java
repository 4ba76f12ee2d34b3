/*
 * A single no-argument callback, onStop, called when an animation ends.
 */
package com.talvonia.android.listener;

public interface OnAnimEndListener {

	void onStop();
}
