package com.talvonia.android.presenter;

import android.view.View;

import com.talvonia.android.JdSmart;
import com.talvonia.android.listener.AnimView;
import com.talvonia.android.util.AnimViewFactory;
import com.talvonia.android.view.tv.TvListView;

/**
 * The TV presenter: ads come as remote-control views (AnimViewFactory.createViewTV), and the
 * list hint opens the program's ad list (TvListView). The show view takes focus while an ad shows
 * so the remote's keys reach it.
 */
public class ShoppingPresenterTV extends ShoppingPresenter {

	@Override
	protected AnimView<JdSmart> createView(JdSmart adInfo) {
		return AnimViewFactory.createViewTV(mContext, adInfo);
	}

	@Override
	public void startAnim(JdSmart adInfo, long programId) {
		super.startAnim(adInfo, programId);
		takeFocus();
	}

	/** Shows the hint that opens this program's ad list, unless an ad is showing. */
	@Override
	public void showListHint() {
		if (animView != null) {
			return;
		}
		JdSmart program = new JdSmart();
		program.setThirdId(programId);
		program.setVideoId(programId);
		mShowView.setVisibility(View.VISIBLE);
		animView = AnimViewFactory.createList(mContext);
		animView.animIn(this, program);
		takeFocus();
	}

	@Override
	public void showList() {
		showListHint();
	}

	@Override
	public boolean getListState() {
		return animView instanceof TvListView;
	}

	private void takeFocus() {
		mShowView.setFocusable(true);
		mShowView.setFocusableInTouchMode(true);
		mShowView.requestFocus();
	}
}
