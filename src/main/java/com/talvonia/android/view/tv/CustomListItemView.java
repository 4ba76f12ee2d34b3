/*
 * One product row for the TV list: it inflates the row layout with a focus background and fills a
 * picture and a title from an ad record.
 */
package com.talvonia.android.view.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.http.VolleyQueue;
import com.android.volley.toolbox.NetworkImageView;

public class CustomListItemView extends LinearLayout {

	private NetworkImageView mPic;
	private TextView mTxt;

	public CustomListItemView(Context context) {
		this(context, null);
	}

	public CustomListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// init must run before setParams, which relies on the mPic and mTxt found here.
		LayoutInflater.from(getContext()).inflate(R.layout.talvonia_item_tv, this, true);
		mPic = (NetworkImageView) findViewById(R.id.jd_pic);
		mTxt = (TextView) findViewById(R.id.talvonia_tv_title);
		setBackgroundResource(R.drawable.talvonia_focus);
	}

	public void setParams(JdSmart jdSmart) {
		// The picture is fetched by URL through Volley's shared image loader.
		mPic.setImageUrl(jdSmart.getPic(), VolleyQueue.getImageLoader());
		mTxt.setText(jdSmart.getTitle());
	}

}
