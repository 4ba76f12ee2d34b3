package com.talvonia.android.listener;

import com.talvonia.android.presenter.proxy.ViewPresenter;

/**
 * An ad view the presenter shows: it adds itself through the presenter, animates in, and leaves
 * through animOut or its own remove runnable.
 */
public interface AnimView<T> {

	void animIn(ViewPresenter presenter, T adInfo);

	void removeRunnable();

	void animOut(int delay);

	int getVisible();
}
