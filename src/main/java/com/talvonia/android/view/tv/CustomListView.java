package com.talvonia.android.view.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talvonia.android.JdSmart;

import java.util.List;

/**
 * 商品列表视图
 * 
 */
public class CustomListView extends LinearLayout {

	private Context mContext;

	public interface OnItemFocusChangedListener {
		void change(int postion, boolean hasFocus);
	}

	private OnItemFocusChangedListener listener;

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
	}

	/**
	 * A null list is ignored. Items are appended and existing children are never cleared, so
	 * calling this again adds more rows. A row reports its position among all the rows.
	 */
	public void setList(final List<JdSmart> list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			CustomListItemView item = new CustomListItemView(mContext);
			item.setParams(list.get(i));
			item.setFocusable(true);
			// ShowListView looks this position up in its own list, which holds every batch.
			item.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The listener is read when focus changes, not when the row is built, so it
					// may be set after setList.
					if (listener != null) {
						listener.change(indexOfChild(v), hasFocus);
					}
				}
			});
			addView(item);
		}
		postInvalidate();
	}

	public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
		this.listener = listener;
	}

}
