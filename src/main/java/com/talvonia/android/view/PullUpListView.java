/*
 * ListView that asks a listener for more rows when scrolling stops at the end. onScroll records
 * the last visible position and the item count. On idle, onScrollStateChanged compares them, shows
 * the footer and calls onLoad once. loadCompleted hides the footer and re-arms the trigger.
 */
package com.talvonia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talvonia.android.util.AppUtil;

public class PullUpListView extends ListView implements AbsListView.OnScrollListener {
	private ILoadListener iListener;
	private View footer;
	private int lastVisibleItem;
	private int totalItems;
	private Boolean isLoading = false;
	
	public PullUpListView(Context context) {
		super(context);
		initView(context);
	}

	public PullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullUpListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	
	/**
	 * The footer is added as a list footer, so totalItemCount includes it. Its inner list_footer
	 * view starts hidden.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		footer = inflater.inflate(AppUtil.getResourceId("talvonia_list_footer", "layout", context), null);
		View foot = footer.findViewById(AppUtil.getResourceId("list_footer", "id", context));
		foot.setVisibility(View.GONE);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, first 7 with 3 visible and 10 total gives 10 == 10, so loading starts.
		// isLoading blocks repeats until loadCompleted. setInterface must have been called before
		// this can fire.
		if (lastVisibleItem == totalItems
				&& scrollState == SCROLL_STATE_IDLE && !isLoading) {
			View foot = footer.findViewById(AppUtil.getResourceId("list_footer", "id", getContext()));
			foot.setVisibility(View.VISIBLE);
			iListener.onLoad();
			isLoading = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		totalItems = totalItemCount;
	}

	public void setInterface(ILoadListener iListener) {
		this.iListener = iListener;
	}
	
	public void loadCompleted() {
		isLoading = false;
		View foot = footer.findViewById(AppUtil.getResourceId("list_footer", "id", getContext()));
		foot.setVisibility(View.GONE);
	}

	public interface ILoadListener {
		public void onLoad();
	}
	
}
