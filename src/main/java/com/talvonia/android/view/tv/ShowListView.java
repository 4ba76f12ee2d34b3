/*
 * Product list screen for TV. setStreamId asks the server for a stream's ads, and when they arrive
 * the rows are added to a CustomListView. The detail card shows the first ad and then follows the
 * focused row, and a batch show count is posted. Focus is driven by hand: mChildren holds the cart
 * image, then each row, then the buy button, and onKeyDown moves mCurrentFocus through that list.
 */
package com.talvonia.android.view.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.http.AdShowCountRequest;
import com.talvonia.android.http.JsonParser;
import com.talvonia.android.http.ParseListener;
import com.talvonia.android.http.SimpleParser;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.http.VolleyRequest;
import com.talvonia.android.http.listener.OnSucceedListener;
import com.talvonia.android.listener.OnBaseErrorCallbak;
import com.talvonia.android.util.LogUtils;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowListView extends LinearLayout {

	private CustomListView mListView;
	/**
	 * Every ad received so far, in row order; the row positions the list reports index into it.
	 */
	private List<JdSmart> mList;
	private long mStreamId;
	private TextView shoppingCardContentView;
	private TextView shoppingCardTitleView;
	private NetworkImageView shoppingCardImageView;
	private TextView mBuy;
	private List<View> mChildren;
	/**
	 * Index into mChildren of the view the key handler last focused; it starts at 0, the cart.
	 */
	private int mCurrentFocus;
	private ImageView mCart;
	private JdSmart jdSmart;
	/**
	 * True while the card shows the product image, false while it shows the code drawable;
	 * change() flips it.
	 */
	private boolean isGoods = true;

	public ShowListView(Context context) {
		this(context, null);
	}

	public ShowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.talvonia_list_tv, this, true);
		setFocusable(true);
		mListView = (CustomListView) findViewById(R.id.talvonia_list);
		mList = new ArrayList<JdSmart>();
		mCart = (ImageView) findViewById(R.id.talvonia_img);
		mCart.setFocusable(true);
		initCardView(context);
		mChildren = new ArrayList<View>();
	}

	private void initCardView(Context context) {
		shoppingCardContentView = (TextView) findViewById(R.id.talvonia_tv_content);

		// 主要图片
		shoppingCardImageView = (NetworkImageView) findViewById(R.id.talvonia_iv_goods);
		shoppingCardImageView.setDefaultImageResId(R.drawable.talvonia_default_img);
		shoppingCardImageView.setErrorImageResId(R.drawable.talvonia_default_img);

		shoppingCardTitleView = (TextView) findViewById(R.id.talvonia_tv_title);
		
		findViewById(R.id.talvonia_tv_close).setVisibility(GONE);
	}

	public ShowListView setStreamId(long streamId) {
		mStreamId = streamId;
		loadData();
		return this;
	}

	private void loadData() {
		VolleyRequest.getAdList(false, mStreamId, 0, null, new OnSucceedListener<JdSmart>() {

			@Override
			public void onSucceed(SparseArray<JdSmart> advertList) {
				// SparseArray values are copied out in ascending key order, which becomes the row
				// order.
				ArrayList<JdSmart> adlist = new ArrayList<JdSmart>();
				for (int index = 0; index < advertList.size(); ++index) {
					adlist.add(advertList.valueAt(index));
				}
				loadCompleted(adlist);
			}
		});
	}

	private void loadCompleted(List<JdSmart> adList) {
		// An empty result leaves the view as it was, so mBuy stays null and mChildren stays empty.
		if (adList.size() == 0)
			return;
		mList.addAll(adList);
		mListView.setList(adList);
		mListView.setOnItemFocusChangedListener(new CustomListView.OnItemFocusChangedListener() {

			@Override
			public void change(int postion, boolean hasFocus) {
				if (hasFocus) {
					// postion is the child index inside CustomListView, and it matches mList
					// because both are appended in the same order.
					jdSmart = mList.get(postion);
					shoppingCardContentView.setText(mList.get(postion).getContent());
					shoppingCardImageView.setImageUrl(mList.get(postion).getPic(), VolleyQueue.getImageLoader());
					shoppingCardTitleView.setText(mList.get(postion).getTitle());
				}
			}
		});
		// Until a row takes focus, the card shows the first ad; get(0) cannot fail after the empty
		// check.
		jdSmart = mList.get(0);
		shoppingCardContentView.setText(mList.get(0).getContent());
		shoppingCardImageView.setImageUrl(mList.get(0).getPic(), VolleyQueue.getImageLoader());
		shoppingCardTitleView.setText(mList.get(0).getTitle());
		mBuy = (TextView) findViewById(R.id.talvonia_tv_buy);
		mBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				change();
			}
		});
		// Must follow setList, since it reads the rows just added to mListView.
		addChild();

		// 批量上报展示统计
		StringBuilder adsBuilder = new StringBuilder(50);
		for (final JdSmart advert : adList) {
			adsBuilder.append(advert.getAdvertId()).append(",");
		}
		// Drops the trailing comma: for ids 7 and 9 the text goes from "7,9," to "7,9". adList is
		// not empty here, so there is always a comma to drop.
		String ads = adsBuilder.substring(0, adsBuilder.length() - 1);

		VolleyRequest.post(new AdShowCountRequest(0L, 0L, ads).make(), new ParseListener(new SimpleParser()) {

			@Override
			public void onParse(JsonParser parser) {
				// The server result is only logged; nothing on screen depends on it.
				LogUtils.i(parser.errCode == JsonParser.ERR_SUCCEED ? "cpm batch count succeed" : "cpm batch count failed");
			}
		}, new OnBaseErrorCallbak() {

			@Override
			public void onLoadError() {
				LogUtils.e("cpm batch count exception");
			}
		});
	}

	private void change() {
		// Example: the first press shows the code drawable, and the second reloads jdSmart's
		// picture.
		if (isGoods) {
			shoppingCardImageView.setImageResource(R.drawable.talvonia_default_code);
		} else {
			shoppingCardImageView.setImageUrl(jdSmart.getPic(), VolleyQueue.getImageLoader());
		}
		isGoods = !isGoods;
	}

	private void addChild() {
		// This order sets the key path: index 0 is the cart, 1 to n are the rows and n+1 is the
		// buy button.
		mChildren.add(mCart);
		for (int i = 0; i < mList.size(); i++) {
			mChildren.add(mListView.getChildAt(i));
		}
		mChildren.add(mBuy);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			// Puts the remote's focus on the cart each time this view is shown.
			mCart.requestFocus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Until the list has loaded there is nothing for left or right to move to.
		if (mChildren.isEmpty() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up stops at the cart and down stops at the buy button; both keys are consumed even
			// when nothing moves.
			if (mCurrentFocus >= 1) {
				mChildren.get(--mCurrentFocus).requestFocus();
			}
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (mCurrentFocus <= mChildren.size() - 2) {
				mChildren.get(++mCurrentFocus).requestFocus();
			}
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left goes from the buy button to the first row, from any row to the cart, and leaves
			// the cart where it is. With 3 rows, mChildren has 5 entries, so index 4 goes to 1 and
			// index 2 goes to 0.
			if (mCurrentFocus == mChildren.size() - 1) {
				mCurrentFocus = 1;
			} else if (mCurrentFocus >= 1 && mCurrentFocus <= mChildren.size() - 2) {
				mCurrentFocus = 0;
			}
			mChildren.get(mCurrentFocus).requestFocus();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right goes from the cart to the first row and from any row to the buy button; at the
			// buy button the index stays.
			if (mCurrentFocus == 0) {
				mCurrentFocus = 1;
			} else if (mCurrentFocus <= mChildren.size() - 2) {
				mCurrentFocus = mChildren.size() - 1;
			}
			mChildren.get(mCurrentFocus).requestFocus();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
}
