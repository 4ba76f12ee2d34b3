/*
 * Builds an ad's landing page entirely in code: a vertical layout with a 48dp title bar above a
 * web view that fills the rest. The title and url come from the launching intent's "title" and
 * "url" extras, and tapping the bar finishes the activity.
 */
package com.talvonia.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvonia.android.util.AppUtil;

/**
 * An ad's landing page: a title bar with the ad title over a web view of its url (extras "title"
 * and "url"). A tap on the title bar goes back.
 */
public class TalvoniaDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		// If the intent has no title extra, string concatenation shows the text "null" after the
		// arrow.
		title.setText("\u2039 " + getIntent().getStringExtra("title"));
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setSingleLine();
		title.setPadding(AppUtil.dip2px(this, 12), 0, AppUtil.dip2px(this, 12), 0);
		title.setBackgroundColor(Color.parseColor("#db7214"));
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dip2px(this, 48)));

		WebView web = new WebView(this);
		// Setting a plain WebViewClient keeps link navigation inside this web view instead of
		// handing the url to another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
		// A height of 0 with weight 1 gives the web view all the height left below the title bar.
		root.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
